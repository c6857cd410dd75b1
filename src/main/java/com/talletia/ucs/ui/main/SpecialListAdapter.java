/*
 * Serves two screens from one adapter: a SpecialListActivity's filteredList of ContactEntry items,
 * or a ReomteSelectActivity's candidates of UserInfo items. In the second mode activity is null,
 * and getView branches on that null both to read the row's user and to choose the button text. The
 * special-list mode resolves each entry's id to a UserInfo through the contact manager.
 */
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

import java.util.List;

/**
 * Rows of the special list (its ContactEntry items) and of the TV candidates (UserInfo items):
 * the contact and one button whose tag is the contact's user id, read by the activity's
 * doBtnAction.
 */
final class SpecialListAdapter extends BaseAdapter
{
    /** null for the TV candidates */
    final SpecialListActivity activity;

    /**
     * The caller's own list object, not a copy. Changes the activity makes to it show after
     * notifyDataSetChanged.
     */
    private final List items;

    private LayoutInflater inflater;

    SpecialListAdapter(SpecialListActivity speciallistactivity, Context context)
    {
        // Special-list mode: rows come from filteredList, and specialType on the same activity
        // picks the button text.
        this(speciallistactivity, speciallistactivity.filteredList, context);
    }

    SpecialListAdapter(ReomteSelectActivity reomteselectactivity, Context context)
    {
        // Candidate mode: a null activity is what getView uses to tell this mode apart.
        this(null, reomteselectactivity.candidates, context);
    }

    private SpecialListAdapter(SpecialListActivity speciallistactivity, List list, Context context)
    {
        activity = speciallistactivity;
        items = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are positions, so they are not stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        // A recycled row is reused as it is. Only a new row is inflated, with no parent.
        if (view == null)
        {
            view = inflater.inflate(R.layout.view_special_listitem, null);
        }
        UserInfo user;
        String userId;
        if (activity == null)
        {
            // Candidates are already UserInfo, so no lookup is needed.
            user = (UserInfo) items.get(position);
            userId = user.getUserId();
        }
        else
        {
            // Special-list entries hold only a user id, so the full contact is looked up by that
            // id.
            userId = ((ContactEntry) items.get(position)).getUserId();
            user = activity.appCore.getContactManager().getContact(userId);
            // An id with no known contact gets a bare UserInfo holding only the id. The row and
            // its button tag still work.
            if (user == null)
            {
                user = new UserInfo();
                user.setUserId(userId);
            }
        }
        ((ImageView) view.findViewById(R.id.portrait)).setImageBitmap(user.getAvatarBitmap());
        ((TextView) view.findViewById(R.id.name)).setText(user.getBestName());
        Button button = (Button) view.findViewById(R.id.btn_status);
        // TV候选中为"添加"；黑名单中为"移除"；协助列表中离线的TV为"撤销"，其余为"协助"
        if (activity == null)
        {
            button.setText("添加");
        }
        else if (activity.specialType == 0)
        {
            button.setText("移除");
        }
        else
        {
            // A null presence is not equal to "offline", so a contact with no presence gets the
            // assist text.
            button.setText("offline".equals(user.getPresence()) ? "撤销" : "协助");
        }
        // Enabled on every bind, so a reused row never keeps an earlier disabled state.
        button.setEnabled(true);
        // Re-tagged on every bind, so a reused row's button carries the current row's id, not the
        // previous one.
        button.setTag(userId);
        return view;
    }
}
