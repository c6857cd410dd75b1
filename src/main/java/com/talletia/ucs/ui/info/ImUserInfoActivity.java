/*
 * Shows a user's profile card, chosen by the "imUserUri" extra or a Parcelable "imUser", and
 * optionally the user's member card in the group named by "groupId". refreshUserCard hides every
 * conditional section and then shows the ones that fit: contact or not, self or not, already a
 * quick contact or not, group member, and the viewer's group rights. doBtnAction handles clicks
 * and starts editors with request codes 1, 20 and 21; onActivityResult turns their results into an
 * add-contact request, a nickname update and a member-card update. onCreate renders once, builds
 * the two popup menus, and finally asks the server for fresh info.
 */
package com.talletia.ucs.ui.info;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.GroupInfo;
import com.talletia.ucs.sdk.entity.GroupMember;
import com.talletia.ucs.sdk.entity.Gender;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.UserOwnerRelation;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.AccountManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.chat.DialogueActivity;
import com.talletia.ucs.ui.common.CardEditActivity;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.PopOperationDialog;
import com.talletia.ucs.ui.pop.AuthenticationActivity;

public class ImUserInfoActivity extends UcsActivity {

	private String TAG = ImUserInfoActivity.class.getSimpleName();

	private SessionManager userSession;
	private UcsDatabaseManager dataManager;
	private Handler uiHandler;
	private AccountManager eventReceiver;

	CommonProgressDialog loadingDialog;

	private ImageView portraitView;
    private TextView nameView;
    private TextView nicknameView;
    private TextView memberCardView;
    private TextView signView;
    private TextView sexView;
    private TextView ageView;
    private TextView placeView;
    private TextView seeyouIdView;
    private TextView mobileView;

    PopOperationDialog moreMenu;
    PopOperationDialog mobileMenu;
    private ImageView moreButton;

	/**
	 * Id of the user shown; when a Parcelable user is passed in, its id replaces the extra.
	 */
	String targetUserId = null;
	String groupId;
	/**
	 * Never null after the first refreshUserCard, which falls back to the current user, the
	 * database or a stub.
	 */
	UserInfo userInfo = null;

