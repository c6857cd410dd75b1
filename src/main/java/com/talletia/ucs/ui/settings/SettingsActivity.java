/*
 * Builds the settings screen from the user preferences and gives each switch its listener object.
 * onCreate reads each stored flag and sets the matching switch, with true as the default for all
 * of them except collection_notify, an int where only 1 means on. The sound and shake rows are
 * shown and enabled only when new_msg_notify is on, and the friend-verify switch is usable only
 * when SessionManager.codecType is 1. A FriendInviteManager built with SettingsHandler is
 * unregistered in onDestroy.
 */
package com.talletia.ucs.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.session.FriendInviteManager;
import com.talletia.ucs.ui.common.UcsActivity;
import com.talletia.ucs.ui.common.view.CommonDialog;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;
import com.talletia.ucs.ui.common.view.SlipButton;

/**
 * The settings screen.
 */

public class SettingsActivity extends UcsActivity {
	CommonProgressDialog progressDialog;
	SlipButton newMsgNotifySlip;
	SlipButton remindSoundSlip;
	SlipButton remindShakeSlip;
	SlipButton needVerifySlip;
	SlipButton searchByPhoneSlip;
	SlipButton collectionSlip;
	RelativeLayout soundLayout;
	RelativeLayout shakeLayout;
	View soundBottomLine;
	View newMsgBottomLine;
	private TextView needVerifyHint;
	private Handler handler;
	private FriendInviteManager requestService;

	/**
	 * Sets the switch from setting_need_verify (default true), then locks or unlocks it: any
	 * codecType other than 1 greys the hint and makes the switch non-focusable and disabled, while
	 * its stored checked state stays visible.
	 */
	final void refreshVerifySwitch() {

		needVerifySlip.setChecked(CommonUtil.getUserPreferences().getBoolean("setting_need_verify", true));
		if (SessionManager.codecType != 1) {
			needVerifyHint.setTextColor(getResources().getColor(R.color.text_secondary));
			needVerifySlip.setFocusable(false);
			needVerifySlip.setFocusableInTouchMode(false);
			needVerifySlip.setEnabled(false);
		} else {
			needVerifyHint.setTextColor(getResources().getColor(R.color.text_primary));
			needVerifySlip.setFocusable(true);
			needVerifySlip.setFocusableInTouchMode(true);
			needVerifySlip.setEnabled(true);
		}
	}

	// Stores a switch's state in the user preferences.
	static void savePreference(String key, boolean value) {
		saveBooleanSetting(key, value);
	}

