/*
 * Drives a friend picker list. Each row can start an audio or video call directly, or be ticked
 * into a selection, and a horizontal strip of portraits mirrors the ticked users. Ticking a row
 * adds the user id to selectedUsers and calls notifyDataSetChanged. That method drops ids that are
 * no longer listed or reachable, switches the hosting activity between its selection and empty
 * views, and then refreshes both the portrait strip (GroupPortraitAdapter) and this list. Tapping
 * a portrait (ItemRemoveListener) removes that selection by index and goes through the same
 * refresh. The mode chosen at construction fixes the selection limit and which row controls
 * appear.
 */
package com.talletia.ucs.ui.main.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.ui.call.CallSelectActivity;
import com.talletia.ucs.ui.call.CallingWaitingActivity;
import com.talletia.ucs.ui.common.view.HorizontialListView;
import com.talletia.ucs.ui.main.FasterSelectActivity;
import com.talletia.ucs.ui.main.HomeCreateActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：自定义适配器
 */
public final class FriendSelectAdapter extends BaseAdapter implements
		View.OnClickListener {
	private SessionManager dataManager;
	/**
	 * Row data; getView and notifyDataSetChanged cast each entry to UserInfo.
	 */
	List users;
	/**
	 * User id strings in the order they were ticked; GroupPortraitAdapter shows slot i from entry
	 * i, and ItemRemoveListener removes by that same index.
	 */
	List selectedUsers = new ArrayList();
	private Context context;
	/**
	 * Read in notifyDataSetChanged to decide which host activity's show methods to call.
	 */
	private WeakReference contextRef;
	/**
	 * One of -2, 0, 1 or -1 per the constructor's switch; any mode other than -1 and -2 gets the
	 * call-mode presence checks in getView and notifyDataSetChanged.
	 */
	private int mode;
	/**
	 * Ids shown highlighted that can neither be ticked nor called; may be null.
	 */
	private List disabledUsers;
	LayoutInflater inflater;
	/**
	 * A negative value means no limit, except in share-group mode (-2), where a value of zero
	 * or below allows no selection. Otherwise GroupPortraitAdapter shows exactly this many
	 * portrait slots.
	 */
	int maxSelect;
	HorizontialListView listView;
	private GroupPortraitAdapter groupAdapter;
	/**
	 * Reused across getView calls; each call reassigns it before use.
	 */
	private FriendSelectViewHolder holder;

	public FriendSelectAdapter(Context _context,
			List _collection, int mode, HorizontialListView listView,List disabledUsers) {
		this.context = _context;
		dataManager =UCSApplication.getInstance().getDataStore();
		inflater = LayoutInflater.from(this.context);
		contextRef = new WeakReference(context);
		this.disabledUsers = disabledUsers;
		this.users = _collection;
		this.listView = listView;
		this.mode = mode;
		groupAdapter = new GroupPortraitAdapter(this);
		// The strip and this adapter share selectedUsers, so the strip must be refreshed whenever
		// the selection changes, as notifyDataSetChanged does.
		listView.bindAdapter(groupAdapter);
		listView.setOnItemClickListener(new ItemRemoveListener(this));
		switch (mode) {
		case -2:// dis
			// For example, with 2 share groups already listed for the current user, maxSelect is
			// 3. With five or more groups it is zero or negative, and onClick then allows no
			// selection.
			maxSelect=5-UCSApplication.getInstance().getSdkManager().listFasterContacts(SessionManager.currentUser.getUserId()).size();
			break;
		case 0:// audio
			maxSelect=5;
			break;
		case 1:// video
			maxSelect=3;
			break;
		case -1:// all
		default:
			maxSelect=-1;
			break;
		}
	}
	/**
	 * Posts the delayed strip scroll on the thread that created the adapter.
	 */
	private Handler handler =new Handler();
	/**
	 * @return 返回参加群聊的用户ID数组
	 */
	public List getSelectedUsers() {
		return selectedUsers;
	}

	@Override
	public int getCount() {
		return this.users.size();
	}

	@Override
	public Object getItem(int position) {
		return this.users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// New rows get their click listeners wired once; recycled rows reuse the holder from the
		// view tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_friendselect_listitem,
					null);
			holder = new FriendSelectViewHolder(this);
			holder.portrait = ((ImageView) convertView
					.findViewById(R.id.friend_item_user_img));
			holder.name = ((TextView) convertView
					.findViewById(R.id.friend_item_user_name));
			holder.status = ((TextView) convertView
					.findViewById(R.id.friend_item_user_status));
			holder.videoButton = ((ImageView) convertView
					.findViewById(R.id.friend_btn_video));
			holder.audioButton = ((ImageView) convertView
					.findViewById(R.id.friend_btn_audio));
			holder.checkBox = (ImageView) (ImageView) convertView
					.findViewById(R.id.friend_iv_check);
			convertView.setTag(holder);

			holder.audioButton.setOnClickListener(this);
			holder.videoButton.setOnClickListener(this);
			holder.checkBox.setOnClickListener(this);
		} else {
			holder = (FriendSelectViewHolder) convertView.getTag();
		}
		UserInfo info = (UserInfo) getItem(position);
		// Each control carries the row's user id as its tag, which onClick reads back.
		holder.audioButton.setTag(info.getUserId());
		holder.videoButton.setTag(info.getUserId());
		holder.checkBox.setTag(info.getUserId());
		holder.portrait.setImageBitmap(info.getAvatarBitmap());
		holder.name.setText(info.getBestName());

		// Call modes hide the checkbox and both call buttons first, then reveal them only for
		// online users. Offline users (unless the status text contains "iPhone"), hidden users and
		// talking users stay without controls, and the offline or hidden ones also get a faded
		// portrait. An online user in mode 0 gets the audio button, and in mode 1 the video
		// button.
		if (mode != -1 && mode != -2) {
			holder.audioButton.setVisibility(View.GONE);
			holder.videoButton.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.status.setVisibility(View.VISIBLE);
			if (("Offline".equals(info.getPresence()) && !info.getStatusText()
					.contains("iPhone"))
					|| "Hide".equals(info.getPresence())) {
				holder.status.setText("[离线]");
				holder.portrait.setAlpha(0.4f);
			} else if ("Talking".equals(info.getPresence())) {
				holder.status.setText("[通话中]");
				holder.portrait.setAlpha(1f);
			} else {
				holder.status.setText("[在线]");
				holder.portrait.setAlpha(1f);
				holder.checkBox.setVisibility(View.VISIBLE);
				if (mode == 0) {
					holder.audioButton.setVisibility(View.VISIBLE);
				} else if (mode == 1) {
					holder.videoButton.setVisibility(View.VISIBLE);
				}
			}

		}

		// A ticked user keeps an enabled checkbox so it can be unticked, while its call buttons
		// are disabled; this branch is checked before the disabled list.
		if (selectedUsers.contains(info.getUserId())) {
			convertView.setBackgroundResource(R.drawable.bg_comm_item_pressed);
			holder.checkBox.setSelected(true);
			holder.videoButton.setEnabled(false);
			holder.audioButton.setEnabled(false);
			holder.checkBox.setEnabled(true);
		} else {
			String id = info.getUserId();
			// Disabled users share the highlighted background but have every control disabled.
			if (disabledUsers!=null&&disabledUsers.contains(id)) {
				convertView
						.setBackgroundResource(R.drawable.bg_comm_item_pressed);
				holder.checkBox.setSelected(false);
				holder.videoButton.setEnabled(false);
				holder.audioButton.setEnabled(false);
				holder.checkBox.setEnabled(false);
			} else {
				convertView.setBackgroundColor(Color.TRANSPARENT);
				holder.checkBox.setSelected(false);
				holder.videoButton.setEnabled(true);
				holder.audioButton.setEnabled(true);
				holder.checkBox.setEnabled(true);
			}
		}
		return convertView;
	}

	/**
	 * 通知数据更新显示
	 */
	@Override
	public  void notifyDataSetChanged() {
		// Iterates over a copy because ids are removed from selectedUsers inside the loop, which
		// would break iteration over the live list.
		List<String> cloneList = new ArrayList<String>(selectedUsers);
		// Probe entry carrying the current user's id as owner; its user id is swapped per selected
		// id so users.contains can match it against the listed UserInfo entries.
		UserInfo user = new UserInfo();
		user.setOwnerId(SessionManager.currentUser.getUserId());
		for (String id : cloneList) {
			user.setUserId(id);
			if (!this.users.contains(user)) {
				selectedUsers.remove(id);
			} else {
				// In call modes, a selected user who has since gone offline (without an iPhone
				// status), hidden or into a call is dropped with a toast naming them. These are
				// the same presence rules getView uses to hide the checkbox.
				if (mode != -1 && mode != -2) {
					UserInfo info = dataManager.getSessionStore().getUser(id);
					if ((info.getPresence().equals("Offline") && !info
							.getStatusText().contains("iPhone"))
							|| info.getPresence().equals("Hide")
							|| info.getPresence().equals("Talking")) {
						selectedUsers.remove(id);
						Toast.makeText(
								context,
								context.getString(
										R.string.call_select_disable,
										info.getBestName()), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		// With at least one selection the host activity shows its selection view; for
		// HomeCreateActivity and FasterSelectActivity the strip scroll is posted 50 ms later, so
		// it runs after this method's refresh calls.
		if (selectedUsers.size() > 0) {
			final Context c = (Context) contextRef.get();
			if (c instanceof CallSelectActivity) {
				((CallSelectActivity) c).showFriendList();
			} else if (c instanceof HomeCreateActivity) {
				((HomeCreateActivity) c).showFriendList();
				handler.postDelayed(new ScrollToBottomRunnable(this),50);
				
			} else if (c instanceof FasterSelectActivity) {
				((FasterSelectActivity) c).showSelectedMode();
				handler.postDelayed(new ScrollToBottomDelayedRunnable(this),50);
			}
		} else {
			// With an empty selection each host activity switches back to its tips, empty-tip or
			// list view.
			final Context c = (Context) contextRef.get();
			if (c instanceof CallSelectActivity) {
				((CallSelectActivity) c).showTipsView();
			} else if (c instanceof HomeCreateActivity) {
				((HomeCreateActivity) c).showEmptyTip();
			} else if (c instanceof FasterSelectActivity) {
				((FasterSelectActivity) c).showListMode();
			}
		}
		// The strip is refreshed before this list, so both reflect the pruned selection.
		groupAdapter.notifyDataSetChanged();
		super.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		String id;
		switch (v.getId()) {
		// Audio calls check callability with 0 and start the waiting screen with callType "1";
		// video uses 1 and "2". Nothing happens when checkCallable refuses.
		case R.id.friend_btn_audio:
			id = v.getTag().toString();
			if (CommonUtil.checkCallable(id, 0)) {
				Intent intent = new Intent(context,
						CallingWaitingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userUri", id);
				bundle.putString("callType", "1");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}

			break;
		case R.id.friend_btn_video:
			id = v.getTag().toString();
			if (CommonUtil.checkCallable(id, 1)) {
				Intent intent = new Intent(context,
						CallingWaitingActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("userUri", id);
				bundle.putString("callType", "2");
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
			break;
		case R.id.friend_iv_check:
			id = (String) v.getTag();
			if (!v.isSelected()) {
				// For example, in audio mode with 5 ids already selected, a sixth tick only shows
				// the limit toast and leaves the selection unchanged.
				if ((maxSelect>0||mode==-2)&&selectedUsers.size()>=maxSelect) {
					CommonUtil.showToast(context.getString(R.string.call_select_limit_max));
					return;
				}
				// Call modes also require checkCallable for the mode before the id is added; a
				// refused id leaves the selection and both lists untouched.
				if (mode == -1||mode==-2 || CommonUtil.checkCallable(id, mode)) {
					v.setSelected(true);
					selectedUsers.add(id);
				} else {
					return;
				}
			} else {
				v.setSelected(false);
				// A String argument removes by value, unlike the index-based removal in
				// ItemRemoveListener.
				selectedUsers.remove(id);
			}
			// Re-renders both lists and runs the pruning and host-view switching.
			notifyDataSetChanged();
			break;
		default:
			break;
		}

	}

}
