/*
 * Receives events from the native layer as static methods and turns each one into a call on one of
 * two registered listeners, a broadcast Android Message, a toast, or a follow-up request through
 * the xcap object, ImsRequests or OcxNative; many handlers only log. All state is static and
 * shared by every handler: the listener slots ulci and iuci, the xcap request object, and two
 * counters that limit how often some call member statuses are handled. Listeners are installed
 * through the two add methods, and handlers that find a listener slot null skip that delivery. The
 * counters rely on call order: java_FireSomeOneCallMe and java_FirePhoneIdle reset them, and
 * java_FireReportMemberStatus increments them as statuses arrive.
 */
package com.talletia.ucs.ocx;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.ims.ImUiCallback;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.ims.VersionCheckCallback;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.data.Global;
import com.talletia.xcap.sdk.request.IXcap;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Event callbacks fired by the OCX native library.
 * The native side looks these methods up by name and signature,
 * so the class, its package and the method names must not change.
 */
public class OcxEventCallBack
{
	/**
	 * Tag passed to every UcsLog call in this class, taken from the simple class name.
	 */
	private static final String TAG = OcxEventCallBack.class.getSimpleName();

	/**
	 * Captured once, when the class is first initialized, from the application singleton; it is
	 * used only to look up string resources for toasts.
	 */
	private static final Context mContext = UCSApplication.getInstance();

	/**
	 * Request object for XCAP and conference operations; handlers that use it call it directly, so
	 * it has to be assigned before those native events can fire.
	 */
	public static IXcap xcap;

	/**
	 * Login and version-check listener; every handler checks it for null, so while it is unset
	 * those events are only logged.
	 */
	public static VersionCheckCallback ulci;

	/**
	 * UI listener for IM, presence, group and conference events; every handler checks it for null
	 * before use.
	 */
	public static ImUiCallback iuci;

	/**
	 * Holds only one listener: a second call replaces the first, and passing null turns the login
	 * events into log-only calls.
	 */
	public static void addUcsLoginCallbackInterface(VersionCheckCallback _callback)
	{
		ulci = _callback;
	}

	/**
	 * Single slot like the login listener; the last caller wins and null disables delivery.
	 */
	public static void addImUiCallbackInterface(ImUiCallback _uiCallback)
	{
		iuci = _uiCallback;
	}

