/*
 * Drives sign-in, registration and account upkeep. Each public method sends a request whose
 * callback gets this manager and posts its outcome to the handler stored under the constructor's
 * id in the SessionManager's concurrent cache. The static helpers and package methods serve
 * follow-up fetches: user details, incremental sync, publisher subscription, news and welcome
 * videos. loginWithPassword either logs on over SIP directly or first queries a login id. login
 * saves the account, then sends post-login queries and starts services. unregisterHandler drops
 * the cached handler.
 */
package com.talletia.ucs.sdk.session;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.NewsItem;
import com.talletia.ucs.sdk.entity.SyncVersion;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.entity.VideoInfo;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.request.action.AuthCodeRequest;
import com.talletia.ucs.sdk.request.action.CreateUserRequest;
import com.talletia.ucs.sdk.request.action.FriendMapQueryRequest;
import com.talletia.ucs.sdk.request.action.IncrementalQueryRequest;
import com.talletia.ucs.sdk.request.action.LoginActiveUserRequest;
import com.talletia.ucs.sdk.request.action.LoginQueryRequest;
import com.talletia.ucs.sdk.request.action.PublicMsgQueryRequest;
import com.talletia.ucs.sdk.request.action.PublicSubscribeRequest;
import com.talletia.ucs.sdk.request.action.ResetPwdRequest;
import com.talletia.ucs.sdk.request.action.SearchRegUsersRequest;
import com.talletia.ucs.sdk.request.action.SubscribedPublisherQueryRequest;
import com.talletia.ucs.sdk.request.action.UserDetailRequest;
import com.talletia.ucs.sdk.request.action.VideoQueryRequest;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.update.UpdateManager;
import com.talletia.ucs.service.ContactService;
import com.talletia.ucs.service.PublicVideoDownloadService;
import com.talletia.ucs.service.UserBehaviourService;
import com.talletia.xcap.data.Global;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides methods for account management.
 * 
 */
public class LoginManager {
	/**
	 * Key under which handler is stored in the concurrent cache; unregisterHandler removes the
	 * entry by this key.
	 */
	private String handlerKey;
	// Handler to send updates to.
	Handler handler;

	/**
	 * Session state and database manager taken from the application singleton; the static helpers
	 * reach them through the manager they are given.
	 */
	SessionManager appConfig;
	UcsDatabaseManager dataStore;

	
	//Support Section
	final static String TAG = LoginManager.class.getSimpleName();

	
	/**
	 * Constructor to initialize state.
	 */
	public LoginManager(String id, Handler handler) {
		UcsDatabaseManager database = UCSApplication.getInstance().getSdkManager();
		this.appConfig = UCSApplication.getInstance().getDataStore();
		this.dataStore = UCSApplication.getInstance().getSdkManager();

		// Register message handler.
		appConfig.getConcurrentCache().put(id, handler);

		this.handlerKey = id;
		this.handler = handler;
	}

	public static boolean isValidAccount(String userName) {

		// Matches only when the whole string is 8 to 16 ASCII letters or digits. For example,
		// abcd1234 passes, while abc123 (too short) and abcd_1234 (underscore) fail.
		Pattern pat = Pattern.compile("[0-9a-zA-Z]{8,16}");
		Matcher matcher = pat.matcher(userName);
		
		return matcher.matches();
	}
	/**
	 * Makes three scans over neighbouring characters, each stopping at the first pair whose
	 * difference is not +1, -1 or 0. For example, "abcd" never breaks the first scan, so the
	 * result is true. "abca" breaks all three scans, giving false. Strings of length 0 or 1 never
	 * enter the loops and return true.
	 */
	public static boolean hasSequentialChars(String userName){
		int len = userName.length();
		boolean notContinuousAscend = false;
		boolean notContinuousDescend = false;
		boolean sqrtFlag = false;
		sqrtFlag = false;
		for(int i = 1 ; i < len ; i++)
		{
			if(userName.charAt(i) - userName.charAt(i-1) != 1)
			{
				sqrtFlag = true;
				break;
			}
		}
		// sqrtFlag is reset after each scan so the next scan starts clear; the third scan's value
		// is read directly in the return.
		notContinuousAscend = sqrtFlag;
		sqrtFlag = false;
		
		for(int i = 1 ; i < len ; i++)
		{
			if(userName.charAt(i) - userName.charAt(i-1) != -1)
			{
				sqrtFlag = true;
				break;
			}
		}
		notContinuousDescend = sqrtFlag;
		sqrtFlag = false;
		for(int i = 1 ; i < len ; i++)
		{
			if(userName.charAt(i) - userName.charAt(i-1) != 0)
			{
				sqrtFlag = true;
				break;
			}
		}

		// True when all characters ascend, descend or repeat one by one.
		return !notContinuousAscend || !notContinuousDescend || !sqrtFlag;
	}

