/*
 * Central holder of the client's runtime state. Public static fields carry server addresses,
 * ports, version and login flags, and instance getters lazily create the caches and helpers that
 * the rest of the SDK reaches through the application's data store. The constructor prepares
 * storage directories and log files, copies and parses the softda.ini and serverip.txt assets into
 * the static configuration, loads the native libraries, starts the connection threads, and then
 * refreshes network state and loads contacts. The static notificationManager is assigned only in
 * the constructor, so an instance must exist before NotificationHelper posts or cancels
 * notifications.
 */
package com.talletia.ucs.sdk.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.seeyou.mobile.R;
import com.talletia.ucs.FilePaths;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.media.AudioMsg;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.ProxyLayer;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.ocx.UCSLogonPara;
import com.talletia.ucs.assist.AgentController;
import com.talletia.ucs.receiver.NetWorkReceiver;
import com.talletia.ucs.sdk.cache.AlarmTimers;
import com.talletia.ucs.sdk.cache.ContactCache;
import com.talletia.ucs.sdk.cache.ContactManager;
import com.talletia.ucs.sdk.cache.EntityStore;
import com.talletia.ucs.sdk.cache.FriendCache;
import com.talletia.ucs.sdk.cache.FriendList;
import com.talletia.ucs.sdk.cache.GroupRegistry;
import com.talletia.ucs.sdk.cache.NotificationHelper;
import com.talletia.ucs.sdk.cache.SessionCache;
import com.talletia.ucs.sdk.cache.UnreadManager;
import com.talletia.ucs.sdk.cache.UserInfoCache;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.session.ConfSession;
import com.talletia.ucs.sdk.update.UpdateManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {

	private final static String logTag = SessionManager.class.getSimpleName();

	public static String serverUrl;
	public static String accessToken;
	public static String accountNumber;
	/**
	 * The constructor overwrites this with "@" plus the IMSDomain property; the default stays only
	 * when reading softda.ini fails before that assignment.
	 */
	public static String imsDomain = "@ims.example";
	public static String accountWebIp = "";
	public static String accountWebPort = "";
	public static String groupDomain = "";
	public static String deviceId;
	public static String accountWebUrl = "";
	public static String netSpaceUrl = "";
	public static String terminalType = "";
	public static String xcapDomain = "";
	public static String pcscfAddress = "";
	public static String broadcastAddress = "255.255.255.255"; // 局域网邻居扫描的广播地址
	public static long imsSspPort = 0;
	public static long httpPort = 0;
	public static long sipServerPort = 0; // SIP服务端口
	public static String sipServerIp = ""; // SIP服务IP
	public static long ssPort = 0; // IMS SS服务器的端口
	public static String storagePath = FilePaths.rootDir;
	public static String ucsDirPath = "";
	public static String versionName = "";
	public static String versionCode = "";
	public static long lastLoginTime = 0;
	public static long lastHeartbeat = 0;
	public static int codecType = -1;
	public static int codecSize = 0;
	public static int networkStatus = 0;
	/**
	 * Assigned only by the constructor and used statically by NotificationHelper to post and
	 * cancel notifications.
	 */
	public static NotificationManager notificationManager;
	public static String token = "";
	public static String sessionKey = "";
	public static UserInfo currentUser;
	public static UserInfo defaultUserInfo = new UserInfo();
	public static String tempUrl = null;
	/** 最近一次登录使用的参数，由ConnectionHelper.logon记录 */
	public static UCSLogonPara logonInfo;
	public static int mediaPort;
	public static boolean loggedIn = false;
	public static boolean autoReconnect = true;
	public static boolean debugMode = false;
	public static boolean registered = false;
	public static String remoteUserId;

	private UserInfoCache sessionStore;
	private FriendCache contactStore;
	private GroupRegistry groupRegistry;
	private FriendList friendList;
	private ContactCache serviceStore;
	private EntityStore entityStore;
	private SessionCache callStore;
	private NotificationHelper notificationHelper;
	private AlarmTimers alarmTimers;
	private UnreadManager unreadManager;
	private ContactManager contactManager;
	private HashMap messageMap;
	private Map lruCache;
	private ConcurrentHashMap concurrentCache;

	public final HashMap getMessageMap()
	{
		return messageMap;
	}

	public final Map getLruCache()
	{
		return lruCache;
	}

	public final ConcurrentHashMap getConcurrentCache()
	{
		return concurrentCache;
	}

	/**
	 * Each getter below creates its object on the first call and returns the same object
	 * afterwards.
	 */
	public final FriendCache getContactStore()
	{
		if (contactStore == null)
		{
			contactStore = new FriendCache();
		}
		return contactStore;
	}

	public final UserInfoCache getSessionStore()
	{
		if (sessionStore == null)
		{
			sessionStore = new UserInfoCache();
		}
		return sessionStore;
	}

	public final GroupRegistry getGroupRegistry()
	{
		if (groupRegistry == null)
		{
			groupRegistry = new GroupRegistry();
		}
		return groupRegistry;
	}

	public final FriendList getFriendList()
	{
		if (friendList == null)
		{
			friendList = new FriendList();
		}
		return friendList;
	}

	public final ContactCache getServiceStore()
	{
		if (serviceStore == null)
		{
			serviceStore = new ContactCache();
		}
		return serviceStore;
	}

	public final EntityStore getEntityStore()
	{
		if (entityStore == null)
		{
			entityStore = new EntityStore();
		}
		return entityStore;
	}

	public final SessionCache getCallStore()
	{
		if (callStore == null)
		{
			callStore = new SessionCache();
		}
		return callStore;
	}

	public final NotificationHelper getNotificationHelper()
	{
		if (notificationHelper == null)
		{
			notificationHelper = new NotificationHelper();
		}
		return notificationHelper;
	}

	public final UnreadManager getUnreadManager()
	{
		if (unreadManager == null)
		{
			// Built over getFriendList(), so the unread manager and getFriendList share one
			// FriendList.
			unreadManager = new UnreadManager(getFriendList());
		}
		return unreadManager;
	}

	public final AlarmTimers getAlarmTimers()
	{
		if (alarmTimers == null)
		{
			alarmTimers = new AlarmTimers();
		}
		return alarmTimers;
	}

	public final ContactManager getContactManager()
	{
		if (contactManager == null)
		{
			contactManager = new ContactManager(this);
		}
		return contactManager;
	}

	public SessionManager()
	{
		InputStream serverIpStream = null;
		messageMap = new HashMap();
		// Access-ordered LinkedHashMap because the third argument is true: iteration runs from
		// least to most recently accessed, and reads count as accesses. Capacity 50 is not a
		// limit, since removeEldestEntry is not overridden. The synchronized wrapper covers single
		// calls, but iterating still needs a lock on the map.
		lruCache = Collections.synchronizedMap(new LinkedHashMap(50, 0.75F, true));
		concurrentCache = new ConcurrentHashMap();

		// Assigned before anything else in the constructor, because NotificationHelper relies on
		// this static field.
		notificationManager = (NotificationManager) UCSApplication.getInstance().getSystemService("notification");

		// Runs first so that storagePath, the UCS directories and the version fields are ready for
		// the steps below.
		initEnvironment();
		File file2;
		// Log files are created only on mounted external storage; createNewFile leaves existing
		// files untouched, and the first IOException skips the remaining files.
		if (CommonUtil.isExternalStorageMounted())
		{
			String sdcardDir = FilePaths.rootDir + "/UCS/";
			file2 = new File(sdcardDir);
			if (!file2.exists())
			{
				file2.mkdirs();
			}
			File fIMS = new File(sdcardDir + "IMSClientLog.txt");
			File fMsrp = new File(sdcardDir + "MsrpLog.txt");
			File fhttp = new File(sdcardDir + "HttpLog.txt");
			File fsip = new File(sdcardDir + "SipLog.txt");
			try
			{
				fIMS.createNewFile();
				fMsrp.createNewFile();
				fhttp.createNewFile();
				fsip.createNewFile();
			}catch (IOException e)
			{
				UcsLog.error(logTag, e.getMessage());
			}
		}

		Context context = UCSApplication.getInstance();
		try
		{
			// Both assets are copied into the app's internal files directory; an IOException from
			// opening an asset here jumps to the outer catch and skips parsing, native loading and
			// thread start.
			CommonUtil.copyStreamToFile(context.getAssets().open("softda.ini"), context.getFilesDir()
					.getAbsolutePath()
					+ File.separator + "softda.ini");
			CommonUtil.copyStreamToFile(context.getAssets().open("serverip.txt"), context.getFilesDir()
					.getAbsolutePath()
					+ File.separator + "serverip.txt");

			InputStream is = null;
			try
			{
				is = UCSApplication.getInstance().getAssets().open("softda.ini");
				Properties p = CommonUtil.loadProperties(is);
				// String concatenation turns a missing property into the text "null", so a missing
				// IMSDomain gives "@null".
				imsDomain = "@" + p.getProperty("IMSDomain");
				accountWebIp = p.getProperty("AccountWebIP");
				accountWebPort = p.getProperty("AccountWebPort");
				accountWebUrl = "http://" + accountWebIp + ":" + accountWebPort + "/SmartTV/";
				groupDomain = "@" + p.getProperty("GroupDomain");
				terminalType = p.getProperty("TerminalType");
				xcapDomain = p.getProperty("XCAPDomain");
				pcscfAddress = p.getProperty("p-cscf");
				// The two-argument getProperty keeps the current default when the Broadcast key is
				// absent.
				broadcastAddress = p.getProperty("Broadcast", broadcastAddress);
				// A missing or non-numeric port makes Long.valueOf throw, and the catch leaves
				// every later field of this block unchanged: without IMSSSPort, imsSspPort stays
				// 0, and httpPort, netSpaceUrl and tempUrl keep their earlier values.
				imsSspPort = Long.valueOf(p.getProperty("IMSSSPort"));
				httpPort = Long.valueOf(p.getProperty("HttpPort"));
				String strNetSpaceAddress = p.getProperty("p-netspace");
				String netSpacePort = p.getProperty("NetSpacePort");
				netSpaceUrl = "http://" + strNetSpaceAddress + ":" + netSpacePort + "/ispace/";
				// 聊天附件上传到文件空间的地址
				tempUrl = netSpaceUrl + "fileMC_MCUploadFile.action";
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				serverIpStream = UCSApplication.getInstance().getAssets().open("serverip.txt");
				Properties p = CommonUtil.loadProperties(serverIpStream);
				sipServerPort = Long.valueOf(p.getProperty("sip_server_port"));
				sipServerIp = p.getProperty("sip_server_ip");
				ssPort = Long.valueOf(p.getProperty("ss_port"));
			}catch (Exception e)
			{
				e.printStackTrace();
			}finally
			{
				// Both streams are closed here, including the softda.ini stream opened in the
				// previous try block; close failures are ignored.
				if (is != null)
				{
					try
					{
						is.close();
					}catch (IOException e)
					{
					}
				}
				if (serverIpStream != null)
				{
					try
					{
						serverIpStream.close();
					}catch (IOException e)
					{
					}
				}
			}
			// 加载so库
			AgentController.loadZxinOSLibrary();
			// The native libraries are loaded before the OcxNative and ConnectionHelper calls that
			// follow. System.loadLibrary reports a missing library with UnsatisfiedLinkError,
			// which the IOException catch below does not handle.
			System.loadLibrary("BasicFunc");
			System.loadLibrary("zteexpat");
			System.loadLibrary("msrp");
			System.loadLibrary("sip");
			AudioMsg.loadMediaModuleLibrary();
			System.loadLibrary("zip");
			System.loadLibrary("ice");
			System.loadLibrary("rcscontroller");

			// 初始化OCX环境
			OcxNative.setRcsOCXEnv(1);
			// Connection threads are started with the internal files directory, where both
			// configuration files were copied above.
			ConnectionHelper.launchThreads(UCSApplication.getInstance().getFilesDir().getAbsolutePath());

			int connectionLevel = ConfSession.getConnectionLevel(UCSApplication.getInstance());
			UcsLog.debug(logTag, "--- codecSize = " + connectionLevel);
			// The connection level obtained from ConfSession is handed to the native codec set
			// selection.
			OcxNative.jni_SetZIMECodecSet(connectionLevel);
		}catch (IOException e1)
		{
			UcsLog.error(logTag, "native init skipped: " + e1.toString());
		}
		// Reset on every construction, whether or not native initialisation succeeded.
		codecType = -1;
		NetWorkReceiver.updateNetworkState();

		// Replaces any UpdateManager instance already held in the static field.
		UpdateManager.instance = new UpdateManager();

		// getContactStore creates the FriendCache on this first call, which is then loaded from
		// the accounts that the application's SDK manager lists.
		getContactStore().loadFriends(UCSApplication.getInstance().getSdkManager().listUserAccounts());
	}

	/** 注销：挂断通话，清除通知和会话，并清空当前用户 */
	public static void logout()
	{
		// Hangs up first, then clears notifications from both the map and the status bar, then
		// clears stored call sessions, and finally drops currentUser; the stores are reached
		// through the application's data store.
		ProxyLayer.engine().hangup();
		UCSApplication.getInstance().getDataStore().getNotificationHelper().clearNotifications();
		UCSApplication.getInstance().getDataStore().getCallStore().clearSessions();
		currentUser = null;
	}

	/** 初始化应用程序目录和版本信息 */
	private static void initEnvironment()
	{
		Context context = UCSApplication.getInstance();
		// External storage is used when it is mounted, otherwise the app's internal files
		// directory; ucsDirPath points at the image directory under UCS.
		storagePath = CommonUtil.isExternalStorageMounted() ? FilePaths.rootDir : context.getFilesDir()
				.getAbsolutePath();
		ucsDirPath = storagePath + "/UCS/" + FilePaths.imageDir;

		String imageSrc = ucsDirPath + "closecamera_bg.bmp";

		// The camera-off background is decoded from resources and written as a BMP file at
		// imageSrc.
		Bitmap bmData = BitmapFactory.decodeResource(context.getResources(), R.drawable.closecamera_bg);
		ConfSession.saveBitmapAsBmp(bmData, imageSrc);

		// Creates the image, receive and temp directories, each with a .nomedia file; the Android
		// media scanner skips folders that hold a .nomedia file.
		String[] str = { FilePaths.imageDir, FilePaths.receiveDir, FilePaths.tempDir };
		for (int i = 0; i < str.length; i++)
		{
			File file = new File(storagePath + "/UCS/" + str[i]);
			if (!file.exists())
			{
				file.mkdirs();
			}
			File nomedia = new File(storagePath + "/UCS/" + str[i] + ".nomedia");
			if (!nomedia.exists())
			{
				try
				{
					nomedia.createNewFile();
				}catch (IOException e)
				{

				}
			}
		}

		PackageManager manager = UCSApplication.getInstance().getPackageManager();
		PackageInfo info = null;
		try
		{
			info = manager.getPackageInfo(context.getPackageName(), 0);
		}catch (Exception e)
		{
			UcsLog.error(logTag, e.toString());
		}
		// versionCode is stored as a decimal string, and versionName is copied as is.
		versionName = info.versionName;
		versionCode = String.valueOf(info.versionCode);

		UcsLog.debug("VersionInfo", "versionName = " + versionName + ", versionCode = " + versionCode);
	}

}
