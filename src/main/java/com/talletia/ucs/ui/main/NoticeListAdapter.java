/*
 * Adapter that shows FriendNoticeActivity's notices list as rows. Count and items are read
 * straight from activity.notices, so notifyDataSetChanged must follow each change to it, as
 * NoticeHandler does. Each row comes from view_common_notice_listitem, with a NoticeViewHolder
 * cached under the layout id tag. The row is then filled with the requester's avatar, user name,
 * source label and a status view whose look and clickability depend on the notice status.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.entity.UserInfo;

final class NoticeListAdapter
  extends BaseAdapter
{

    /**
     * 通知的Activity
     */
    final FriendNoticeActivity activity;

    /**
     * Built from the Context passed in and used only to inflate rows that have no recycled view.
     */
    private LayoutInflater inflater;

    public NoticeListAdapter(FriendNoticeActivity contentActivity,
            Context context)
    {
        activity = contentActivity;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount()
    {
        return activity.notices.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return activity.notices.get(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Row ids are plain positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        NoticeViewHolder holder = null;
        // The holder is stored under the layout id key because the plain tag is overwritten with
        // the notice at the end of binding.
        if (null == convertView)
        {
            // Inflating with a null parent means the layout params declared on the row XML's root
            // are not applied.
            convertView = inflater.inflate(R.layout.view_common_notice_listitem,
                    null);
            holder = new NoticeViewHolder(this);
            holder.portrait = (ImageView) convertView
                    .findViewById(R.id.portrait);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.source = (TextView) convertView.findViewById(R.id.source);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(R.layout.view_common_notice_listitem, holder);
        }
        else
        {
            holder = (NoticeViewHolder) convertView
                    .getTag(R.layout.view_common_notice_listitem);
        }

        // Every element of notices must be a GroupJoinRequest; any other type throws
        // ClassCastException.
        final GroupJoinRequest notice = (GroupJoinRequest) activity.notices
                .get(position);
        // The status view carries the record id, so code that receives only that view can tell
        // which request it belongs to.
        holder.status.setTag(notice.getRecordId());

        UserInfo inviter = activity.sdkManager.getSessionStore().getUser(
                notice.getUserId());
        // The avatar lookup falls back in order: session store user, then imManager by user id
        // with "-1", then an empty UserInfo, so inviter is never null below.
        if (null == inviter
                || TextUtils.isEmpty(inviter.getPhotoIndex()))
        {
            inviter = activity.imManager.getUserInfo(notice.getUserId(), "-1");
            if (null == inviter)
            {
                inviter = new UserInfo();
            }
        }

        holder.portrait.setImageBitmap(inviter.getAvatarBitmap());
        holder.name.setText(notice.getUserName());
        holder.source.setTag(notice);
        // Only source types 11 and 12 set text; any other type leaves the source view's text as it
        // was.
        if (11 == notice.getSourceType())
        {
            holder.source.setText("请求加为好友");
        }
        else if (12 == notice.getSourceType())
        {
            holder.source.setText("可能认识的人");
        }

        // Statuses 2 and 3 show plain secondary-coloured text on a transparent background and
        // cannot be clicked; every other status shows a green, clickable button.
        if (2 == notice.getStatus())
        {
            holder.status.setText("已同意");
            holder.status.setTextColor(activity.getResources().getColor(
                    R.color.text_secondary));
            holder.status.setBackgroundColor(activity.getResources().getColor(
                    R.color.transparent));
            // Clickability is set on every bind because rows are recycled, and a reused view would
            // otherwise keep the previous row's state.
            holder.status.setClickable(false);
        }
        else if (3 == notice.getStatus())
        {
            holder.status.setText("已拒绝");
            holder.status.setTextColor(activity.getResources().getColor(
                    R.color.text_secondary));
            holder.status.setBackgroundColor(activity.getResources().getColor(
                    R.color.transparent));
            holder.status.setClickable(false);
        }
        else
        {
            holder.status.setText("同意");
            holder.status.setTextColor(activity.getResources().getColor(
                    R.color.green));
            holder.status.setBackgroundResource(R.drawable.btn_green_selector);
            holder.status.setClickable(true);
        }

        // This overwrites the plain tag with the notice; the holder survives because it is stored
        // under the keyed tag.
        convertView.setTag(notice);
        return convertView;
    }
}
