/*
 * Lists the activity's allMembers in the friend-select row layout, with the audio and video
 * buttons hidden so each row shows a portrait, name, signature and a check view. The check view's
 * tag is the row's user id, and it shows as selected when that id is in selectedMembers. Clicks on
 * it go to the activity's doBtnAction, which gets the clicked view and so can read the id from the
 * tag.
 */
package com.talletia.ucs.ui.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.PortraitLoader;
import com.talletia.ucs.sdk.entity.UserInfo;

/**
 * 可邀请入会的好友列表，点击勾选框把所选好友返回给会议界面
 */
final class MemberAdapter extends BaseAdapter implements View.OnClickListener {
    final InvitedConfMemberActivity activity;

    /**
     * The byte argument is ignored.
     */
    MemberAdapter(InvitedConfMemberActivity activity, byte unused) {
        this.activity = activity;
    }

    @Override
    public final int getCount() {
        return activity.allMembers.size();
    }

    @Override
    public final Object getItem(int position) {
        return activity.allMembers.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, so they are not stable across list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Hiding the buttons and wiring the click happen only when a row is inflated. A recycled
        // row already has them.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_friendselect_listitem, null);
            convertView.findViewById(R.id.friend_btn_audio).setVisibility(View.GONE);
            convertView.findViewById(R.id.friend_btn_video).setVisibility(View.GONE);
            // The adapter itself is the listener, so one instance serves every row's check view.
            convertView.findViewById(R.id.friend_iv_check).setOnClickListener(this);
        }
        // Rows follow the current contents of allMembers, so a reload plus notifyDataSetChanged
        // rebinds them.
        UserInfo user = (UserInfo) getItem(position);
        ((ImageView) convertView.findViewById(R.id.friend_item_user_img)).setImageBitmap(
                PortraitLoader.getInstance().load(user.getUserId(), user.getPhotoIndex(), null));
        ((TextView) convertView.findViewById(R.id.friend_item_user_name)).setText(user.getBestName());
        ((TextView) convertView.findViewById(R.id.friend_item_user_status)).setText(user.getSignature());
        View check = convertView.findViewById(R.id.friend_iv_check);
        // The tag and the selected state are reset on every bind, because a recycled row would
        // otherwise show the previous user's values.
        check.setTag(user.getUserId());
        check.setSelected(activity.selectedMembers.contains(user.getUserId()));
        return convertView;
    }

    @Override
    public final void onClick(View v) {
        // v is a check view, and its tag holds the row's user id.
        activity.doBtnAction(v);
    }
}
