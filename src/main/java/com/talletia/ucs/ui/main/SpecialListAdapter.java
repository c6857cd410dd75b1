package com.talletia.ucs.ui.main;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.ContactEntry;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * Rows of the special list: the contact and one button whose tag is the contact's user id, read
 * by SpecialListActivity.doBtnAction.
 */
final class SpecialListAdapter extends BaseAdapter
{
    final SpecialListActivity activity;

    private LayoutInflater inflater;

    SpecialListAdapter(SpecialListActivity speciallistactivity, Context context)
    {
        activity = speciallistactivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return activity.filteredList.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.filteredList.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        if (view == null)
        {
            view = inflater.inflate(R.layout.view_special_listitem, null);
        }
        ContactEntry entry = (ContactEntry) activity.filteredList.get(position);
        UserInfo user = activity.appCore.getContactManager().getContact(entry.getUserId());
        if (user == null)
        {
            user = new UserInfo();
            user.setUserId(entry.getUserId());
        }
        ((ImageView) view.findViewById(R.id.portrait)).setImageBitmap(user.getAvatarBitmap());
        ((TextView) view.findViewById(R.id.name)).setText(user.getBestName());
        Button button = (Button) view.findViewById(R.id.btn_status);
        // 黑名单中为"移除"；协助列表中离线的TV为"撤销"，其余为"协助"
        if (activity.specialType == 0)
        {
            button.setText("移除");
        }
        else
        {
            button.setText("offline".equals(user.getPresence()) ? "撤销" : "协助");
        }
        button.setEnabled(true);
        button.setTag(entry.getUserId());
        return view;
    }
}
