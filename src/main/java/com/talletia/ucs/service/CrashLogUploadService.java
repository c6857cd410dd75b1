/*
 * Uploads crash log files from a crash directory under SessionManager.storagePath to the server,
 * and deletes each file the server accepts. onCreate sets up a single-thread executor, a
 * RequestClient and a Timer that runs a CleanupTask 30 s after start and every 5 minutes after
 * that. scanCrashLogs fills the shared pendingFiles list from the directory and queues one
 * UploadTask per path on the executor, so queued work runs one item at a time. When nothing is
 * pending, it stops the service. uploadFile posts one file with user and device fields and keeps
 * the file unless the reply's ReturnCode is 200.
 */
package com.talletia.ucs.service;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.talletia.ucs.AppConstants;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.sdk.client.RequestClient;
import com.talletia.ucs.sdk.request.ApiRequest;
import com.talletia.ucs.media.CommonUtil;
import com.talletia.ucs.log.UcsLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONObject;

public class CrashLogUploadService extends Service {
    private static final String TAG = CrashLogUploadService.class.getSimpleName();

    private HttpClient httpClient = null;

    private Timer timer;

    /**
     * Absolute paths of the files found by a scan. It is a raw List that scanCrashLogs reads back
     * as List<String>.
     */
    List pendingFiles = new ArrayList();

    /**
     * Single-thread executor created in onCreate, so tasks queued by scanCrashLogs run one after
     * another.
     */
    ExecutorService executor;

    Handler handler;

    private RequestClient crashReporter;

    /**
     * 扫描崩溃日志目录并逐个提交上传，没有待上传文件时停止服务
     */
    static void scanCrashLogs(CrashLogUploadService service) {
        // Without a network nothing is scanned and the service is not stopped, so a later call can
        // try again.
        if (CommonUtil.checkNetworkAvailable(false)) {
            File dir = new File(String.valueOf(SessionManager.storagePath) + "/seeyou/" + AppConstants.dirName + "crash"
                    + File.separator);
            if (dir.exists()) {
                // The list is cleared only when the directory exists. If the directory is missing,
                // paths from an earlier scan stay in the list and are queued again below.
                service.pendingFiles.clear();
                File[] files = dir.listFiles();
                // listFiles returns null on an I/O error, and then the scan ends without queuing
                // anything or stopping the service.
                if (files == null) {
                    return;
                }
                for (File child : files) {
                    if (child.isFile()) {
                        service.pendingFiles.add(child.getAbsolutePath());
                    } else if (child.isDirectory()) {
                        // 子目录连同其中的文件一并删除
                        File[] subFiles = child.listFiles();
                        if (subFiles != null) {
                            for (File subFile : subFiles) {
                                subFile.delete();
                            }
                        }
                        // File.delete removes a directory only when it is empty, so a subdirectory
                        // that still holds a non-empty folder of its own is left in place.
                        child.delete();
                    }
                }
            }
            if (service.pendingFiles.size() > 0) {
                for (String path : (List<String>) service.pendingFiles) {
                    service.executor.execute(new UploadTask(service, path));
                }
                return;
            }
            // Reached when no files were found, including when the directory does not exist and
            // the list is already empty.
            service.stopSelf();
        }
    }

    /**
     * 上传文件
     * 
     * @param filePath 上传文件的路径
     */
    public final void uploadFile(final String filePath) {
        final File file = new File(filePath);
        // A missing file, such as one already deleted after an accepted upload, is skipped without
        // sending a request.
        if (!file.exists()) {
            return;
        }
        String result = null;
        try {
            BasicHttpParams params = new BasicHttpParams();
            // 设置连接超时和 Socket 超时
            HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
            HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            HttpConnectionParams.setSocketBufferSize(params, 8192);

            // 设置重定向
            HttpClientParams.setRedirecting(params, true);

            // 设置 user agent
            String userAgent = "Mozilla/5.0 (Windows; U; "
                    + "Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6";
            HttpProtocolParams.setUserAgent(params, userAgent);
            // A new client is built for each upload and kept in the field so that the finally
            // block can shut down its connection manager.
            httpClient = new DefaultHttpClient(params);
            String requestUrl = SessionManager.serverUrl + "crash_upload.action";
            HttpPost httpPost = new HttpPost(requestUrl);
            MultipartEntity entity = new MultipartEntity();
            // With no logged-in user, currentUser is null. The resulting NullPointerException is
            // caught below and the file stays on disk for a later scan.
            entity.addPart("userLogin", new StringBody(SessionManager.currentUser.getUserId()));
            // Version name and code are joined with no separator, so versionName "2.1.0" and
            // versionCode 15 give "2.1.015".
            entity.addPart("appVersion",
                    new StringBody(String.valueOf(SessionManager.versionName) + SessionManager.versionCode));
            entity.addPart("terminalType", new StringBody(SessionManager.terminalType));
            // TextUtils.isEmpty also covers null. An empty or null manufacturer or model is sent
            // as a fixed placeholder, so the part always has a value.
            entity.addPart("manufacturer", new StringBody(TextUtils.isEmpty(android.os.Build.MANUFACTURER) ? "Unkown"
                    : android.os.Build.MANUFACTURER));
            entity.addPart("model", new StringBody(TextUtils.isEmpty(android.os.Build.MODEL) ? "Unkown"
                    : android.os.Build.MODEL));
            entity.addPart("osVersion", new StringBody(Build.VERSION.RELEASE));
            entity.addPart("file", new FileBody(file));
            httpPost.setEntity(entity);

            // 获取服务返回的数据
            HttpResponse response = httpClient.execute(httpPost);
            result = ApiRequest.readStream(response.getEntity().getContent());
            JSONObject jsonResult = new JSONObject(result);
            // getInt throws if ReturnCode is absent or not a number, which lands in the catch. So
            // only an explicit 200 deletes the file, and any other outcome keeps it for the next
            // scan.
            if (jsonResult.getInt("ReturnCode") == 200) {
                // 上传成功则删除文件
                file.delete();
            } else {
                UcsLog.debug(TAG, "CrashLogUploadService uploadFileHttpClient Result=" + result);
            }
        } catch (Exception e) {
            // Timeouts, HTTP failures and unparsable replies all end here with only a debug log,
            // and the file stays on disk.
            UcsLog.debug(TAG, e.getMessage());
        } finally {
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service is only ever started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new UploadHandler(this);
        crashReporter = new RequestClient(CrashLogUploadService.class.getName(), handler);
        executor = Executors.newSingleThreadExecutor();
        timer = new Timer();
        // First run after 30 000 ms, then every 5 × 60 × 1000 = 300 000 ms until the timer is
        // cancelled in onDestroy.
        timer.schedule(new CleanupTask(this), 30000L, 5 * 60 * 1000L);
    }

    @Override
    public void onDestroy() {
        if (timer != null) {
            timer.cancel();
            // The field is nulled so a repeated onDestroy skips the cancel.
            timer = null;
        }
        crashReporter.release();
        super.onDestroy();
    }

}