	public static void java_FireGetUserDetailInfoResult(int iResult, String json)
	{
		UcsLog.debug(TAG, "java_FireGetUserDetailInfoResult, " + iResult);

		// Codes 200 and 202 share one branch through the fall-through; every other code, errors
		// included, goes to the retry branch.
		switch (iResult)
		{
			case HttpURLConnection.HTTP_OK:
				// Gets self-information get the result
			case HttpURLConnection.HTTP_ACCEPTED:
			{
				// An empty or null body is dropped without a retry, unlike a failing result code.
				if (!TextUtils.isEmpty(json))
				{
					if (iuci != null)
					{
						try
						{
							// A body that is not a valid JSON object is logged and dropped; no
							// retry is scheduled for it.
							JSONObject jsonObject = new JSONObject(json);
							iuci.onJsonEvent(jsonObject);
						}
						catch (JSONException e)
						{
							UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
						}
					}
				}

			}
			break;

			// Schedules one new fetch 5000 ms later on the shared alarm timer; if that request's
			// result comes back here as a failure, another retry is scheduled, so failures keep
			// retrying every five seconds.
			default:
			{
				// Retry fetching the user detail after 5 seconds
				UCSApplication.getInstance().getDataStore().getAlarmTimers().getTimer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						// Runs on the timer's thread, not on the thread that delivered the native
						// event.
						ImsRequests.fetchUserDetail();
					}

				}, 5 * 1000);
			}
			break;
		}
	}

	public static void java_FireGetGroupOfflineMsgResult(int iResult, String json)
	{
		UcsLog.debug(TAG, "java_FireGetGroupOfflineMsgResult, " + iResult);
		// Delivered only when all three hold: the code is 200 or 202, the body is non-empty and a
		// listener is set; otherwise the event is only logged.
		if ((iResult == 200 || iResult == 202) && !TextUtils.isEmpty(json) && iuci != null)
		{
			iuci.onGroupOfflineMsg(json);
		}
	}

	/*************************************************************************************
	Name       : Java_FireCallOver
	description: Notification invitation conference end, applications can invoke this event.
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireCallOver()
	{
		// Only logs; no listener is told that the call ended.
		UcsLog.debug(TAG, "java_FireCallOver");
	}

	public static void java_FireMultiRing()
	{
		// Only logs the event.
		UcsLog.debug(TAG, "java_FireMultiRing");
	}

	/**
	 * Registration result of the soft phone.
	 *
	 * @param _account      Phone number
	 * @param _result       Registration result
	 */
	public static void java_FireRegisterSoftPhoneToSS(String _account, int _result) {
		// The account is written to the debug log with the result code.
		UcsLog.debug(TAG, "java_FireRegisterSoftPhoneToSS: " + _account + ", " + _result);
		switch (_result) {
		    // Results 1 and 8 share this path: tags are synced first, then the ordered conference
		    // information is requested through xcap.
		    case 1:
		    case 8:
		        ImsRequests.syncEtags();
		        xcap.bIMSGetOrderConferenceInfo();
		        break;

		    // Result 7 only notifies the login listener that an update is starting.
		    case 7:
		        if (ulci != null) {
		            ulci.onUpdateStart();
		        }
		        break;

		    // Result -1 hands control back to the logon flow.
		    case -1:
				ConnectionHelper.goOnLogon();
				break;

			// Result -2 reaches the listener only for codec types 0 and 3, the same gate
			// java_FireLogonResult applies; for other codec types it is ignored.
			case -2:
				if (SessionManager.codecType == 0 ||
						SessionManager.codecType == 3)
				{
					if (ulci != null)
					{
						ulci.onCheckFinished();
					}
				}
				break;

			// Any other result is logged and ignored.
			default:
				break;
		}
	}

	/*************************************************************************************
	Name       : java_FireServerLinkOK
	description: Server to continue notification, outside call to the time of this event.
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireServerLinkOK()
	{
		UcsLog.debug(TAG, "java_FireServerLinkOK");
		// A restored link is reported to the login listener through onCancelled.
		if (ulci != null)
		{
			ulci.onCancelled();
		}

	}

	/*************************************************************************************
	Name       : java_FireServerLinkLost
	description: Server lost contact with notice, call this event at the time of the lost call.
	Input      : _error
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireServerLinkLost(int _error)
	{
		UcsLog.debug(TAG, "java_FireServerLinkLost, " + _error);
		// Every error maps to code 2 except 14 and 15, which map to 3; for example _error 15 gives
		// 3 and _error 5 gives 2.
		int nErrCode = 2;
		switch (_error)
		{
			case 14:
				nErrCode = 3;
				break;

			case 15:
				nErrCode = 3;
				break;

			default:
				break;
		}
		// The mapped code, not the raw native error, is what the listener receives.
		if (ulci != null)
		{
			ulci.onErrorCode(nErrCode);
		}
	}
	
	public static void java_FirePhoneConnected(int nType)
	{
		// nType is not used; the event is only logged.
		UcsLog.debug(TAG, "java_FirePhoneConnected");
	}
	
	/*************************************************************************************
	Name       : java_FirePhoneIdle
	description: 无呼入时上报
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FirePhoneIdle()
	{
		// Clearing both counters lets the next call's status reports pass the once-only checks in
		// java_FireReportMemberStatus again.
		UcsLog.error(TAG, "java_FirePhoneIdle");
		nMemberStatusLeaveCount = 0;
		nCallingTimesCount = 0;
	}
	
	public static void java_FirePhoneStatus(int lIndex, int lStatus, String lpData)
	{
		// Index, status and data are not used.
		UcsLog.debug(TAG, "java_FirePhoneStatus");
	}

	/*************************************************************************************
	Name       : Java_FireCtdCallEvent
	description: 呼叫转移event
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireCtdCallEvent(int lParamCount, FireCtdCallEventPara pAddParam)
	{
		// The parameter count and payload are ignored.
		UcsLog.debug(TAG, "java_FireCtdCallEvent");
	}


	//机顶盒推模板跳屏使用 
	public static void java_FireDispUICmdForEcp2Result(int iUICmdID,
			FireDispUICmdForEcp2ResultPara pData)
	{
		// The command ID and payload are ignored.
		UcsLog.debug(TAG, "java_FireDispUICmdForEcp2Result");
	}

	/************************************************************************************
	Name       : Java_FireReportMemberStatus
	description: As long as the call media channel is not established and can only occur once.
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static int nMemberStatusLeaveCount = 0;

	/**
	 * Counts status-3 reports since the last reset; the field above it counts status-5 reports.
	 * java_FirePhoneIdle and java_FireSomeOneCallMe reset both, and a status-5 report resets this
	 * one.
	 */
	public static int nCallingTimesCount = 0;

	public static void java_FireReportMemberStatus(String _callee, int _status, int _callType)
	{
		// The default locale only affects the formatting of the two numbers in the log line.
		String sb = String.format(Locale.getDefault(), "java_FireReportMemberStatus lpCallee[%s] lStatus[%d], lCallType[%d]", _callee, _status, _callType);
		UcsLog.info(TAG, sb);

		// what starts at -1 as a marker: a status that matches no branch below leaves it at -1,
		// and then nothing is broadcast.
		Message msg = Message.obtain();
		msg.what = -1;
		// The callee and raw status travel with every message, so receivers can tell apart the
		// many statuses that share one what value.
		msg.obj = _callee;
		msg.arg1 = (int)_status;
		
		// Statuses 1, 2, 4, 6, 11, 12 and 18 all broadcast the same what value, 10003, and differ
		// only in arg1.
		if (_status == 1) {
			msg.what = 10003;

		} else if (_status == 2) {
			msg.what = 10003;

		} else if (_status == 3) {
			// Only the first status-3 report since a reset is broadcast: the counter goes from 0
			// to 1 and passes; a second report makes it 2, which fails the check and returns
			// before any broadcast.
			if (++nCallingTimesCount > 1) {
				UcsLog.error(TAG, "java_FireReportMemberStatus only deal with BEGIN_CALLING status once.");
				return;
			}
			msg.what = 10004;

		} else if (_status == 4) {
			msg.what = 10003;

		} else if (_status == 5) {
			// Status 5 follows the same once-only rule with its own counter, which is cleared only
			// by java_FirePhoneIdle or java_FireSomeOneCallMe.
			if (++nMemberStatusLeaveCount > 1) {
				UcsLog.error(TAG, "java_FireReportMemberStatus only deal with leave status once.");
				return;
			}
			// Clearing the calling counter here lets a later status-3 report be broadcast again,
			// even while the leave counter still blocks further status-5 reports.
			nCallingTimesCount = 0;
			msg.what = 10003;

		} else if (_status == 6) {
			msg.what = 10003;

		}
		else if (_status == 11) {
			msg.what = 10003;

		} else if (_status == 12) {
			msg.what = 10003;

		} else if (_status == 18) {
			msg.what = 10003;

		} else if (_status == 22) {

			// The auto-reconnect flag is cleared before the toast and the broadcast, so a receiver
			// that reads the flag while handling message 22 sees false.
			SessionManager.autoReconnect = false;
			CommonUtil.showToast(mContext.getString(R.string.networkbad));

			UcsLog.warn(TAG, "--- Media Channel Create ERROR ---");
			msg.what = 22;

		} else if (_status == 491) {
			// Statuses 491 and 492 each get their own what value instead of the shared 10003.
			msg.what = 10005;

		} else if (_status == 492) {
			msg.what = 10006;
		}

		// Only statuses matched above reach receivers; any other status is only logged.
		if (msg.what != -1)
		{
			CommonUtil.broadcastMessage(msg);
		}
	}
	
	/*************************************************************************************
	Name       : java_FireReportMultiCallError
	description: 多呼异常上报
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireReportMultiCallError(int _error)
	{
		// The error code is not used.
		UcsLog.debug(TAG, "java_FireReportMultiCallError");
	}

	/*************************************************************************************
	Name       : java_FireCalleeForward
	description: Call forwarding hint.
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireCalleeForward(String _forwardBy, String _forwardTo)
	{
		// Both URIs are ignored.
		UcsLog.debug(TAG, "java_FireCalleeForward");
	}
	
	// Incoming call; resets the per-call member status counters.
	public static void java_FireSomeOneCallMe(String _caller, int nMediaType)
	{
		// Caller and media type are logged before the counters are touched.
		String sb = String.format(Locale.getDefault(), "java_FireSomeOneCallMe lpCaller[%s] lType[%d]", _caller, nMediaType);
		UcsLog.debug(TAG, sb);

		// An incoming call starts a new call, so both once-only counters are reset before the
		// listener runs.
		nMemberStatusLeaveCount = 0;
		nCallingTimesCount = 0;

		// The caller and media type are passed to onDeleteEvent unchanged.
		if (iuci  != null) {
			iuci.onDeleteEvent(_caller, nMediaType);
		}
	}

	/*************************************************************************************
	Name       : java_FireMsgIndicationNotify
	description: MWI提示，应用可作相应信息提示
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireMsgIndicationNotify(FireMsgIndicationPara _para)
	{
		// The indication payload is not used.
		UcsLog.debug(TAG, "java_FireMsgIndicationNotify");
	}

	/*************************************************************************************
	Name       : java_FireLostPacketNotify
	description: 在超过一定的丢包率时或丢包数会使用event通知UI，请及时提示用户注意丢包
	Input      : none
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireLostPacketNotify(int nMediaType, int nPacketNum, float fPacketrate)
	{
		// Loss counts and rates are not passed on.
		UcsLog.debug(TAG, "java_FireLostPacketNotify");
	}

	public static void java_FireQueryPubSrvResult(int iResult, FireQueryPubSrvResultPara pResultPara)
	{
		UcsLog.debug(TAG, "java_FireQueryPubSrvResult");
		// The raw result code and payload go to the listener with no filtering by success.
		if (iuci != null)
		{
			iuci.onPubSrvQueryResult(iResult, pResultPara);
		}
	}

	// On success, stores the new password and passes it to the native layer.
	public static void java_FireDoChgMyPassWord(int nResultCode)
	{
		UcsLog.debug(TAG, "java_FireDoChgMyPassWord, " + nResultCode);

		// Only 200 or 202 commits the change; any other code skips the store and the native
		// update, but the listener is still told the code.
		if (nResultCode == 200 || nResultCode == 202)
		{
			// The new password is read from the HTTP auth object's newPwd field, so it has to be
			// stored there before the change request whose result arrives here.
			Global.getInstance().getHttpAuth().setPassword(Global.getInstance().getHttpAuth().newPwd);

			// The same new password is sent to the native layer as command 26 in a REG_USER2
			// parameter block, after the Java-side copy has been updated.
			IMSDispUICmdMethodPara setPara = new IMSDispUICmdMethodPara();
			setPara.RegUser2InfoPara = new REG_USER2_INFO_PARAM();
			setPara.RegUser2InfoPara.chUser2Password = Global.getInstance().getHttpAuth().newPwd;
			OcxNative.jni_bIMSDispUICmdMethod(26, setPara);
		}

		if (iuci != null)
		{
			// The UI listener hears the result code for both success and failure.
			iuci.onUiStatus(nResultCode);
		}
	}

	public static void java_FireChangeUsername4Account(int resultCode, String memberName, String newDispName)
	{
		UcsLog.debug(TAG, "java_FireChangeUsername4Account, " + resultCode);

		if (iuci != null)
		{
			// Only the result code and member name are forwarded; the new display name is dropped.
			iuci.onOperationResult(resultCode, memberName);
		}
	}

	static long java_FireFIndFileSize(String lpPath)
	{
		// The path is ignored and -1 is always returned to the native caller.
		UcsLog.debug(TAG, "java_FireFIndFileSize");
		return -1l;
	}

	public static void java_FireGetXCAPCapsInfo(FireGetXCAPCapsInfoPara _para)
	{
		// The capabilities payload is not used.
		UcsLog.debug(TAG, "java_FireGetXCAPCapsInfo");
	}

	public static void java_FireLoginAccountByPhoneOrEmail(int type, String account)
	{
		// Type and account are ignored.
		UcsLog.debug(TAG, "java_FireLoginAccountByPhoneOrEmail");
	}

	public static void java_FirePersonInfoResult(int _nRet, String _respone)
	{

		UcsLog.debug(TAG, "java_FirePersonInfoResult, " + _nRet);

		switch (_nRet)
		{
			case 200:
			case 202:
			{
				// All three checks must pass for the handler to finish without a progress call;
				// they run in order and stop at the first false, so onJsonCheck runs only when
				// onJsonRequest returned true.
				if (!TextUtils.isEmpty(_respone) && iuci != null && ulci != null)
				{
					try
					{
						JSONObject jsonObject = new JSONObject(_respone);
						if (iuci.onJsonRequest(jsonObject)
								&& iuci.onJsonCheck(jsonObject)
								&& ulci.onJsonResult(jsonObject))
						{
							return;
						}
					}
					catch (JSONException e)
					{
						UcsLog.errorWithThrowable(TAG, e.getMessage(), e);
					}
				}

				// Reached whenever the body is empty, a listener is missing, the JSON fails to
				// parse, or any of the three checks returns false; each case reports progress step
				// 4.
				if (ulci != null)
				{
					ulci.onCheckProgress(4);
				}
			}
			break;

			// Any code other than 200 or 202 also reports step 4.
			default:
			{
				if (ulci != null)
				{
					ulci.onCheckProgress(4);
				}
			}
			break;
		}
	}

	public static void java_FireVersionCompareResult(FireVersionCompareResult _para)
	{
		// The version result is logged and handed whole to the login listener.
		UcsLog.debug(TAG, "java_FireVersionCompareResult, " + _para.iReturnCode + ", " + _para.cCurrent);

		if (ulci != null)
		{
			ulci.onVersionCompared(_para);
		}
	}

	public static void java_FireIMSChangeDPNameInPuGroupResult(int _nRet, String _groupUri, String _newDspName)
	{
		UcsLog.debug(TAG, "java_FireIMSChangeDPNameInPuGroupResult, iResult: " + _nRet + "pGroupURI: " + _groupUri + "pDisplayName: " + _newDspName);

		if (iuci != null)
		{
			// The member given to the listener is the current user's ID, so
			// SessionManager.currentUser has to be set whenever this event can arrive with a
			// listener registered.
			iuci.onQuadEvent(_groupUri, SessionManager.currentUser.getUserId(), _newDspName, _nRet);
		}
	}

	//于本地用户发起对话异常处理
	public static void java_FireNewCallWhenBusy2(String pCaller, int lCallType, String pData)
	{
		// Caller, call type and data are ignored.
		UcsLog.debug(TAG, "java_FireNewCallWhenBusy2");
	}

	public static void java_FireLogonResult(int _result, int nFiledCode)
	{
		UcsLog.debug(TAG, "java_FireLogonResult, " + _result + ", " + nFiledCode);
		// Nothing happens unless a login listener is set and the codec type is 0 or 3; the switch
		// below runs only inside that gate.
		if (ulci != null &&
				(SessionManager.codecType == 0 ||
						SessionManager.codecType == 3))
		{
			switch (_result)
			{
				// Success codes 200 and 202 produce no progress call.
				case HttpURLConnection.HTTP_OK:
				case HttpURLConnection.HTTP_ACCEPTED:
					break;

				// Result -1 reports step 0.
				case -1:
					ulci.onCheckProgress(0);
					break;

				case 0:
				{
					// For result 0 the failure code picks the step: 404 or 2 gives 1, 403 or 1
					// gives 2, 408 gives 3, any other gives 4; for example _result 0 with
					// nFiledCode 403 calls onCheckProgress(2).
					if (nFiledCode == HttpURLConnection.HTTP_NOT_FOUND
							|| nFiledCode == 2)
					{
						ulci.onCheckProgress(1);
					}
					else
					{
						if (nFiledCode == HttpURLConnection.HTTP_FORBIDDEN
								|| nFiledCode == 1)
						{
							ulci.onCheckProgress(2);
						}
						else if (nFiledCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
						{
							ulci.onCheckProgress(3);
						}
						else
						{
							ulci.onCheckProgress(4);
						}
					}
				}
				break;

				// Any other result reports step 4.
				default:
					ulci.onCheckProgress(4);
					break;
			}
		}
	}

	public static void java_FireLogoutServerSuccess()
	{
		UcsLog.debug(TAG, "java_FireLogoutServerSuccess");
		if (ulci != null)
		{
			// A finished server logout starts the login listener's check.
			ulci.onCheckStart();
		}
	}

	public static void java_FireAlreadyLogout(int nReason)
	{
		UcsLog.debug(TAG, "java_FireAlreadyLogout");
		// Only reason 8 starts the install step; every other reason is only logged.
		if (ulci != null && nReason == 8)
		{
			ulci.onInstallStart();
		}
	}

	public static void java_FireGotRegInfoNotify(int _resCode, FireLastLogInfo _para)
	{
		// Result code and payload are not used.
		UcsLog.debug(TAG, "java_FireGotRegInfoNotify");
	}



	/* 以下是IMCALLBACK事件 */

	/*************************************************************************************
	Name       : Java_FireCreateConfCallSuccess
	description: The conference call was created.
	Input      : [pConfURI]
	Output     : None
	Returns    : None
	Modify     :
	*************************************************************************************/
	public static void java_FireCreateConfCallSuccess(String pConfURI)
	{
		// The conference URI is not passed on.
		UcsLog.debug(TAG, "java_FireCreateConfCallSuccess");
	}

	public static void java_FireIMSConfEvent(int lType, int lParamCount, FireIMSConfEventPara pConfPara)
	{
		String sb = String.format(Locale.getDefault(), "OcxEventCallBack.FireIMSConfEvent lType[%d]", lType);
		UcsLog.debug(TAG, sb);

		// Type 1 reads pConfPara.fireConfControlEvent, so the native side has to fill that field
		// for this type.
		switch (lType)
		{
			case 1:
			{
				int iType = pConfPara.fireConfControlEvent.iType;
				int iResult = pConfPara.fireConfControlEvent.iResult;
				String typeLog = String.format(Locale.getDefault(), "java_FireIMSConfEvent iType[%d]", iType);
				UcsLog.debug(TAG, typeLog);

				switch (iType)
				{
					case 1:
					{
						// Success sends 20200 with the event as obj; the break here leaves the
						// inner switch, so the failure message below is not built.
						if (iResult == 200)
						{
							Message msg = Message.obtain();
							msg.obj = pConfPara.fireConfControlEvent;
							msg.what = 20200;
							CommonUtil.broadcastMessage(msg);
							UcsLog.debug(TAG, "OCX:create the conf success");
							break;
						}
						// Failures 402, 503, 486, 488 and 491 also send 20200, but with no obj;
						// any other failure code leaves what at 0, because Message.obtain returns
						// a cleared message, and that message is still broadcast.
						Message msg = Message.obtain();
						if (iResult == 402)
						{
							msg.what = 20200;
						}
						else if (iResult == 503)
						{
							msg.what = 20200;
						}
						else if (iResult == 486)
						{
							msg.what = 20200;
						}
						else if (iResult == 488)
						{
							msg.what = 20200;
						}
						else if (iResult == 491)
						{
							msg.what = 20200;
						}
						CommonUtil.broadcastMessage(msg);
					}
					break;

					case 2:
					{
						// 484 sends 20206, 486 sends 20207 and 202 sends 20202; any other result
						// broadcasts a message whose what is 0.
						Message msg = Message.obtain();
						if (iResult == 484)
						{
							msg.what = 20206;
						}
						else if (iResult == 486)
						{
							msg.what = 20207;
						}
						else if (iResult == 202)
						{
							msg.what = 20202;
						}
						CommonUtil.broadcastMessage(msg);
					}
					break;

					case 4:
					{
						String confUri = pConfPara.fireConfControlEvent.cConfURI;
						String confType;
						// Conference type 0 is reported as Audio and every other value as Video.
						if (pConfPara.fireConfControlEvent.iConfType == 0)
						{
							confType = "Audio";
						}
						else
						{
							confType = "Video";
						}
						UcsLog.debug(TAG, "--- conferenceURI = " + confUri + ", conferenceType = " + confType + " ---");
						if (iuci != null)
						{
							iuci.onConferenceNotify(confUri, confType);
						}
					}
					break;

					case 5:
					{
						// 202 sends 20203, 404 sends 20205 and 403 sends 20204; other results
						// broadcast what 0, and the same log text follows whatever the result was.
						Message msg = Message.obtain();
						if (iResult == 202)
						{
							msg.what = 20203;
						}
						else if (iResult == 404)
						{
							msg.what = 20205;
						}
						else if (iResult == 403)
						{
							msg.what = 20204;
						}
						CommonUtil.broadcastMessage(msg);
						UcsLog.debug(TAG, "OCX:create the conf success");
					}
					break;

					case 6:
					{
						UcsLog.debug(TAG, "OCX:notify delete me!");
						// Type 6 sends 20100 with no payload and ignores the result code.
						Message msg = Message.obtain();
						msg.what = 20100;
						CommonUtil.broadcastMessage(msg);
					}
					break;

					// Types 8, 11 and 16 only log, and 8 and 16 do so only on result 200.
					case 8:
						if (iResult == 200)
						{
							UcsLog.debug(TAG, "OCX:order success");
						}
						break;

					case 11:
						UcsLog.debug(TAG, "OCX:current conference is end!");
						break;

					case 16:
						if (iResult == 200)
						{
							UcsLog.debug(TAG, "OCX:modify order conf  success");
						}
						break;

					default:
						break;
				}
			}
			break;

			// lType 7 only writes this error log line.
			case 7:
				UcsLog.error(TAG, "--- ccci == null ---");
				break;

			// Types 11, 14 and 15 only log.
			case 11:
				UcsLog.debug(TAG, "OCX:get server time success");
				break;

			case 13:
			{
				// Ends every ordered conference reported by the query
				if (pConfPara.fireQueryConfResutStructEvent != null)
				{
					// Every entry with a non-empty conference URI gets its own hang-up request;
					// entries with an empty or null URI are skipped.
					FireQueryConfResutStructEvent[] confList = pConfPara.fireQueryConfResutStructEvent;
					for (int i = 0; i < confList.length; ++i)
					{
						String confUri = confList[i].cConfURI;
						if (!TextUtils.isEmpty(confUri))
						{
							IMSDispUICmdMethodPara hangUpPara = new IMSDispUICmdMethodPara();
							hangUpPara.HttpHangUpConfParam = new HTTP_HANGUP_CONF_EVENT_PARAM();
							hangUpPara.HttpHangUpConfParam.cConfURI = confUri;
							// The server field is "1_" followed by the characters at index 7 to 9
							// of the URI; a URI whose characters 7 to 9 are "xyz" gives "1_xyz".
							hangUpPara.HttpHangUpConfParam.cServer = "1_" + confUri.substring(7, 10);
							xcap.overOrderConf(hangUpPara);
						}
					}
				}
			}
			break;

			case 14:
				UcsLog.debug(TAG, "OCX:cancel order conf success");
				break;

			case 15:
				UcsLog.debug(TAG, "OCX:order conf time is up!!!");
				break;

			default:
				break;
		}
	}

	/*************************************************************************************
	Name       : Java_FireIMSListPresenceArrived
	description: Receive the buddy information.
	Input      : [pListURI]  - belongs to the list URI subscription packet.
				[pMemberURI] - published contact URI
				[pPresence]  - subscribers to the state information online.
				[pNote]      - subscribers to the note
	Output     : None
	Returns    : None
	Modify     :
	*************************************************************************************/
	
	public static void java_FireIMSListPresenceArrived(String pListURI, String pMemberURI,
			String pPresence, String pNote, int nTerminalType)
	{
		// The event is dropped only when both the member URI and the presence are empty; either
		// one alone is enough to go on.
		if (TextUtils.isEmpty(pMemberURI) && TextUtils.isEmpty(pPresence))
		{
			return;
		}

		UcsLog.debug(TAG, "java_FireIMSListPresenceArrived, " + pMemberURI + ", " + pPresence);
		if (iuci != null)
		{
			// The note and terminal type are not forwarded.
			iuci.onStringTripleEvent(pListURI, pMemberURI, pPresence);
		}
	}
	

	public static void java_FireIMSGotPersonSubInfo(int iResult, int nDelType, FireIMSGotUserInfoPara _para)
	{
		UcsLog.debug(TAG, "java_FireIMSGotPersonSubInfo, " + nDelType);
		// Only result 0 with a non-null payload reaches the listener; nDelType is only logged.
		if (iuci != null && _para != null)
		{
			if (iResult == 0)
			{
				iuci.onUserInfo(_para);
			}
		}
	}

	public static void java_FireIMSPersonSubInfoChanged(int nType, FireIMSPersonSubInfoChangedPara _para)
	{
		UcsLog.debug(TAG, "java_FireIMSPersonSubInfoChanged");
		if (iuci != null)
		{
			// The change type is dropped; the listener gets only the payload.
			iuci.onPersonSubInfoChanged(_para);
		}
	}

	public static void java_FireIMSSubResult(int _type, String _listUri, int _result)
	{
		UcsLog.debug(TAG, "java_FireIMSSubResult: " + _type + ", " + _listUri + ", " + _result);
		// Only subscription type 1 is forwarded; other types are only logged.
		if (_type == 1 && iuci != null)
		{
			iuci.onContactIntEvent(_listUri, _result);
		}

	}


	public static void java_FireIMSAssociatedIdentifyArrived(FireAssociatedIdentifyPara lpAssociatedIdentify)
	{
		UcsLog.debug(TAG, "java_FireIMSAssociatedIdentifyArrived");
	}

	public static void java_FireIMSGotOneListInfo(FireIMSGotUserInfoPara _para, int result, String uri)
	{
		UcsLog.debug(TAG, "java_FireIMSGotOneListInfo: " + uri + ", " + result);
		// Both the URI and the payload must be non-null, and the result code is passed on whatever
		// its value.
		if (uri != null && _para != null)
		{
			if (iuci != null)
			{
				iuci.onUserInfoWithCode(uri, _para, result);
			}
		}
	}


	public static void java_FireIMSGotUserInfo(FireIMSGotUserInfoPara lpUserInfo)
	{
		UcsLog.debug(TAG, "java_FireIMSGotUserInfo");
	}

	public static void java_FireIMSBatchPsEvent(int startIdx, int listSize, FireIMSPsEventPara[] psEventList)
	{
		UcsLog.debug(TAG, "java_FireIMSBatchPsEvent");
		// listSize is not forwarded; the listener gets the start index and the whole array.
		if (iuci != null)
		{
			iuci.onPsEventList(startIdx, psEventList);
		}
	}

	
	public static void java_FireIMSPsEvent(int iMode, FireIMSPsEventPara psEvent)
	{
		UcsLog.debug(TAG, "java_FireIMSPsEvent: " + psEvent.cURI + ", " + psEvent.cNote + ", " + psEvent.CTerminalType);
		// Only mode 0 events with a non-empty URI reach the listener; other modes are logged and
		// dropped.
		if (iMode == 0)
		{
			if (!TextUtils.isEmpty(psEvent.cURI) && iuci != null)
			{
				iuci.onPsEvent(psEvent);
			}
		}
	}

	
	public static void java_FireIMSMessageArrived(int lMsgType, String pMsgID, String pSenderURI,
			String pBody, String pSendTime, String pTo)
	{
		UcsLog.debug(TAG, "java_FireIMSMessageArrived, pSenderURI=" + pSenderURI);
		if (iuci != null)
		{
			// Type 1 is an ordinary message with all five strings; types 39, 43 and 44 pass only
			// the sender and body; any other type is dropped.
			switch (lMsgType)
			{
				case 1:
				{
					iuci.onFiveStringEvent(pMsgID, pSenderURI,
							pBody, pSendTime, pTo);
				}
				break;

				case 39:
				{
					iuci.onPairNotify(pSenderURI, pBody);
				}
				break;

				case 43:
				{
					iuci.onDeleteNotify(pSenderURI, pBody);
				}
				break;

				case 44:
				{
					iuci.onErrorEvent(pSenderURI, pBody);
				}
				break;

				default:
					break;
			}
		}
	}


	/*************************************************************************************
	Name       : java_FireIMSGotMyPresenceRule
	description: 获取到自己的呈现规则event通知，如授权策略、私有列表ID。
	Input      : [nRuleCount]          -- 授权策略总条数
				[nRuleIndex]          -- 授权策略索引
				[lpRuleInfo]          -- IMSPresenceRuleInfo，结构参见IMSPresenceRuleInfo定义，通知的RuleSet（规则集）
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireIMSGotMyPresenceRule(int nRuleCount, int nRuleIndex, String lpRuleInfo)
	{
		// Rule count, index and rule text are not used.
		UcsLog.debug(TAG, "java_FireIMSGotMyPresenceRule");
	}
	 
	public static void java_FireIMSLoadAddrListResult(int iResult, int nGroupIDCount,
			int nContactIDCount, PersonListInfoList[] personListInfoList)
	{
		// Results and lists are ignored.
		UcsLog.debug(TAG, "java_FireIMSLoadAddrListResult");
	}

	public static void java_FireIMSGotDeptAddrListResult(int iResult, int nTotalGroupCount, int nCurGroupIndex, Object lpPersonListInfoList)
	{
		UcsLog.debug(TAG, "java_FireIMSGotDeptAddrListResult");
	}

	public static void java_FireIMSSearchAddrListResult(int result, int SearhCondition, FireEmployeInfoPara EmployeInfo)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchAddrListResult");
	}

	public static void java_FireIMSSearchOneUserOnlineResult(int iResult, int nLength, String userUri, String phoneNum, String userMail, int iTerminaltype, String lpNote)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchOneUserOnlineResult");
	}

	public static void java_FireIMSGotGroupInfo(FireIMSGotGroupInfoPara offlineMsgPara)
	{
		UcsLog.debug(TAG, "java_FireIMSGotGroupInfo");
	}

	/*************************************************************************************
	Name       : Java_FireIMSSearchUserResult
	description: 搜索结果。应用根据业务需要进行相应处理
	Input      : [result]    - 搜索结果
				[userUri]   - 搜索到的用户号码URI
				[userName]  - List name (the user did not modify the default name)
				[phoneNumber] - 用户电话号码
				[iTerminaltype] - 用户终端类型
				[lpNote]    - 用户note
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireIMSSearchUserResult(int result, String userUri, String userName, String phoneNumber, int iTerminaltype, String lpNote, int nCodecType)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchUserResult");
		if (iuci != null)
		{
			// Every field, including the codec type, goes to the listener unchanged.
			iuci.onUserSearchResult(result, userUri, userName, phoneNumber, iTerminaltype, lpNote, nCodecType);
		}
	}

	public static void java_FireIMSSearchUserByEmailResult(int result, String userUri, String userName, String userMail, int iTerminaltype, String lpNote, int nCodecType)
	{
		// Only the result code is logged; nothing is forwarded.
		UcsLog.debug(TAG, "java_FireIMSSearchUserByEmailResult, " + result);
	}

	public static void java_FireIMSSearchUserByURIResult(int result, String userUri, String userName, String userMail, int iTerminaltype, String lpNote, int nCodecType)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchUserByURIResult, " + result);
	}

	/*************************************************************************************
	Name       : Java_FireIMSSetUserInfoResult
	description: 修改联系人信息的时候，返回设置结果
	Input      : [iResult] - 设置用户信息的结果
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireIMSSetUserInfoResult(int iResult, int nInfoSetType)
	{
		UcsLog.debug(TAG, "java_FireIMSSetUserInfoResult, " + iResult);
		if (iuci != null)
		{
			// Only the result code reaches the listener; nInfoSetType is dropped.
			iuci.onUiCommand(iResult);
		}
	}

	public static void java_FireIMSPGroupListPresenceArrived(String pListURI, String pMemberURI,
			String pPresence, String pNote)
	{
		UcsLog.debug(TAG, "java_FireIMSPGroupListPresenceArrived");
	}

	public static void java_FireIMSGotOnePrivateList(String listUri, int totalCount, String[] list)
	{
		UcsLog.debug(TAG, "java_FireIMSGotOnePrivateList");

	}

	public static void java_FireIMSSenderCancelSend(int fileID, String tbxChannelNum)
	{
		UcsLog.debug(TAG, "java_FireIMSSenderCancelSend");

	}

	public static void java_FireIMSReceiverCancelReceive(int fileID, String tbxChannelNum)
	{
		UcsLog.debug(TAG, "java_FireIMSReceiverCancelReceive");
	}

	public static void java_FireIMSRecvFileTransReq(String fromUri, String fileID, int fileSize, String fileName, String fileUri)
	{
		UcsLog.debug(TAG, "java_FireIMSRecvFileTransReq");
	}

	public static void java_FireIMSFileTransRate(String fileURI, int fileID, int sendPercent)
	{
		UcsLog.debug(TAG, "java_FireIMSFileTransRate");
	}

	public static void java_FireIMSRecvFile(String pFileID, byte[] iSize, int flag, String pFileName, String poff, int pnum, int result, byte[] filecontent)
	{
		UcsLog.debug(TAG, "java_FireIMSRecvFile");
	}

	public static void java_FireIMSGotMsgList(int iMsgType, int nListNum, FireIMSGotMsgList[] lpMsgList)
	{
		UcsLog.debug(TAG, "java_FireIMSGotMsgList, iMsgType = " + iMsgType + ", iListNum = " + nListNum);

		if (iuci != null)
		{
			// nListNum is not used; every branch walks the array by its own length.
			switch (iMsgType)
			{
				case 1:
				{
					// Deliver the messages in runs grouped by consecutive sender
					List<FireIMSGotMsgList> list = new ArrayList<FireIMSGotMsgList>();

					// Messages are delivered in runs of consecutive entries from the same sender;
					// senders A, A, B, A give three calls, with [A, A], [B] and [A].
					String strSender = lpMsgList[0].cSender;

					for (int i = 0; i < lpMsgList.length; ++i)
					{
						if (!strSender.equals(lpMsgList[i].cSender))
						{
							// The same list object is cleared and refilled after each call, so a
							// listener that keeps the list beyond the call will see its contents
							// change.
							iuci.onListResult(list.size(), list);
							list.clear();
							strSender = lpMsgList[i].cSender;
						}
						list.add(lpMsgList[i]);
					}
					// Flushes the last run, which the loop never delivers because no sender change
					// follows it.
					if (list.size() > 0)
					{
						iuci.onListResult(list.size(), list);
					}
				}
				break;

				case 39:
				{
					// Type 39 entries are passed one at a time as sender and body pairs.
					for (int i = 0; i < lpMsgList.length; ++i)
					{
						iuci.onPairNotify(lpMsgList[i].cSender, lpMsgList[i].pBody);
					}
				}
				break;

				case 43:
				{
					// Type 43 entries are passed one at a time to onDeleteNotify.
					for (int i = 0; i < lpMsgList.length; ++i)
					{
						iuci.onDeleteNotify(lpMsgList[i].cSender, lpMsgList[i].pBody);
					}
				}
				break;

				// Other message types are dropped.
				default:
				{
				}
				break;
			}
		}
	}

	public static void java_FireIMSCallEvent(int lIndex, String jRegID, Object pAddParam)
	{
		String sb = String.format(Locale.getDefault(), "java_FireIMSCallEvent lType[%d] lpCaller[%s]", lIndex, jRegID);
		UcsLog.debug(TAG, sb);

		// Index 3 or 5 sends 10013 with the index in arg1; any other index broadcasts a message
		// whose what and arg1 are 0. jRegID and pAddParam are only logged or ignored.
		Message msg = Message.obtain();
		if (lIndex == 3) {
			msg.arg1 = 3;
			msg.what = 10013;
		}
		else if (lIndex == 5) {
			msg.arg1 = 5;
			msg.what = 10013;
		}
		CommonUtil.broadcastMessage(msg);
	}

	public static void java_FireIMSDispUICmdResult(int nSetType, FireIMSDispUICmdResultPara setPara)
	{
		UcsLog.debug(TAG, String.format("java_FireIMSDispUICmdResult iType[%d]", nSetType));
		// Set type 22 carries a URL whose nType picks the follow-up request: 1 fetches offline or
		// pidf-rlmi content by path, 2 updates ICE, 3 changes the password, 4 looks up list info.
		if (nSetType == 22)
		{
			if (setPara.ReceiveHttpURL != null)
			{

				if (setPara.ReceiveHttpURL.nType == 1)
				{
					// The offline-message path is tested first, so a URL containing both paths
					// goes there; a type-1 URL with neither path is ignored.
					if (setPara.ReceiveHttpURL.cHttpURL.contains("/services/offlinemsg/"))
					{
						UcsLog.debug(TAG, "--- doIMSGetOfflineMsg ---");
						xcap.doIMSGetOfflineMsg(setPara.ReceiveHttpURL.cHttpURL);
					}
					else if (setPara.ReceiveHttpURL.cHttpURL.contains("/services/pidf-rlmi/"))
					{
						UcsLog.debug(TAG, "--- doIMSGetHttpURLMsg ---");
						xcap.doIMSGetHttpURLMsg(setPara.ReceiveHttpURL.cHttpURL);
					}
				}
				else if (setPara.ReceiveHttpURL.nType == 2)
				{
					UcsLog.debug(TAG, "--- Update ICE result ---");
					xcap.updateICEmessage(setPara.ReceiveHttpURL.cHttpURL);
				}
				else if (setPara.ReceiveHttpURL.nType == 3)
				{
					xcap.bIMSChgMyPassWord(setPara.ReceiveHttpURL.cHttpURL);
				}
				else if (setPara.ReceiveHttpURL.nType == 4)
				{
					// The second argument is always the string "0".
					xcap.bIMSSearchOneListInfo(setPara.ReceiveHttpURL.cHttpURL, "0");
				}
			}
		}
		else if (nSetType == 16)
		{
			// Set type 16 forwards a group display-name change; the member URI is passed through
			// CommonUtil.stripSipPrefix first, and any other set type is ignored.
			if (iuci != null)
			{
				String pGroupURI = setPara.SetGroupInfo.cGroupURI;
				String pMemberURI = CommonUtil.stripSipPrefix(setPara.SetGroupInfo.cMemberURI);
				String pDisplayName = setPara.SetGroupInfo.cNewDispName;
				int nResult = setPara.SetGroupInfo.iResultCode;
				iuci.onQuadEvent(pGroupURI, pMemberURI, pDisplayName, nResult);
			}
		}
	}

	public static void java_FireIMSReqJoinMyPublicGroup(FireGroupJoinPara groupJoinPara)
	{
		UcsLog.debug(TAG, "java_FireIMSReqJoinMyPublicGroup");

		if (iuci != null)
		{
			// The join request payload is passed on unchanged.
			iuci.onGroupJoin(groupJoinPara);
		}
	}

	public static void java_FireIMSReqJoinPublicGroupResult(String lpPublicGroup, String pDpName, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSReqJoinPublicGroupResult");
		if (iuci != null)
		{
			// Group URI, display name and result all reach the listener.
			iuci.onJoinGroupResult(lpPublicGroup, pDpName, result);
		}
	}

	public static void java_FireIMSReqJoinPublicGroupSendResult(String lpPublicGroup, String pDpName, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSReqJoinPublicGroupSendResult");
		if (iuci != null)
		{
			// The display name is not forwarded.
			iuci.onJoinRequestSent(lpPublicGroup, result);
		}
	}

	public static void java_FireIMSInvitedToPublicGroup(FireIMSGotAddressListPara fireIMSGotAddressListPara)
	{
		// This overload takes an address-list payload and only logs; the one below takes an invite
		// payload, and the native side tells them apart by signature.
		UcsLog.debug(TAG, "java_FireIMSInvitedToPublicGroup");
	}

	public static void java_FireIMSInvitedToPublicGroup(FireGroupInvitePara groupInvitePara)
	{
		UcsLog.debug(TAG, "java_FireIMSInvitedToPublicGroup");

		// Both the listener and the payload must be non-null.
		if (iuci != null && groupInvitePara != null)
		{
			iuci.onGroupInvite(groupInvitePara);
		}
	}

	public static void java_FireIMSPublicGroupInviteResult(String lpPublicGroup, String memberUri, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSPublicGroupInviteResult");
		if (iuci != null)
		{
			// The listener receives the member URI first and the group second, the reverse of this
			// method's parameter order.
			iuci.onGroupInviteResult(memberUri, lpPublicGroup, result);
		}
	}

	public static void java_FireIMSPublicGroupMemberNotify(int iGroupType, String groupUri, String groupAdminUri, String MemberUri, String MemberName, String MemberNote, String MemberDpName, String OtherUri, String subType, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSPublicGroupMemberNotify");

		if (iuci != null)
		{
			// Only the group type, group URI, member URI, member name and other URI are passed;
			// the admin, note, display name, sub type and result are dropped.
			iuci.onStatusUpdate(iGroupType, groupUri, MemberUri, MemberName, OtherUri);
		}
	}

	public static void java_FireIMSLeavePublicGroupResult(String subType, String lpPublicGroup, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSLeavePublicGroupResult");

		if (iuci != null)
		{
			// Sub type, group and result are passed through.
			iuci.onDeleteEventCode(subType, lpPublicGroup, result);
		}
	}

	public static void java_FireIMSDeleteMeInPublicGroup(String lpPublicGroupName)
	{
		UcsLog.debug(TAG, "java_FireIMSDeleteMeInPublicGroup");
		if (iuci != null)
		{
			// Always reports HTTP_OK through onIntResult, the same method that
			// java_FireIMSDeletePublicGroupResult calls with a real result code.
			iuci.onIntResult(lpPublicGroupName, HttpURLConnection.HTTP_OK);
		}
	}

	public static void java_FireIMSCreatePublicGroupResult(String groupUri, String groupName, int result, int iMsgType)
	{
		UcsLog.debug(TAG, "java_FireIMSCreatePublicGroupResult");
		// Only message type 2 is forwarded; other types are only logged.
		if (iMsgType == 2 && iuci != null)
		{
			iuci.onSearchResultWithCode(groupUri, groupName, result);
		}
	}

	public static void java_FireIMSModifyPublicGroupResult(String groupUri, int iAttributeNum, String pAttributeType, int iBAttributeFlag, int iStatus)
	{
		UcsLog.debug(TAG, "java_FireIMSModifyPublicGroupResult");
		if (iuci != null)
		{
			// iBAttributeFlag is dropped; the other attribute fields and the status are passed.
			iuci.onTaggedIntEvent(groupUri, iAttributeNum, pAttributeType, iStatus);
		}
	}

	public static void java_FireIMSDeletePublicGroupResult(String lpPublicGroup, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSDeletePublicGroupResult");
		if (iuci != null)
		{
			// The real deletion result goes through the same listener method as a removal notice.
			iuci.onIntResult(lpPublicGroup, result);
		}
	}

	public static void java_FireIMSPublicGroupDeleted(String lpPublicGroup)
	{
		UcsLog.debug(TAG, "java_FireIMSPublicGroupDeleted");
		if (iuci != null)
		{
			// Only the group identifier is passed.
			iuci.onPublicGroupDeleted(lpPublicGroup);
		}
	}

	public static void java_FirePublicGroupAttributeChanged(String lpPublicGroup, int iAttributeNum, String pAttributeType, int iStatus)
	{
		// The attribute change is not forwarded.
		UcsLog.debug(TAG, "java_FirePublicGroupAttributeChanged");
	}

	public static void java_FireIMSGotOnePublicGroup(int result, String lpPublicGroup, String pDisplayName, String pDisplayMemberName, int iNodeNum, FireAttributeTypePara pAttributeType, int memberNum, EntryTypeArray[] pGroupID)
	{
		UcsLog.debug(TAG, "java_FireIMSGotOnePublicGroup: " + pDisplayMemberName + ", " + result);
		if (iuci != null)
		{
			// Only 200 or 202 is forwarded; the listener never sees a failed lookup.
			if (result == 200 || result == 202)
			{
				iuci.onAttributeList(lpPublicGroup, pDisplayName, pDisplayMemberName, iNodeNum, pAttributeType, memberNum, pGroupID);
			}
		}
	}

	public static void java_FireIMSInviteToMyPuGroupSendResult(String groupURI, String cMemberInfo, String pDpName, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSInviteToMyPuGroupSendResult: " + iResult);
		if (iuci != null)
		{
			// All four values are forwarded, the result code included.
			iuci.onStringEventWithCode(groupURI, cMemberInfo, pDpName, iResult);
		}
	}

	public static void java_FireIMSDoPublicGroupInviteResult(int iCallerOrCallee, String lpPublicGroup, String pGroupDpName, String pCallerName, int iResultCode)
	{
		UcsLog.debug(TAG, "java_FireIMSDoPublicGroupInviteResult, " + iResultCode);
		// Only the role value 1 is handled; any other value is logged and ignored.
		if (iCallerOrCallee == 1)
		{
			if (iuci != null)
			{
				// Success passes the group and its display name; 404 shows a toast; other codes do
				// nothing, and the toast appears only while a UI listener is set.
				if (iResultCode == HttpURLConnection.HTTP_OK || iResultCode == HttpURLConnection.HTTP_ACCEPTED)
				{
					iuci.onStringPairEvent(lpPublicGroup, pGroupDpName);
				}
				else if (iResultCode == HttpURLConnection.HTTP_NOT_FOUND)
				{
					CommonUtil.showToast(mContext.getString(R.string.home_notfound));
				}
			}
		}
	}

	public static void java_FireIMSDoGroupJoinReqResult(String lpPublicGroup, String pDpName, String reason, int iResultCode)
	{
		UcsLog.debug(TAG, "java_FireIMSDoGroupJoinReqResult, " + iResultCode);

		// Unlike most handlers this one does not need a listener: on 200 or 202 it strips the
		// group URI and fetches the group's information with the flag set to true.
		if (iResultCode == HttpURLConnection.HTTP_OK || iResultCode == HttpURLConnection.HTTP_ACCEPTED)
		{
			String memberUri = CommonUtil.stripSipPrefix(lpPublicGroup);
			ImsRequests.getPublicGroupInfo(memberUri, true);
		}
		else if (iResultCode == HttpURLConnection.HTTP_NOT_FOUND)
		{
			// 404 shows the not-found toast; other failure codes are only logged.
			CommonUtil.showToast(mContext.getString(R.string.home_notfound));
		}
	}
	
	public static void java_FireIMSLeaveChatRoom(String lpRoomURI)
	{
		UcsLog.debug(TAG, "java_FireIMSLeaveChatRoom");

	}

	public static void java_FireIMSDelFromMyPuGroupResult(String cGroupInfo, String cMemberInfo, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSDelFromMyPuGroupResult");
		if (iuci != null)
		{
			// The result code is passed through with the group and member.
			iuci.onTripleIntEvent(cGroupInfo, cMemberInfo, iResult);
		}
	}

	public static void java_FireIMSSearchUserByDNameResult(int result, int userNum, String pDisplayName, FireIMSSearchUserByDNamePara[] userList)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchUserByDNameResult, " + result);

		if (iuci != null)
		{
			// All four values are forwarded.
			iuci.onUserSearchByDName(result, userNum, pDisplayName, userList);
		}
	}

	public static void java_FireIMSGotGroupAllHistoryMsgList(int lTotalMsgNum, int lMsgCount, String lpGroupUri, String lpStartIndex, FireGroupHistoryMsgPara[] pHisMsgList)
	{
		UcsLog.debug(TAG, "java_FireIMSGotGroupAllHistoryMsgList");
		if (iuci != null)
		{
			// The history page is forwarded whole.
			iuci.onGroupHistoryMsgs(lTotalMsgNum, lMsgCount, lpGroupUri, lpStartIndex, pHisMsgList);
		}
	}

	public static void java_FireIMSGotGroupHistoryMsgList(int lTotalMsgNum, int lMsgCount, int lOffset, String lpGroupUri, String lpStartIndex, FireGroupHistoryMsgPara[] pHisMsgList)
	{
		// This variant, which adds an offset, is not forwarded.
		UcsLog.debug(TAG, "java_FireIMSGotGroupHistoryMsgList");
	}

	public static void java_FireIMSGotAddressList(int iResult, int nType, FireIMSGotAddressListPara[] personList)
	{
		UcsLog.debug(TAG, "java_FireIMSGotAddressList");

	}

	public static void java_FireIMSDeletePrivateGroupResult(String pGroupInfo, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSDelPrivateGroupListResult");

	}

	public static void java_FireIMSDelPrivateGroupListResult(String pGroupInfo, String pMemberInfo, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSDelPrivateGroupListResult");
	}

	public static void java_FireIMSInvitedToTmpPublicGroup(FireGroupInvitePara InvitePara)
	{
		UcsLog.debug(TAG, "java_FireIMSInvitedToTmpPublicGroup");

	}

	public static void java_FireIMSInvitedToChatRoom(String lpChatRoomName, String lpopponent, String lpRoomUri)
	{
		UcsLog.debug(TAG, "java_FireIMSInvitedToChatRoom");
	}

	public static void java_FireIMSJoinChatRoomResult(int result, String lpName, String lpDisplayName)
	{
		UcsLog.debug(TAG, "java_FireIMSJoinChatRoomResult");

	}

	public static void java_FireIMSCreateChatRoomResult(String lpDisplayName, int result, String lpDesp, String lpRoomUri)
	{
		UcsLog.debug(TAG, "java_FireIMSCreateChatRoomResult");

	}

	public static void java_FireIMSSearchPuGroupResult(int result, String lpGroupIdentity, FirePublicGroupExplorerPara[] pSearchPublicGroupList)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchPuGroupResult, " + result);

		if (iuci != null)
		{
			// Result, identity and group list go to the listener whatever the result code.
			iuci.onPublicGroupList(result, lpGroupIdentity, pSearchPublicGroupList);
		}
	}

	public static void java_FireIMSSearchPublicGroupFailed(String lpGroupIdentity)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchPublicGroupFailed");
	}

	public static void java_FireIMSGetPublicGroupInfoListFailed(String lpPublicGroup, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSGetPublicGroupInfoListFailed");
	}

	public static void java_FireIMSSearchGroupInfoResult(int result, String lpPublicGroup, String pDisplayName, FireIMSSearchGroupInfo groupInfo)
	{
		UcsLog.debug(TAG, "java_FireIMSSearchGroupInfoResult");
		// Only 200 or 202 with a listener set is forwarded.
		if (iuci != null && (result == 200 || result == 202))
		{
			iuci.onGroupInfoSearched(lpPublicGroup, pDisplayName, groupInfo);
		}
	}

	public static void java_FireIMSGotChatRoomUserInfo(FireConInfoPara pConInfo, FireChatRoomUserInfoPara[] pUserInfo)
	{
		UcsLog.debug(TAG, "java_FireIMSGotChatRoomUserInfo");

	}

	public static void java_FireIMSCopyPrivateGroupListResult(String srcListURI, int nResult, String userNum, int nLength)
	{
		UcsLog.debug(TAG, "java_FireIMSCopyPrivateGroupListResult");

	}

	public static void java_FireIMSAddListResult(String lpNewListURI, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSAddListResult");

	}

	public static void java_FireIMSDelListResult(String lpListURI, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSDelListResult");

	}

	public static void java_FireIMSAddRLSMemberResult(String listUri, String memberUri, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSAddRLSMemberResult");

	}

	public static void java_FireIMSDeleteRLSMemberResult(String listUri, String memberUri, int result)
	{
		UcsLog.debug(TAG, "java_FireIMSDeleteRLSMemberResult");

	}

	public static void java_FireIMSWatcherSubscribeMe(String subType, String jRegID, String lpSubscribeDisplayName, String lpSubscribeNote)
	{
		UcsLog.debug(TAG, "java_FireIMSWatcherSubscribeMe");

	}

	public static void java_FireIMSGotOneRLS(int nType, String lpListURI, String pListDP, String pListID, int iFlag, String pNote)
	{
		UcsLog.debug(TAG, "java_FireIMSGotOneRLS");

	}

	public static void java_FireIMSGotOneWatcher(String lpWatcherID, String lpWatcherState)
	{
		UcsLog.debug(TAG, "java_FireIMSGotOneWatcher");

	}

	/*************************************************************************************
	Name       : Java_FireIMSModifyOneListDpNameResult
	description: Modify a list of contacts result.
	Input      : [listUri]
				[pListName]
				[iResult]
	Output     : none
	Returns    : none
	Modify     :
	*************************************************************************************/
	public static void java_FireIMSModifyOneListDpNameResult(String listUri, String pListName, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSModifyOneListDpNameResult");
	}


	/**************************************************************************************************
	Name       : Java_FireIMSRuleSetEvent
	description: 授权规则 event通知.
	Input      : [nNoticeType]  -设置规则集通知的类型(0 : 获取授权规则 ，1:授权规则被修改，2：授权规则增加， 3：授权规则删除)
				[structPara]   -参数，随通知类型变化，见FireIMSRuleSetEventPara。
	Output     : none
	Returns    : none
	Modify     :
	**************************************************************************************************/
	public static void java_FireIMSRuleSetEvent(int nNoticeType, FireIMSRuleSetEventPara structPara)
	{
		UcsLog.debug(TAG, "java_FireIMSRuleSetEvent");
	}

	public static void java_FireIMSSetPresenceRulesResult(String lpRuleSet, int iResult)
	{
		UcsLog.debug(TAG, "java_FireIMSSetPresenceRulesResult");
	}

	public static void java_reportIceMessage(String message)
	{
		// Passes the native message straight to xcap with no logging and no filtering.
		xcap.updateICEmessage(message);
	}

	public static void java_FireIMSAttachMessageArrived(String msgId,String uiAbsUri,String p1,String p2,String p3,String p4)
	{
		UcsLog.debug(TAG, "java_FireIMSAttachMessageArrived");
	}

	public static void java_FireIMSSearchUserByPhoneResult(int result, String clientAbsUri, String clientDisplayName,String clientPhoneNumber, int clientType, String clientStatusNote, int handleReason)
	{
        UcsLog.debug(TAG, "java_FireIMSSearchUserByPhoneResult, " + result);
	}

	public static void java_FireIMSSendMessageResult(FireSendMessageResultPara para)
	{
		UcsLog.debug(TAG, "java_FireIMSSendMessageResult, " + para.nType);

		if (iuci != null)
		{
			// nType is cast to int before the switch; 1 is a send result, 39 a failure and 42 an
			// acknowledgement, and any other type is dropped.
			switch ((int)para.nType)
			{
				case 1:
				{
					iuci.onSendMessageResult(para);
				}
				break;

				case 39:
				{
					iuci.onSendMessageFailed(para);
				}
				break;

				case 42:
				{
					iuci.onSendMessageAck(para);
				}
				break;

				default:
				{

				}
				break;
			}
		}

	}
	public static void java_FireIMSSendMessageReport(String msgId,String subType,String strResult)
	{
		UcsLog.debug(TAG, "java_FireIMSSendMessageReport");
		if (iuci != null)
		{
			// The three report strings are passed in the order received.
			iuci.onTripleStringEvent(msgId, subType, strResult);
		}
	}

	public static void java_FireSetUserIdenVerifyResult(int result)
	{
		// The result is not used.
		UcsLog.debug(TAG, "java_FireSetUserIdenVerifyResult");
	}

	public static void java_FireSetUserRelateInfoResult(int result, String phoneNumber)
	{
		UcsLog.debug(TAG, "java_FireSetUserRelateInfoResult, " + result);
		if (iuci != null)
		{
			// Uses the same listener method as java_FireChangeUsername4Account, with the phone
			// number in the second argument.
			iuci.onOperationResult(result, phoneNumber);
		}
	}

}
