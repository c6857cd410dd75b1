/*
 * Feeds the login screen's saved-account list into a ListView. It reads LoginActivity.accountList
 * on every call and keeps no copy, so a change to that list shows only after notifyDataSetChanged.
 * Each row is inflated once, and its child views are cached in an AccountViewHolder stored as the
 * row's tag and rebound when the row is reused. The delete icon carries the row's LoginInfo in its
 * tag, and DeleteAccountClickListener reads it from there on a tap.
 */
package com.talletia.ucs.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * Adapter class for populate the account list
 */
final class AccountAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    final LoginActivity activity;

    /**
     * Constructor
     * 
     * @param activity
     * the LoginActivity
     */
    public AccountAdapter(LoginActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return activity.accountList.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.accountList.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are just positions, so they shift when an account is removed and are not stable
        // across changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder;
        if (convertView == null) {
            holder = new AccountViewHolder(this);
            convertView = inflater.inflate(R.layout.view_login_account_listitem, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.ucs_portrait);
            holder.nameView = (TextView) convertView.findViewById(R.id.ucs_account);
            holder.idView = (TextView) convertView.findViewById(R.id.ucs_account_id);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.del_account);
            // The listener is attached once per inflated row. It still works after recycling
            // because it reads the account from the button's tag, which every bind overwrites.
            holder.deleteButton.setOnClickListener(new DeleteAccountClickListener(this));
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }

        LoginInfo info = activity.accountList.get(position);
        // A throwaway UserInfo holding only the account id and photo index is built so that its
        // avatar bitmap can be fetched.
        UserInfo user = new UserInfo();
        user.setUserId(info.getAccount());
        user.setPhotoIndex(info.getPhotoIndex());

        holder.icon.setImageBitmap(user.getAvatarBitmap());
        holder.nameView.setText(info.getUserName());
        holder.idView.setText(info.getAccount());
        holder.deleteButton.setTag(info);

        convertView.setTag(holder);

        return convertView;
    }
}