	/**
	 * Loads the stored detail when the cached user has none, because its version goes into the
	 * request. UserDetailCallback gets the manager, id and user to handle the reply.
	 */
	static void fetchUserDetail(LoginManager manager, String userId) {
		UserInfo info = manager.appConfig.getSessionStore().getUser(userId);
		if (info.getDetail() == null) {
			info.setDetail(manager.dataStore.queryUserDetail(info.getUserId(), info.getOwnerId()));
		}
		new UserDetailRequest(new UserDetailCallback(manager, userId, info))
				.setUserLogin(info.getUserId())
				.setVersion(info.getDetail().getVersion())
				.executePostWithoutSession();
	}

	/**
	 * With no stored sync version for this owner and target, the request asks from version "0";
	 * otherwise it asks from the stored version.
	 */
	static void requestIncrementalSync(LoginManager manager, String owner, String target) {
		SyncVersion syncVersion = manager.dataStore.getSyncVersion(owner, target);
		String version = syncVersion == null ? "0" : String.valueOf(syncVersion.getVersion());
		new IncrementalQueryRequest(new IncrementalSyncCallback(manager, owner, target))
				.setTarget(target)
				.setVersion(version)
				.executePostWithoutSession();
	}

	/**
	 * Subscribes the current user to the publisher with operFlag "1"; the instance method of the
	 * same name delegates here.
	 */
	static void subscribePublisher(LoginManager manager, String publisherId) {
		UcsLog.debug(TAG, "doSubsribePublisher start");
		new PublicSubscribeRequest(new SubscribePublisherCallback(manager, publisherId))
				.setPublisher(publisherId)
				.setSubscriber(SessionManager.currentUser.getUserId())
				.setOperFlag("1")
				.executePostWithoutSession();
	}
	

	/**
	 * Fetches the news the publisher issued after the newest one stored for ownerId.
	 */
	final void searchPublisherNews(String ownerId, String publisherId) {
		// The newest stored item's issue time is sent as the etag, or "0" when no item is stored.
		NewsItem latest = dataStore.getLatestNewsInfo(ownerId, publisherId);
		new PublicMsgQueryRequest(new SearchPublisherNewsCallback(this, ownerId, publisherId))
				.setPublicLogin(publisherId)
				.setEtag(latest == null ? "0" : String.valueOf(latest.getIssueTime()))
				.executePostWithoutSession();
	}

	/**
	 * Fetches the publisher's welcome video when it differs from the stored one.
	 */
	final void searchPublisherWelcomeVideo(String publisherId) {
		UserInfo publisher = appConfig.getSessionStore().getUser(publisherId);
		// An empty etag is sent when no video is stored for this publisher and owner.
		VideoInfo video = dataStore.getPublicInfo(publisher.getUserId(), publisher.getOwnerId());
		new VideoQueryRequest(new WelcomeVideoCallback(this, publisherId, publisher))
				.setPublicLogin(publisherId)
				.setEtag(video == null ? "" : video.getVideoEtag())
				.executePostWithoutSession();
	}

	final void subscribePublisher(String publisherId) {
		subscribePublisher(this, publisherId);
	}

