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
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * Rows of the TV candidates: the TV and an add button whose tag is its user id, read by
 * ReomteSelectActivity.doBtnAction.
 */
final class RemoteSelectAdapter extends BaseAdapter
{
    final ReomteSelectActivity activity;

    private LayoutInflater inflater;

    RemoteSelectAdapter(ReomteSelectActivity reomteselectactivity, Context context)
    {
        activity = reomteselectactivity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return activity.candidates.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.candidates.get(position);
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
        UserInfo user = (UserInfo) activity.candidates.get(position);
        ((ImageView) view.findViewById(R.id.portrait)).setImageBitmap(user.getAvatarBitmap());
        ((TextView) view.findViewById(R.id.name)).setText(user.getBestName());
        Button button = (Button) view.findViewById(R.id.btn_status);
        button.setText("添加");
        button.setTag(user.getUserId());
        return view;
    }
}