	/**
	 * Hides seven conditional sections first so that a repeat call, such as the one after
	 * cancelling a quick contact, starts from the same state as the first.
	 */
	final void refreshUserCard() {
		// 部分界面特殊显示处理
		findViewById(R.id.imusercard_mobile_layout).setVisibility(View.GONE);
		findViewById(R.id.imusercard_add_friend).setVisibility(View.GONE);
		findViewById(R.id.imusercard_remove_member).setVisibility(View.GONE);
		findViewById(R.id.imusercard_membercard_layout).setVisibility(View.GONE);
		findViewById(R.id.membercard_more).setVisibility(View.GONE);
		findViewById(R.id.imusercard_faster_group_add).setVisibility(View.GONE);
		findViewById(R.id.imusercard_faster_group_cancle).setVisibility(
				View.GONE);

		// Only fills a missing userInfo from the session store; an existing one is kept.
		if (userInfo == null) { // 为空的情况下,尝试从本地获取
			userInfo = userSession.getSessionStore().getUser(targetUserId);
		}

		// A non-null relation means the target is already one of the current user's quick
		// contacts, so the cancel action is offered.
		UserOwnerRelation relateInfo = dataManager.getFasterContact(targetUserId,
				SessionManager.currentUser.getUserId());
		if (relateInfo != null) {
			findViewById(R.id.imusercard_faster_group_cancle)
					.setVisibility(View.VISIBLE);
		}

		// Contact branch: the target is in the session store. Any user type other than 1 gets the
		// more menu and message sending, plus the quick-contact add when no relation exists.
		if (userInfo != null
				&& userSession.getSessionStore().containsUser(userInfo.getUserId())) {
			if (userInfo.getUserType() != 1) {
				moreButton.setVisibility(View.VISIBLE);
				findViewById(R.id.imusercard_msg_send).setVisibility(
						View.VISIBLE);
				if (relateInfo == null) {
					findViewById(R.id.imusercard_faster_group_add)
							.setVisibility(View.VISIBLE);
				}
			} else {
				moreButton.setVisibility(View.GONE);
				findViewById(R.id.imusercard_msg_send).setVisibility(View.GONE);
			}

			// The mobile row appears only when a number is present; it opens mobileMenu.
			if (!TextUtils.isEmpty(userInfo.getMobile())) {
				mobileView.setText(userInfo.getMobile());
				findViewById(R.id.imusercard_mobile_layout).setVisibility(
						View.VISIBLE);
			}
		} else {
			// Not a contact: no menu or messaging. Viewing yourself shows no add action at all;
			// for anyone else the quick-contact add appears when the "addFasterGroup" extra is 1
			// and no relation exists, and otherwise the add-friend button appears.
			moreButton.setVisibility(View.GONE);
			findViewById(R.id.imusercard_msg_send).setVisibility(View.GONE);
			if (!targetUserId.equals(SessionManager.currentUser.getUserId())) {
				if (getIntent().getIntExtra("addFasterGroup", 0) == 1
						&& relateInfo == null) {
					findViewById(R.id.imusercard_faster_group_add)
							.setVisibility(View.VISIBLE);
				} else {
					// The retry label is used when getAllUsers still has a key for the target
					// although containsUser said no.
					findViewById(R.id.imusercard_add_friend).setVisibility(
							View.VISIBLE);
					((Button) findViewById(R.id.imusercard_add_friend))
							.setText(userSession
									.getSessionStore()
									.getAllUsers()
									.containsKey(targetUserId) ? R.string.add_friend_add_retry
									: R.string.add_friend_add);
				}
			}
		}

		// 补充显示信息
		if (userInfo != null && !TextUtils.isEmpty(userInfo.getPhotoIndex())) {
		} else if (targetUserId.equals(SessionManager.currentUser.getUserId())) {
			// Reached when userInfo lacks a photo index. The current user's own object is used for
			// self, and for anyone else the database copy, or else a stub carrying the id and the
			// "imUserName" extra.
			userInfo = SessionManager.currentUser;
		} else {
			userInfo = dataManager.getUserInfo(targetUserId, "-1");
			if (userInfo == null) {
				userInfo = new UserInfo();
				userInfo.setUserId(targetUserId);
				userInfo.setUserName(getIntent().getStringExtra("imUserName"));
			}
		}

		// 界面显示
		seeyouIdView.setText(userInfo.getRealName());
		// From here on, userInfo is always non-null.
		portraitView.setImageBitmap(userInfo.getAvatarBitmap());
		nameView.setText(userInfo.getBestName());
		nicknameView.setText(userInfo.getUserName());
		// The signature is set only when non-empty, so text from a previous call can stay.
		if (!TextUtils.isEmpty(userInfo.getSignature())) {
            signView.setText(userInfo.getSignature());
        }
		sexView.setText(Gender.fromCode(userInfo.getGender())
				.toString());
		if (!TextUtils.isEmpty(userInfo.getBirthday())) {
			// Age is computed from the birthday and shown with a suffix; without a birthday the
			// view keeps its old text.
			ageView.setText(new StringBuilder().append(
					FriendInviteManager.getAge(userInfo.getBirthday())).append(
					"岁").toString());
		}
		placeView.setText(userInfo.getCity());

		// The member card is shown only when groupId is given and the target is a member of that
		// group.
		if (groupId != null) {
			GroupMember member = dataManager.getGroupMember(
					groupId, targetUserId);
			if (member != null) {
				findViewById(R.id.imusercard_membercard_layout).setVisibility(
						View.VISIBLE);
				memberCardView.setText(member.getUserCard());

				GroupInfo group = userSession.getGroupRegistry()
						.findGroup(groupId);
				if (group != null) {
					// The group's creator may edit any member card and may remove anyone but
					// themselves.
					if (SessionManager.currentUser.getUserId().equals(
							group.getCreatorId())) { // 管理者
						if (!targetUserId.equals(SessionManager.currentUser
								.getUserId())) {
							findViewById(R.id.imusercard_remove_member)
									.setVisibility(View.VISIBLE);
						}
						findViewById(R.id.membercard_more).setVisibility(
								View.VISIBLE);
					} else {
						GroupMember self = dataManager.getGroupMember(groupId,
								SessionManager.currentUser.getUserId());
						// A non-creator whose own role is "admin" may edit member cards but gets
						// no remove button.
						if (self != null && "admin".equals(self.getUserRole())) {
							findViewById(R.id.membercard_more).setVisibility(
									View.VISIBLE); // 副管理员
						}
					}
				}
			}
		}
	}

	// Opens the editor for the friend's note name
	static void editNoteName(ImUserInfoActivity activity) {
		Intent intent = new Intent();
		Bundle noteData = new Bundle();
		intent.setClass(activity, CardEditActivity.class);
		// Request code 20 matches case 20 in onActivityResult, which sends the edited name; a null
		// note name is passed as an empty string.
		noteData.putInt("editType", 20);
		noteData.putString("editMessage",
				activity.userInfo.getNoteName() == null ? ""
						: activity.userInfo.getNoteName());
		intent.putExtras(noteData);
		activity.startActivityForResult(intent, 20);
	}