	/**
	 * Query friend recommendations changed since the stored etag.
	 */
	final void syncFriendRecommend() {
        // An empty string is sent when no etag has been saved under friend_recommend_etag.
        SharedPreferences preferences = CommonUtil.getUserPreferences();
        String etag = preferences.getString("friend_recommend_etag", "");
        FriendMapQueryRequest request = new FriendMapQueryRequest(new FriendRecommendCallback(this));
        request.setUserLogin(SessionManager.currentUser.getUserId())
        		.setEtag(etag)
        		.executePostWithoutSession();
	}
	
	/**
	 * Check for update.
	 */
	public final void checkUpdate() {
		UcsLog.debug(TAG, "start check update");
        // The downloading flag is raised before the lookup. DomainResolveTask runs on a new thread
        // because InetAddress.getByName can block on the network.
        UpdateManager.downloading = true;
		Thread thread = new Thread(new DomainResolveTask(this));
		thread.start();
	}

	public final void login(LoginInfo info) {
		// Name and photo index are copied from currentUser, so it must be set before login is
		// called.
		info.setUserName(SessionManager.currentUser.getUserName());
		info.setPhotoIndex(SessionManager.currentUser.getPhotoIndex());
		// Updates the row when the contact store already knows the account and inserts one
		// otherwise; the store entry is saved in both cases.
		if (appConfig.getContactStore().hasLoginInfo(info.getAccount())) {
			appConfig.getContactStore().saveLoginInfo(info);
			dataStore.updateUserAccount(info.getAccount(), info.toContentValues());
		} else {
			appConfig.getContactStore().saveLoginInfo(info);
			dataStore.insertUserAccount(info.toContentValues());
		}
		CommonUtil.recordUserBehaviour("LOGIN");

		new LoginActiveUserRequest().executePostWithoutSession();

		
		//Save last login info
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(UCSApplication.getInstance());
		SharedPreferences.Editor editor = prefs.edit();
		// commit writes synchronously, so last_login is stored before login continues.
		editor.putString("last_login", info.getAccount());
		editor.commit();
		
		// Any pending kick-out relogin and unsubscribe actions in ConnectionHelper are cancelled
		// as part of login.
		ConnectionHelper.cancelKickOutRelogin();
		ConnectionHelper.cancelUnsub();
		
		Context ctx = UCSApplication.getInstance();
		ctx.startService(new Intent(ctx, UserBehaviourService.class));
		ctx.startService(new Intent(ctx, PublicVideoDownloadService.class));
		
		
        UcsLog.debug(TAG, "doSearchPublisher start");
		// Asks for the publishers the current user subscribes to; SearchPublisherCallback handles
		// the reply.
		SubscribedPublisherQueryRequest request = new SubscribedPublisherQueryRequest(new SearchPublisherCallback(this));
		request.setSubscriber(SessionManager.currentUser.getUserId())
			.executePostWithoutSession();
		
		//Get phone register user after login
		final String PHONE_COLUMN_ETAG = "phone_regester_etag";
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(UCSApplication.getInstance());
		String etag = preferences.getString(PHONE_COLUMN_ETAG, "");
		
		// Without an etag, fall back to friend recommendations.
		if (TextUtils.isEmpty(etag)) {
			syncFriendRecommend();
		}
		
		else{
		// The device id from TelephonyManager is sent as the login of the registered-user search,
		// together with the saved etag.
		TelephonyManager iPhoneTelMan = (TelephonyManager) UCSApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		String imei = iPhoneTelMan.getDeviceId(); 
		UcsLog.debug(TAG, "etag=" + etag + " &&imei=" + imei);
		SearchRegUsersRequest request2 = new SearchRegUsersRequest(new RegisterQueryCallback(this));
		request2.setUserLogin(imei)
			  .setEtag(etag)
			  .executePostWithoutSession();
		}
		
		// ContactService starts on both branches, after the queries above are sent.
		ctx.startService(new Intent(ctx, ContactService.class));
	}

	
	// Login with account and password.
	public final void loginWithPassword(String account, String sipPwd) {
		// codecType is reset to 0, and the credentials are given to Global's HTTP auth before
		// either path runs.
		SessionManager.codecType = 0;
		Global.getInstance().getHttpAuth().setAccount(account);
		Global.getInstance().getHttpAuth().setPassword(sipPwd);
		// 验证登录账号不是手机号 && 不带@ && 不是字母开头
		if(!CommonUtil.isValidPhoneNumber(account) && !account.contains("@")
			&& !String.valueOf(account.charAt(0)).matches("[a-zA-Z]")){
			// On this path a SessionSyncRunnable runs on its own thread, accountNumber is
			// recorded, and SIP logon uses the account with the prefix added. For example, an
			// all-digit account that is not a valid phone number takes this path, while "alice"
			// takes the other.
			new Thread(new SessionSyncRunnable(this, account)).start();
			SessionManager.accountNumber = account;
			// Try registration.
			UCSLogonPara loginPara = new UCSLogonPara();
			loginPara.chSoftPhone = CommonUtil.addSipPrefix(account);
			loginPara.chPassword = sipPwd;
			loginPara.chVersion = SessionManager.versionName;
			ConnectionHelper.logon(loginPara);
			ConnectionHelper.getCallback().onUpdateStart();
		} else {
	        // query login id
	        LoginQueryRequest request = new LoginQueryRequest(new LoginIdCallback(this));
	        // The account is first resolved through LoginIdCallback; onUpdateStart is signalled on
	        // both paths.
	        request.setLogin(account)
	        		.executePostWithoutSession();
			ConnectionHelper.getCallback().onUpdateStart();
		}
	}

