/*
 * Binds the group join requests in HomeNoticeActivity.notices to recycled list rows, one
 * GroupJoinRequest per position. Each row shows either a default circular group image or up to
 * three member icons, along with the group and user names, a source label and a status control.
 * The holder lives under a tag keyed by the layout id, which leaves the row's plain tag free for
 * the request itself. NoticeProfileClickListener is attached once per inflated row and reads the
 * request from panel_source's tag, which every bind rewrites.
 */
package com.talletia.ucs.ui.main;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.entity.GroupJoinRequest;
import com.talletia.ucs.sdk.session.FriendInviteManager;

final class NoticeAdapter extends BaseAdapter
{
	final HomeNoticeActivity activity;
	private LayoutInflater   inflater;

	public NoticeAdapter(HomeNoticeActivity homenoticeactivity, Context context)
	{
		super();
		activity = homenoticeactivity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount()
	{
		// The count is read from the activity's list on every call, so the activity must call
		// notifyDataSetChanged after it changes notices.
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
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup viewgroup)
	{
		HomeNoticeViewHolder holder;
		if (view == null)
		{
			view = inflater.inflate(R.layout.view_common_notice_listitem, null);
			// This branch runs only for new rows: view lookups and the click listener are set up
			// once here, while the data below is rebound on every call.
			holder = new HomeNoticeViewHolder(this);
			holder.portrait = ((ImageView) view.findViewById(R.id.portrait));
			holder.groupPortrait = view.findViewById(R.id.group_portrait);
			holder.icons = new ImageView[3];
			holder.icons[0] = (ImageView) view.findViewById(R.id.icon_1);
			holder.icons[1] = (ImageView) view.findViewById(R.id.icon_2);
			holder.icons[2] = (ImageView) view.findViewById(R.id.icon_3);
			holder.name = (TextView) view.findViewById(R.id.name);
			holder.panelSource = view.findViewById(R.id.panel_source);
			holder.friendName = (TextView) view.findViewById(R.id.friend_name);
			holder.source = (TextView) view.findViewById(R.id.source);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.panelSource.setOnClickListener(new NoticeProfileClickListener(this));
			view.setTag(R.layout.view_common_notice_listitem, holder);
		}
		else
		{
			holder = (HomeNoticeViewHolder) view.getTag(R.layout.view_common_notice_listitem);
		}

		GroupJoinRequest groupjoinrequest = (GroupJoinRequest) activity.notices.get(position);
		// Tags are reset on every bind because rows are recycled. The status view carries the
		// record id, and panel_source carries the request that NoticeProfileClickListener reads.
		holder.status.setTag(Integer.valueOf(groupjoinrequest.getRecordId()));
		holder.panelSource.setTag(groupjoinrequest);
		// A group missing from the local registry has no member list to draw, so the default group
		// image is shown; a known group shows its members' icons instead.
		if (activity.sdk.getGroupRegistry().getGroup(groupjoinrequest.getGroupId()) == null)
		{
			holder.portrait.setImageBitmap(CommonUtil.toCircleBitmap(BitmapFactory.decodeResource(activity.getResources(),
					R.drawable.default_group_head)));
			holder.portrait.setVisibility(View.VISIBLE);
			holder.groupPortrait.setVisibility(View.GONE);
		}
		else
		{
			FriendInviteManager.showImages(holder.icons, activity.contactStore.listGroupMembers(groupjoinrequest.getGroupId()));
			holder.portrait.setVisibility(View.GONE);
			holder.groupPortrait.setVisibility(View.VISIBLE);
		}
		holder.name.setText(groupjoinrequest.getGroupName());
		holder.friendName.setText(groupjoinrequest.getUserName());
		// Only source types 21 and 22 set a label here.
		if (21 == groupjoinrequest.getSourceType())
			holder.source.setText("\u8BF7\u6C42\u52A0\u5165");
		else if (22 == groupjoinrequest.getSourceType())
			holder.source.setText("\u9080\u8BF7\u60A8\u52A0\u5165");
		// Status 2 and 3 are final states, so the status view becomes plain, non-clickable text.
		// Any other status shows a clickable action button whose text again depends on source type
		// 21 or 22.
		if (2 == groupjoinrequest.getStatus())
		{
			holder.status.setText("\u5DF2\u540C\u610F");
			holder.status.setTextColor(activity.getResources().getColor(R.color.text_secondary));
			holder.status.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			holder.status.setClickable(false);
		}
		else if (3 == groupjoinrequest.getStatus())
		{
			holder.status.setText("\u5DF2\u62D2\u7EDD");
			holder.status.setTextColor(activity.getResources().getColor(R.color.text_secondary));
			holder.status.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
			holder.status.setClickable(false);
		}
		else
		{
			if (21 == groupjoinrequest.getSourceType())
				holder.status.setText("\u540C\u610F");
			else if (22 == groupjoinrequest.getSourceType())
				holder.status.setText("\u52A0\u5165");
			holder.status.setTextColor(activity.getResources().getColor(R.color.green));
			holder.status.setBackgroundResource(R.drawable.btn_green_selector);
			holder.status.setClickable(true);
		}
		// The plain tag holds the request, so click handlers that read view.getTag() get the item
		// for this row.
		view.setTag(groupjoinrequest);
		return view;
	}
}
