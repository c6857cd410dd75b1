/*
 * Drives PhoneBindActivity's bind and unbind flow. Message 80 carries a step in arg1: steps 1 to 4
 * read codeInput, which holds the phone, code or password depending on the step, and later steps
 * are replies that close the progress indicator and toast. Message -5 runs the resend countdown,
 * and 86 auto-fills an incoming code. requestId doubles as the expected code.
 */
package com.talletia.ucs.ui.info;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.service.SessionManager;

import java.lang.ref.WeakReference;

final class PhoneBindHandler extends Handler {
	private WeakReference activityRef;

	public PhoneBindHandler(PhoneBindActivity activity) {
		super();
		activityRef = new WeakReference(activity);
	}

	@Override
	public final void handleMessage(Message msg) {
		PhoneBindActivity activity = (PhoneBindActivity) activityRef.get();
		if (activity == null)
			return;
		UcsLog.debug(PhoneBindActivity.TAG, "msg.what=" + msg.what);
		switch (msg.what) {
		case 86:
			// 收到的短信中包含验证码时自动填入并提交
			if (activity.requestId != null && ((String) msg.obj).contains(activity.requestId)) {
				activity.codeInput.setText(activity.requestId);
				activity.nextButton.performClick();
			}
			break;
		case -5:
			// Each tick lowers countdown before drawing it, so a start of 61 first shows 60s; on
			// the tick that reaches 0, the plain label returns, the button is re-enabled and
			// countdown goes back to 61.
			activity.countdown--;
			activity.resendText.setEnabled(false);
			activity.resendText.setText(activity.getString(R.string.reg_resend_validation) + "(" + activity.countdown + "s)");
			activity.resendText.setAlpha(0.5f);
			if (activity.countdown > 0) {
				// Removing pending -5 messages before posting keeps exactly one tick queued, so a
				// second start cannot speed up the countdown.
				activity.handler.removeMessages(-5);
				Message newMsg = activity.handler.obtainMessage(-5);
				activity.handler.sendMessageDelayed(newMsg, 1000L);
			} else {
				activity.countdown = 61;
				activity.resendText.setEnabled(true);
				activity.resendText.setText(activity.getString(R.string.reg_resend_validation));
				activity.resendText.setAlpha(1.0f);
			}
			break;
		case 80:
			switch (msg.arg1) {
			case 1:
				// Step 1 stores the phone from codeInput in boundPhone, which step 3 and the
				// success reply use later.
				activity.boundPhone = activity.codeInput.getText().toString().trim();

				if (activity.boundPhone == null || activity.boundPhone.length() == 0) {
					Toast.makeText(activity, activity.getString(R.string.phone_bind_input_phone),
							Toast.LENGTH_SHORT).show();
					// setFocusable only makes the field focusable; it does not move focus to it.
					activity.codeInput.setFocusable(true);
				} else if (!CommonUtil.isValidPhoneNumber(activity.boundPhone)) {
					Toast.makeText(activity,
							activity.getString(R.string.phone_bind_phone_error), Toast.LENGTH_SHORT)
							.show();
					activity.codeInput.setFocusable(true);
				} else {
					activity.sendCode(activity.boundPhone);
				}
				break;
			case 2:
				// 这里开始解除绑定手机操作
				UcsLog.info(PhoneBindActivity.TAG, "[phone unbind] start!");
				activity.startUnbind();
				break;
			case 3:
				// 这里判断验证码是否输入正确，正确再继续绑定接口
				UcsLog.debug(PhoneBindActivity.TAG, "[phone bind] validation code!step1");
				String validationStr = activity.codeInput.getText().toString().trim();
				if (validationStr == null || validationStr.length() == 0) {
					Toast.makeText(activity,
							activity.getString(R.string.phone_bind_input_validation),
							Toast.LENGTH_SHORT).show();
					activity.codeInput.setFocusable(true);
				} else {
					// The typed code must equal requestId exactly; only then is setPhoneBinding
					// called with the stored boundPhone and "1".
					if (activity.requestId.equals(validationStr)) {
						UcsLog.debug(PhoneBindActivity.TAG, "[phone bind] validation code!step2");
						activity.sdkListener.setPhoneBinding(SessionManager.currentUser.getUserId(),
								activity.boundPhone, "1");
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.phone_bind_validation_error),
								Toast.LENGTH_SHORT).show();
						activity.codeInput.setFocusable(true);
					}

				}
				break;
			case 4: // 这里判断密码是否正确，如果正确执行解绑方法
				UcsLog.info(PhoneBindActivity.TAG, "[phone unbind] validate password!");
				String pwd = activity.codeInput.getText().toString().trim();
				if (pwd != null && pwd.length() != 0) {
					// The password is compared with the last saved login, and unbinding sends
					// currentPhone with "0".
					LoginInfo currentInfo = CommonUtil.getLastLoginUser();
					if (currentInfo != null && currentInfo.getPassword().equals(pwd)) {
						UcsLog.info(PhoneBindActivity.TAG, "[phone unbind]Do unbind operator!");
						activity.sdkListener.setPhoneBinding(SessionManager.currentUser.getUserId(),
								activity.currentPhone, "0");
					} else {
						Toast.makeText(activity,
								activity.getString(R.string.phone_bind_password_error),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(activity,
							activity.getString(R.string.phone_bind_input_password),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 6:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getString(R.string.network_error),
						Toast.LENGTH_LONG).show();
				break;
			case 7:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getString(R.string.phone_bind_validation_send),
						Toast.LENGTH_SHORT).show();
				// Only a successful send starts the resend countdown.
				activity.startCountdown();
				break;
			case 8: // 该账号不存在
				activity.dismissProgress();
				Toast.makeText(activity,
						activity.getString(R.string.phone_bind_account_not_exist),
						Toast.LENGTH_SHORT).show();
				break;
			case 9: // 该电话被其他的账号绑定
				activity.dismissProgress();
				Toast.makeText(activity,
						activity.getString(R.string.phone_bind_phone_bind_other_account),
						Toast.LENGTH_SHORT).show();
				break;
			case 10: // 该账号已经绑定过其他号码
				activity.dismissProgress();
				Toast.makeText(activity,
						activity.getString(R.string.phone_bind_account_bind_other_phone),
						Toast.LENGTH_SHORT).show();
				break;
			case 11:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getString(R.string.phone_bind_success),
						Toast.LENGTH_SHORT).show();
				UcsLog.info(PhoneBindActivity.TAG, "[phone bind]success!");
				// On bind success, the number goes to the session user and the profile, and the
				// queued countdown tick is removed before finish so it stops.
				SessionManager.currentUser.setMobile(activity.boundPhone);
				ImsRequests.updateUserProfile("mobile-tel");
				activity.handler.removeMessages(-5);
				activity.finish();
				break;
			case 12:
				activity.dismissProgress();
				Toast.makeText(activity, activity.getString(R.string.phone_bind_unbind_success),
						Toast.LENGTH_SHORT).show();
				// On unbind success, the bind state is reset, the session mobile and currentPhone
				// are cleared, and the screen stays open showing the bind view.
				activity.resetBindState();
				UcsLog.info(PhoneBindActivity.TAG, "[phone unbind]success!");
				SessionManager.currentUser.setMobile("");
				ImsRequests.updateUserProfile("mobile-tel");
				activity.currentPhone = "";
				activity.showBindView();
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