	// Asks for confirmation before deleting the friend
	static void confirmDeleteFriend(ImUserInfoActivity activity) {
		CommonDialog dialog = new CommonDialog(activity);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle(R.string.tips);
		dialog.setMessage(R.string.makesure_delete_friend);
		// Only OK acts, through ImUserDeleteClickListener; cancel just closes the dialog.
		dialog.setPositiveButton(R.string.ok,
				new ImUserDeleteClickListener(activity));
		dialog.setNegativeButton(R.string.cancel, null);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Results are handled whenever data is non-null; resultCode is not checked.
		if (data != null) {
			switch (requestCode) {
			case 1:
				String message = data.getStringExtra("info");
				// Code 1 comes from the add-friend screen: an existing contact gets a toast, and
				// otherwise the request with the entered "info" message is sent when the network
				// is up.
				if (userSession.getSessionStore().containsUser(targetUserId)) {
                    CommonUtil.showToast(getString(R.string.add_friend_already));
                    break;
                }
				if (CommonUtil.checkNetworkAvailable(true)) {
					ImsRequests.sendAddContact(targetUserId, message, 0);
                }
				break;
			case 20:
				String name = data.getStringExtra("newMessage");
				// Code 20: the edited note name returns as "newMessage" and is passed to
				// updateNickname for this user.
				eventReceiver.updateNickname(userInfo.getUserId(), name);
				break;
			case 21:
				String memberCard = data.getStringExtra("newMessage");
				// Code 21: the edited member card is sent with the group and target ids.
				ImsRequests.dispUiCmd16(groupId,
						targetUserId, memberCard);
			default:
				break;
			}
		}
	}