	// Stores a boolean flag in the user preferences.
	static void saveBooleanSetting(String key, boolean value) {
		// commit writes synchronously and returns only once the change is stored.
		CommonUtil.getUserPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * Sets focusability and enabled state of both reminder switches together; their checked state
	 * is left alone.
	 */
	final void setRemindSwitchesEnabled(boolean enabled) {
		remindSoundSlip.setFocusable(enabled);
		remindSoundSlip.setFocusableInTouchMode(enabled);
		remindSoundSlip.setEnabled(enabled);

		remindShakeSlip.setFocusable(enabled);
		remindShakeSlip.setFocusableInTouchMode(enabled);
		remindShakeSlip.setEnabled(enabled);
	}

	public void doBtnAction(View v) {

		CommonDialog dialog;
		switch (v.getId()) {
		case R.id.settings_return:
			finish();
			break;
		case R.id.account_and_security_layout:
			startActivity(new Intent(SettingsActivity.this, AccountSecurityActivity.class));
			break;
		case R.id.settings_exit_btn:
			// Logout needs confirmation: LogoutClickListener handles OK, and cancel has no
			// listener.
			dialog = new CommonDialog(SettingsActivity.this);
			dialog.setIcon(android.R.drawable.ic_dialog_alert);
			dialog.setTitle(R.string.tips);
			dialog.setMessage(R.string.logonout_confirm);
			dialog.setPositiveButton(R.string.ok, new LogoutClickListener(this));
			dialog.setNegativeButton(R.string.cancel, null);
			dialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		progressDialog = CommonUtil.createProgressDialog(SettingsActivity.this, "");
	    handler = new SettingsHandler(this);
		// SettingsHandler is created first because the manager is built with it.
		requestService = new FriendInviteManager(SettingsActivity.class.getName(), handler);
		
		newMsgNotifySlip = (SlipButton) findViewById(R.id.settings_new_msg_notify_slipbtn);
		remindSoundSlip = (SlipButton) findViewById(R.id.settings_remind_sound_slipbtn);
		remindShakeSlip = (SlipButton) findViewById(R.id.settings_remind_shake_slipbtn);
		needVerifySlip = (SlipButton) findViewById(R.id.settings_need_verify_slipbtn);
		searchByPhoneSlip = (SlipButton) findViewById(R.id.settings_search_by_phone_slipbtn);
		collectionSlip = (SlipButton) findViewById(R.id.collection_slipbtn);
		soundLayout = (RelativeLayout) findViewById(R.id.sound_layout);
		shakeLayout = (RelativeLayout) findViewById(R.id.shake_layout);
		soundBottomLine = (View) findViewById(R.id.sound_bottom_line);
		newMsgBottomLine = (View) findViewById(R.id.new_msg_bottom_line);
		needVerifyHint = (TextView) findViewById(R.id.privacy_need_verify_hint);

		newMsgNotifySlip.setListener(new NewMsgNotifyListener(SettingsActivity.this));

		// Read once here; the visibility of the sound and shake rows and both divider lines
		// follows this value at creation.
		boolean bNewMsgNotify = CommonUtil.getUserPreferences().getBoolean("new_msg_notify", true);

		newMsgNotifySlip.setChecked(bNewMsgNotify);

		// If the stored value is false, both reminder switches are disabled and the rows use GONE,
		// so they take up no space.
		if (bNewMsgNotify) {
			setRemindSwitchesEnabled(true);

			soundLayout.setVisibility(View.VISIBLE);
			shakeLayout.setVisibility(View.VISIBLE);
			soundBottomLine.setVisibility(View.VISIBLE);
			newMsgBottomLine.setVisibility(View.VISIBLE);
		} else {
			setRemindSwitchesEnabled(false);

			soundLayout.setVisibility(View.GONE);
			shakeLayout.setVisibility(View.GONE);
			soundBottomLine.setVisibility(View.GONE);
			newMsgBottomLine.setVisibility(View.GONE);
		}

		remindSoundSlip.setListener(new VoiceNotifyListener(SettingsActivity.this));

		remindSoundSlip.setChecked(CommonUtil.getUserPreferences().getBoolean("new_msg_notify_voice", true));

		remindShakeSlip.setListener(new ShakeNotifyListener(SettingsActivity.this));

		boolean bNewMsgNotifyShake = CommonUtil.getUserPreferences().getBoolean("new_msg_notify_shake", true);

		remindShakeSlip.setChecked(bNewMsgNotifyShake);
		
		needVerifySlip.setListener(new FriendVerifyListener(this));
		// Runs after the listener is set, so the switch starts with its stored state and the right
		// enabled state.
		refreshVerifySwitch();

		searchByPhoneSlip.setListener(new PhoneSearchListener(this));
		searchByPhoneSlip.setChecked(CommonUtil.getUserPreferences().getBoolean("setting_search_by_phone", true));

		collectionSlip.setListener(new CollectionNotifyListener(SettingsActivity.this));
		// Stored as an int; only 1 counts as on, and the default 0 means off.
		collectionSlip.setChecked(CommonUtil.getUserPreferences().getInt("collection_notify", 0) == 1 ? true : false);

	}

	@Override
	protected void onDestroy() {
		// Releases the manager created in onCreate.
		this.requestService.unregister();
		super.onDestroy();
	}
}