	/**
	 * Request for validate code.
	 * 
	 * @param phoneNbr
	 *            the phone number
	 * @param smContent
	 *            SM content
	 * @param operFlag
	 *            flag for current operation
	 */
	public final void requestValidateCode(final String phoneNbr, final String smContent,
			final int operFlag) {
		// ValidateCodeCallback handles the reply; the phone number, text and operFlag are passed
		// through unchanged.
		AuthCodeRequest request = new AuthCodeRequest(new ValidateCodeCallback(this));
		request.setUserMobile(phoneNbr).setSmContent(smContent)
				.setOperFlag(operFlag).executePostWithoutSession();
	}

	/**
	 * Creates a user from phone number, code and nickname.
	 */
	public final void verifyCode(String phoneNbr, String code, String nickName) {
		// The code is sent in the password field. RegisterCodeCallback reports what 84, with the
		// phone number as obj on success.
		CreateUserRequest request = new CreateUserRequest(new RegisterCodeCallback(this, phoneNbr));
		request.setUserMobile(phoneNbr).setPassword(code).setNickname(nickName)
				.executePostWithoutSession();
	}

	/**
	 * Registers an account by user name and password. The result arrives as what 84, as for
	 * verifyCode.
	 */
	public final void register(String userName, String password) {
		// Same request as verifyCode, with the user name used as both the mobile field and the
		// nickname.
		CreateUserRequest request = new CreateUserRequest(new RegisterCodeCallback(this, userName));
		request.setUserMobile(userName).setPassword(password).setNickname(userName)
				.executePostWithoutSession();
	}
	
	
	/**
	 * Removes the cache entry the constructor added under handlerKey.
	 */
	public final void unregisterHandler() {
		appConfig.getConcurrentCache().remove(handlerKey);
	}
	
	public final void logout(LoginInfo info) {
		// Removes the account from the contact store and its database row; login adds both back.
		appConfig.getContactStore().removeLoginInfo(info.getAccount());
		dataStore.deleteUserAccount(info.getAccount());
	}
	
	
	public final void resetPassword(String userLogin, String newPwd) {
		// SimpleResultCallback reports what 83: arg1 1 for ReturnCode 200, and 2 otherwise.
		ResetPwdRequest request = new ResetPwdRequest(new SimpleResultCallback(this));
		request.setUserMobile(userLogin).setNewPwd(newPwd).executePostWithoutSession();
	}
	
}
