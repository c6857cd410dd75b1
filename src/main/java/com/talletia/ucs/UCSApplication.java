/*
 * Process-wide setup and shared services. onCreate stores the singleton and builds the shared HTTP
 * client, a thread pool and a serial executor. It then creates the database and session objects,
 * starts the XCAP layer and registers the server callbacks. After recording the screen size and
 * density, it exits the process on devices it rejects, listens for screen-off, and sends a hashed
 * auth string to the native layer. Other code reaches these objects through getInstance() and the
 * getters, so none of them should be used before onCreate has run.
 */
package com.talletia.ucs;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.seeyou.mobile.R;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.media.CrashHandler;
import com.talletia.ucs.crypto.UrlHasher;
import com.talletia.ucs.log.CacheUtils;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.ocx.OcxEventCallBack;
import com.talletia.ucs.ocx.OcxNative;
import com.talletia.ucs.receiver.ScreenStateReceiver;
import com.talletia.ucs.sdk.data.GroupManager;
import com.talletia.ucs.sdk.database.UcsDatabaseManager;
import com.talletia.ucs.sdk.ims.ConnectionHelper;
import com.talletia.ucs.sdk.ims.ImsRequests;
import com.talletia.ucs.sdk.ims.LoginHandler;
import com.talletia.ucs.sdk.ims.ServerMessageHandler;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.xcap.sdk.IXcapSDK;
import com.talletia.xcap.sdk.XcapSDKImpl;
import com.talletia.xcap.sdk.callback.XcapCallbackManager;
import com.talletia.xcap.sdk.callback.impl.XcapCallBackImpl;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class UCSApplication extends Application {
    /**
     * The three static screen values stay 0 until onCreate fills them in.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static int density;

    private static final String TAG = UCSApplication.class.getSimpleName();

    /**
     * Set as the first step of onCreate, so getInstance() returns null before that.
     */
    private static UCSApplication instance;

    private SharedPreferences prefs;

    // HTTP请求客户端
    private DefaultHttpClient httpClient;
    /**
     * Built lazily by getGroupManager, not in onCreate.
     */
    private GroupManager groupManager;

    // 线程池
    private ExecutorService threadPool;

    private ExecutorService singleThreadExecutor;

    private SessionManager dataStore;

    private UcsDatabaseManager sdkManager;

    /**
     * The task may run on any of the pool's threads, in no fixed order relative to other
     * submissions.
     */
    public final void runOnThreadPool(Runnable r) {
        this.threadPool.execute(r);
    }

    public static UCSApplication getInstance() {
        return instance;
    }

    public final void putConfig(String key, String value) {
        // commit() writes to disk synchronously and blocks the calling thread until it finishes;
        // its boolean result is dropped.
        this.prefs.edit().putString(key, value).commit();
    }

    public final String getConfig(String key, String defaultValue) {
        return this.prefs.getString(key, defaultValue);
    }

    public final DefaultHttpClient getHttpClient() {
        return this.httpClient;
    }

    /**
     * Tasks given here run one at a time, in the order they were submitted, on one background
     * thread.
     */
    public final void runOnSingleThread(Runnable r) {
        this.singleThreadExecutor.execute(r);
    }

    public final SessionManager getDataStore() {
        return this.dataStore;
    }

    public final UcsDatabaseManager getSdkManager() {
        return this.sdkManager;
    }

    /**
     * Created on first call from sdkManager, so it must not be called before onCreate has assigned
     * sdkManager.
     */
    public final GroupManager getGroupManager() {
        if (this.groupManager == null) {
            this.groupManager = new GroupManager(this.sdkManager);
        }
        return this.groupManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before anything else because later steps, such as the toast lookup below, call
        // getInstance().
        instance = this;
        prefs = getSharedPreferences("ucsClientConfig", Context.MODE_PRIVATE);

        // 创建HTTP客户端
        HttpParams httpParams = new BasicHttpParams();
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        // The content charset applies only when a request entity does not set its own.
        HttpProtocolParams.setContentCharset(httpParams, "ISO-8859-1");
        HttpProtocolParams.setUseExpectContinue(httpParams, true);
        HttpProtocolParams.setUserAgent(httpParams, "Android");
        // The three 30-second limits cover different waits: getting a pooled connection, opening
        // the socket, and waiting between reads.
        ConnManagerParams.setTimeout(httpParams, 30000L);
        HttpConnectionParams.setConnectionTimeout(httpParams, 30000);
        HttpConnectionParams.setSoTimeout(httpParams, 30000);
        HttpClientParams.setRedirecting(httpParams, true);
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory
                .getSocketFactory(), 443));
        // A thread-safe connection manager lets the one client be shared by the pool threads and
        // the serial executor.
        ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
                httpParams, schemeRegistry);
        httpClient = new DefaultHttpClient(cm, httpParams);

        // 创建线程池，其中核心池有5个线程，最大线程数为10，多余的线程保留30秒时间，最多有Integer.MAX_VALUE个任务
        ThreadFactory threadFactory = new PoolThreadFactory(this);
        // ThreadPoolExecutor only starts threads beyond the five core ones when the queue refuses
        // a task. With a capacity of Integer.MAX_VALUE that needs billions of waiting tasks, and
        // only then does DiscardOldestPolicy drop the oldest queued task.
        threadPool = new ThreadPoolExecutor(5, 10, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(Integer.MAX_VALUE),
                threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

        singleThreadExecutor = Executors.newSingleThreadExecutor();

        CacheUtils.init(this);
        sdkManager = new UcsDatabaseManager(this);
        dataStore = new SessionManager();

        XcapCallbackManager xcapCallbackManager = new XcapCallbackManager();
        xcapCallbackManager.setXcapCallback(new XcapCallBackImpl());
        IXcapSDK xcapSDK = XcapSDKImpl.getInstance();
        xcapSDK.xcapInit(this, this.getApplicationContext(),
                xcapCallbackManager);
        // The static XCAP handle is only valid after xcapInit has run on the line above.
        OcxEventCallBack.xcap = xcapSDK.getXcap();

        ConnectionHelper.registerCallback(new LoginHandler());

        ImsRequests.setCallback(new ServerMessageHandler());

        // Replaces the default handler for every thread in the process, including the pool
        // threads.
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance());

        WindowManager windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outSize = new Point();
        // The size is in pixels. For example, a 1080x1920 portrait screen gives screenWidth 1080
        // and screenHeight 1920.
        display.getSize(outSize);
        UCSApplication.screenWidth = outSize.x;
        UCSApplication.screenHeight = outSize.y;

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // densityDpi is dots per inch, such as 480, not a scale factor like 3.0.
        UCSApplication.density = metrics.densityDpi;

        UcsLog.debug("ScreenInfo",
                "screenWidth = " + screenWidth +
                ", screenHeight = " + screenHeight +
                ", density = " + density);

        // For example, an API 14 device, or one whose width is 320 px, shows the message and ends
        // the process with status 0.
        if (Build.VERSION.SDK_INT < 15 || screenWidth < 480) {
            CommonUtil.showToast(
                    UCSApplication.getInstance().getString(R.string.machine_configuration_too_low));
            System.exit(0);
        }

        // Registered at runtime, so the receiver only gets screen-off broadcasts while this
        // process is alive.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        this.registerReceiver(new ScreenStateReceiver(), filter);

        // The hash input joins three fixed strings, so every run sends the same value to the
        // native layer.
        String authKeyEncrypted = UrlHasher.hash("seeyou" + "2.6.1.5" + "AUTH_SALT_PLACEHOLDER");
        OcxNative.jni_SendAuthInfo(authKeyEncrypted);
    }

}