	public void doBtnAction(View v) {
		// Created up front and filled only by the cases that start another activity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.imuser_card_back_button:
			finish();
			break;

		case R.id.imuser_card_more:
			moreMenu.show();
			break;
		case R.id.panel_membercard:
			// Card editing is allowed only when refreshUserCard made the edit marker visible, that
			// is, for the group creator or an admin.
			if (findViewById(R.id.membercard_more).getVisibility() == View.GONE) {
                break;
            }
			intent.setClass(this, CardEditActivity.class);
			Bundle cardData = new Bundle();
			cardData.putInt("editType", 21);
			cardData.putString("editMessage", memberCardView.getText()
					.toString());
			intent.putExtras(cardData);
			startActivityForResult(intent, 21);
			break;
		case R.id.imusercard_mobile_layout:
			mobileMenu.show();
			break;
		case R.id.imusercard_msg_send:
			intent.setClass(this, DialogueActivity.class);
            intent.putExtra("DialogueURI", userInfo.getUserId());
            startActivity(intent);
            // This card closes after opening the chat, so going back skips it.
            finish();
			break;
		case R.id.imusercard_add_friend: // 加好友
			intent.setClass(this, AuthenticationActivity.class);
			intent.putExtra("userId", targetUserId);
			// Request code 1 brings the entered message back to onActivityResult.
			startActivityForResult(intent, 1);
			break;
		case R.id.imusercard_remove_member: // 删除群成员
			CommonDialog dialog = new CommonDialog(this);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.tips);
			dialog.setMessage(R.string.makesure_remove_member);
			dialog.setPositiveButton(R.string.ok,
					new ImUserRemoveMemberClickListener(this));
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
			break;
		case R.id.imusercard_faster_group_add: // 加入亲情组
			// At most five quick contacts: with five already stored, a toast is shown and nothing
			// is sent.
			if (dataManager.listFasterContacts(
					SessionManager.currentUser.getUserId()).size() >= 5) { // 亲情快捷组人数超过5人,不允许再次添加
				CommonUtil.showToast(getString(R.string.faster_group_add_full));
				break;
			}
			String selectUri = targetUserId; // 选则的接收方
			if (!CommonUtil.checkNetworkAvailable(true)) {
                break;
            }
			if (dataManager.listFasterContacts(
					SessionManager.currentUser.getUserId()).size() == 5) {
				CommonUtil.showToast("亲情快捷无法添加更多人");
				break;
			}
			// A target who is neither a contact, nor self, nor a key in getAllUsers gets a contact
			// request of type 3 with an auth message, and is not added locally.
			if (!userSession.getSessionStore().containsUser(selectUri)
					&& !SessionManager.currentUser.getUserId().equals(selectUri)
					&& !userSession.getSessionStore().getAllUsers()
							.containsKey(selectUri)) {
				CommonUtil.recordUserBehaviour("SCADD");
				ImsRequests.sendAddContact(selectUri, getResources().getString(R.string.auth_msg, SessionManager.currentUser.getBestName()),
						3);
				break;
			}
			// Otherwise the target is added directly, and the two buttons are swapped by hand
			// instead of by a full refresh.
			FriendInviteManager.addQuickAccess(selectUri);
			findViewById(R.id.imusercard_faster_group_add).setVisibility(
					View.GONE);
			findViewById(R.id.imusercard_faster_group_cancle).setVisibility(
					View.VISIBLE);
			return;
		case R.id.imusercard_faster_group_cancle:
			// Removes the relation and then redraws the whole card, which shows the add action
			// again where it applies.
			dataManager.deleteFasterContact(targetUserId,
					SessionManager.currentUser.getUserId());
			refreshUserCard();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_imuser_info);

		// 初始化数据
		userSession = UCSApplication.getInstance().getDataStore();
		dataManager = UCSApplication.getInstance().getSdkManager();
		uiHandler = new ImUserInfoHandler(this);
		eventReceiver = new AccountManager(
		        ImUserInfoActivity.class.getName(), uiHandler);
		targetUserId = getIntent().getStringExtra("imUserUri");
		groupId = getIntent().getStringExtra("groupId");

		// A Parcelable user takes priority, and its id overrides the "imUserUri" extra.
		userInfo = getIntent().getParcelableExtra("imUser");
		if (userInfo == null) {
			userInfo = userSession.getSessionStore()
					.getUser(targetUserId);
		} else {
			targetUserId = userInfo.getUserId();
		}

		portraitView = (ImageView) findViewById(R.id.imusercard_portrait_ImageView);
		nameView = (TextView) findViewById(R.id.imusercard_name_textView);
		nicknameView = (TextView) findViewById(R.id.nickname_textView);
		memberCardView = (TextView) findViewById(R.id.membercard_textView);
		signView = (TextView) findViewById(R.id.imusercard_sign_TextView);
		sexView = (TextView) findViewById(R.id.imusercard_sex);
		ageView = (TextView) findViewById(R.id.imusercard_age);
		placeView = (TextView) findViewById(R.id.imusercard_place);
		mobileView = (TextView) findViewById(R.id.imusercard_mobileinput_TextView);
		seeyouIdView = (TextView) findViewById(R.id.imusercard_seeyouid_input_TextView);
		moreButton = (ImageView) findViewById(R.id.imuser_card_more);
		loadingDialog = CommonUtil.createProgressDialog(this,
                getString(R.string.process));

		// 初始化界面
		refreshUserCard();

		// 初始化相关的对话框
		moreMenu = new PopOperationDialog(this);
		// Built after the first refreshUserCard; only their click listeners depend on this
		// activity.
		moreMenu.setContentView(R.layout.view_popup_imuserinfo_more);
		((Button) moreMenu.findViewById(R.id.imuserinfo_more_cancel_btn))
				.setOnClickListener(new MoreCancelListener(this));
		((TextView) moreMenu.findViewById(R.id.imuserinfo_more_note_name))
				.setOnClickListener(new NoteNameListener(this));
		((TextView) moreMenu.findViewById(R.id.imuserinfo_more_del_friend))
				.setOnClickListener(new DeleteFriendListener(this));
		mobileMenu = new PopOperationDialog(this);
		mobileMenu.setContentView(R.layout.view_popup_imuserinfo_mobile);
		((Button) mobileMenu.findViewById(R.id.imuserinfo_mobile_cancel_btn))
				.setOnClickListener(new MobileCancelListener(this));
		((TextView) mobileMenu.findViewById(R.id.imuserinfo_mobile_dial))
				.setOnClickListener(new DialListener(this));
		((TextView) mobileMenu.findViewById(R.id.imuserinfo_mobile_msg))
				.setOnClickListener(new ImUserSmsClickListener(this));

		// 尝试搜索信息
		if (targetUserId != null) {
			// userInfo is non-null here because refreshUserCard always assigns it; its etag goes
			// out with the request.
			ImsRequests.searchOneListInfo(targetUserId,
					userInfo.getEtag());
		}
	}

	@Override
	protected void onDestroy() {
		// Released before super.onDestroy, as in the other screens that use this receiver.
		eventReceiver.unregisterHandler();
		super.onDestroy();
	}

}
