/*
 * Renders the guide screen's list of ChatEntity rows. Each row is either a fixed entry chosen by a
 * negative id or an ordinary conversation with a user or group. Entries -1 to -4 show a fixed icon
 * and resource string, while -5 and -6 summarise pending messages read from the SDK manager.
 * Ordinary rows combine the session store (users, avatars, presence), the call store (unread
 * state), the group registry and the SDK manager's message and member lists. getView resets every
 * optional view first, so each branch only turns on what it uses.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.NameFormatter;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.sdk.entity.ChatEntity;
import com.talletia.ucs.sdk.entity.ChatMessage;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.UserInfo;

import java.util.List;

/**
 * 引导页的列表适配器
 */
public final class GuideListAdapter extends BaseAdapter {
	private List items;
	private Context context;
	private LayoutInflater inflater;
	private SessionManager userManager;
	/**
	 * Reassigned on every getView call.
	 */
	private GuideViewHolder viewHolder;
	private UcsDatabaseManager dataManager;
	

	/**
	 * 默认构造函数
	 */
	public GuideListAdapter(Context _context, List _data) {
		this.context = _context;
		this.items = _data;
		inflater = LayoutInflater.from(this.context);
		// userManager serves users, the call store and the group registry; dataManager serves
		// stored messages and group members.
		userManager = UCSApplication.getInstance().getDataStore();
		dataManager=UCSApplication.getInstance().getSdkManager();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// New rows look up and cache every child view; recycled rows take the holder from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_guide_listitem, null);
			viewHolder = new GuideViewHolder(this);
			viewHolder.timeText = (TextView) convertView
					.findViewById(R.id.guide_friend_item_lasttime);
			viewHolder.lastMsgText = (TextView) convertView
					.findViewById(R.id.guide_friend_item_last_msg);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.guide_friend_item_name);
			viewHolder.avatar = (ImageView) convertView
					.findViewById(R.id.guide_friend_item_user_img);
			viewHolder.familyPortrait=convertView
					.findViewById(R.id.guide_friend_item_family_portrait);
			viewHolder.unreadText = (TextView) convertView
					.findViewById(R.id.guide_friend_item_unread);
			ImageView icon1 = (ImageView) convertView.findViewById(R.id.icon_1);
			ImageView icon2 = (ImageView) convertView.findViewById(R.id.icon_2);
			ImageView icon3 = (ImageView) convertView.findViewById(R.id.icon_3);
			// Three icon views filled by FriendInviteManager.showImages for group rows.
			viewHolder.iconViews=new ImageView[]{icon1,icon2,icon3};
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (GuideViewHolder) convertView.getTag();
		}
		ChatEntity chat = (ChatEntity) this.getItem(position);
		viewHolder.nameText.setText(chat.getDisplayName());
		// Recycled rows keep the visibility of whatever row they last showed. So before each
		// branch enables what it needs, the time, unread badge and group portrait are hidden and
		// the avatar is shown.
		viewHolder.timeText.setVisibility(View.INVISIBLE);
		viewHolder.unreadText.setVisibility(View.INVISIBLE);
		viewHolder.familyPortrait.setVisibility(View.INVISIBLE);
		viewHolder.avatar.setVisibility(View.VISIBLE);

	

		// These fixed entries only swap the avatar and the second line; time and unread stay
		// hidden.
		if (chat.getId().equals("-1")) {// 通讯录添加好友
			viewHolder.avatar
					.setImageResource(R.drawable.icon_add_friend_contact);
			viewHolder.lastMsgText.setText(context.getResources().getString(
					R.string.add_friend_contact_msg));
		} else if (chat.getId()
				.equals("-2")) {// 推荐好友
			viewHolder.avatar
					.setImageResource(R.drawable.icon_add_friend_recomend);
			viewHolder.lastMsgText.setText(context.getResources().getString(
					R.string.add_friend_recomend_msg));
		} else if (chat.getId()
				.equals("-3")) {// 邀请好友
			viewHolder.avatar.setImageResource(R.drawable.icon_add_friend_invite);
			viewHolder.lastMsgText.setText(context.getResources().getString(
					R.string.add_friend_invite_msg));
		} else if (chat.getId().equals("-4")) {// 搜索好友
			viewHolder.avatar.setImageResource(R.drawable.icon_add_friend_search);
			viewHolder.lastMsgText.setText(context.getResources().getString(
					R.string.add_friend_search_msg));
		} else if (chat.getId().equals("-5")){// 好友请求通知
			viewHolder.avatar.setImageResource(R.drawable.icon_friend_invite);
			viewHolder.nameText.setText(chat.getDisplayName());
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(FriendInviteManager.formatTime(chat
					.getLastRefreshTime()));
			// Pending messages for this entry are listed under the id "-11" for the current user.
			// A single message is shown as it is, otherwise a count sentence. The badge shows the
			// full count, without the 99 cap used for conversations.
			List msgList = dataManager.listChatMsgsForUser(
					SessionManager.currentUser.getUserId(), "-11");
			if(msgList.size()==1){
				viewHolder.lastMsgText.setText(((ChatMessage)msgList.get(0)).getContent());
			}else{
				viewHolder.lastMsgText.setText("有"+msgList.size()+"个联系人想和您成为好友");
			}
			viewHolder.unreadText.setVisibility(View.VISIBLE);
			viewHolder.unreadText.setText(msgList.size()+"");
		} else if (chat.getId().equals("-6")){// 群通知
			viewHolder.avatar.setImageResource(R.drawable.icon_friend_group_notify);
			viewHolder.nameText.setText(chat.getDisplayName());
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(FriendInviteManager.formatTime(chat
					.getLastRefreshTime()));
			// Same layout as the -5 entry, but with messages listed under "-12".
			List msgList = dataManager.listChatMsgsForUser(
					SessionManager.currentUser.getUserId(), "-12");
			if(msgList.size()==1){
				viewHolder.lastMsgText.setText(((ChatMessage)msgList.get(0)).getContent());
			}else{
				viewHolder.lastMsgText.setText("您有"+msgList.size()+"条群通知未处理");
			}
			viewHolder.unreadText.setVisibility(View.VISIBLE);
			viewHolder.unreadText.setText(msgList.size()+"");
		}else {
			viewHolder.timeText.setVisibility(View.VISIBLE);
			viewHolder.timeText.setText(FriendInviteManager.formatTime(chat
					.getLastRefreshTime()));// 刷新时间
			viewHolder.nameText.setText(chat.getDisplayName());
			// The unread count starts from the call store entry's state, and group rows add the
			// group's unloaded offline messages when the group is still registered. For example,
			// 95 stored plus 10 offline gives 105, shown as "99+".
			if(userManager.getCallStore().hasUnread(chat.getId())){
				viewHolder.unreadText.setVisibility(View.VISIBLE);
				int unread=userManager.getCallStore().getUnread(chat.getId()).getState();
				if(!chat.isUser()){
					GroupInfo group=userManager.getGroupRegistry().findGroup(chat.getId());
					if (group!=null) {
						unread+=group.getUnloadOfflineMsg();
					}
				}
				if(unread>99){
					viewHolder.unreadText.setText("99+");
				}else{
					viewHolder.unreadText.setText(unread+"");
				}
			}else{
				// Clearing the text keeps a recycled row from showing a stale count.
				viewHolder.unreadText.setVisibility(View.INVISIBLE);
				viewHolder.unreadText.setText("");
			}
			
			// Group rows swap the single avatar for the group portrait built from the group's
			// member list.
			if(!chat.isUser()){
				viewHolder.familyPortrait.setVisibility(View.VISIBLE);
				viewHolder.avatar.setVisibility(View.GONE);
				
				FriendInviteManager.showImages(viewHolder.iconViews, dataManager.listGroupMembers(chat.getId()));
				 // Groups take getLatestGroupMsg, while users take getLatestChatMsg. When there is
				 // no message the line is left empty.
				 ChatMessage lastMsg=dataManager.getLatestGroupMsg(SessionManager.currentUser.getUserId(), chat.getId());
					CharSequence lastMsgContent ="";
					if(lastMsg!=null)
					{
						String description = FriendInviteManager.describeMessage(lastMsg);
						lastMsgContent=NameFormatter.toSpannable(context, description);
					}
					viewHolder.lastMsgText.setText(lastMsgContent);
			}else {
				viewHolder.familyPortrait.setVisibility(View.GONE);
				viewHolder.avatar.setVisibility(View.VISIBLE);
				UserInfo ui = this.userManager.getSessionStore().getUser(
						chat.getId());
				// An unknown user is replaced by a new, blank UserInfo for the avatar and presence
				// checks below.
				if (null == ui) {
					ui = new UserInfo();
				}
				viewHolder.avatar.setImageBitmap(ui.getAvatarBitmap());
				// Offline users whose status text lacks "iPhone", and hidden users, are drawn at
				// 40% opacity, as in FriendSelectAdapter.
				if ((ui.getPresence().equals("Offline") && !ui.getStatusText()
						.contains("iPhone"))
						|| ui.getPresence().equals("Hide")) {
					viewHolder.avatar.setAlpha(0.4f);
				} else {
					viewHolder.avatar.setAlpha(1f);
				}
				// The latest message, if any, is described by FriendInviteManager and formatted by
				// NameFormatter for the second line.
				ChatMessage lastMsg=dataManager.getLatestChatMsg(SessionManager.currentUser.getUserId(), chat.getId());
				CharSequence lastMsgContent ="";
				if(lastMsg!=null)
				{
					String description = FriendInviteManager.describeMessage(lastMsg);
					lastMsgContent=NameFormatter.toSpannable(context, description);
				}
				viewHolder.lastMsgText.setText(lastMsgContent);
			}
			
		}

		return convertView;
	}
}
