/*
 * Static helpers that mostly reach global state through UCSApplication.getInstance() and the
 * static fields of SessionManager. Toasts go to the main looper, and behaviour records are stored
 * through the application's runOnSingleThread. Address helpers turn a plain id into a SIP URI and
 * back. The bitmap helpers always draw into a new ARGB_8888 bitmap and leave the input unchanged.
 * The remaining methods wrap system services for network, task, service, screen and keyguard
 * state.
 */
package com.talletia.ucs.media;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Toast;

import com.seeyou.mobile.R;
import com.talletia.ucs.UCSApplication;
import com.talletia.ucs.log.UcsLog;
import com.talletia.ucs.sdk.entity.LoginInfo;
import com.talletia.ucs.sdk.entity.UserEvent;
import com.talletia.ucs.sdk.entity.UserInfo;
import com.talletia.ucs.sdk.service.SessionManager;
import com.talletia.ucs.service.BackgroundService;
import com.talletia.ucs.ui.common.view.CommonProgressDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

/**
 * 公共工具类：提示、广播、网络、时间、SIP地址、图片和文件的常用方法
 */
public final class CommonUtil {

    private static final String TAG = CommonUtil.class.getSimpleName();

    /** Toasts and broadcasts may come from any thread, so they are posted to the main looper. */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CommonUtil() {
    }

    /**
     * Shows a short toast; it can be called from any thread.
     */
    public static void showToast(final String text) {
        // Null or empty text posts nothing, so no blank toast appears.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The application context is used, so the toast does not depend on any activity
                // still being alive.
                Toast.makeText(UCSApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends a copy of msg to every handler registered in the session's handler cache.
     */
    public static void broadcastMessage(Message msg) {
        SessionManager dataStore = UCSApplication.getInstance().getDataStore();
        // With no session store yet, or a null message, nothing is sent.
        if (dataStore == null || msg == null) {
            return;
        }
        // Only the Handler values of the concurrent cache get the message. Other values are
        // skipped.
        for (Iterator iterator = dataStore.getConcurrentCache().values().iterator(); iterator.hasNext();) {
            Object value = iterator.next();
            // Each handler gets its own copy made by Message.obtain(msg), because a single Message
            // object can sit in only one queue at a time.
            if (value instanceof Handler) {
                ((Handler) value).sendMessage(Message.obtain(msg));
            }
        }
    }

    /**
     * Whether a network connection is up; with showTip a toast tells the user when it is not.
     */
    public static boolean checkNetworkAvailable(boolean showTip) {
        ConnectivityManager cm = (ConnectivityManager) UCSApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // The connection must be both available and connected. No active network gives null and so
        // false.
        boolean available = info != null && info.isAvailable() && info.isConnected();
        if (!available && showTip) {
            showToast(UCSApplication.getInstance().getString(R.string.network_error));
        }
        return available;
    }

    /**
     * "123" becomes "sip:123@ims domain"; an address that already holds a domain only gets "sip:".
     */
    public static String addSipPrefix(String uri) {
        // Null, empty and already prefixed values come back unchanged. For example, "123@x"
        // becomes "sip:123@x".
        if (TextUtils.isEmpty(uri) || uri.startsWith("sip:")) {
            return uri;
        }
        if (uri.contains("@")) {
            return "sip:" + uri;
        }
        // imsDomain is appended exactly as it is, with no separator added here, so any "@" in the
        // result must come from imsDomain.
        return "sip:" + uri + SessionManager.imsDomain;
    }

    /**
     * "sip:123@ims.example" becomes "123".
     */
    public static String stripSipPrefix(String uri) {
        if (TextUtils.isEmpty(uri)) {
            return uri;
        }
        // For example, "sip:123@a" becomes "123@a", then "123". A value without "@" keeps
        // everything after the prefix.
        String result = uri.startsWith("sip:") ? uri.substring(4) : uri;
        int index = result.indexOf('@');
        if (index >= 0) {
            result = result.substring(0, index);
        }
        return result;
    }

    /**
     * Records a user action (for example "LOGIN" or "SCADD") for UserBehaviourService to report.
     */
    public static void recordUserBehaviour(final String event) {
        // The current user's id is preferred, and accountNumber is the fallback. The id is read
        // now, before the thread hop, so the stored event names the user active at call time.
        final String userId = SessionManager.currentUser != null ? SessionManager.currentUser.getUserId()
                : SessionManager.accountNumber;
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(event)) {
            return;
        }
        // The insert runs through the application's runOnSingleThread instead of on the caller's
        // thread.
        UCSApplication.getInstance().runOnSingleThread(new Runnable() {
            @Override
            public void run() {
                UserEvent userEvent = new UserEvent();
                userEvent.setUserId(userId);
                userEvent.setEvent(event);
                UCSApplication.getInstance().getSdkManager().insertUserBehaviour(userEvent.toContentValues());
            }
        });
    }

    /**
     * Preferences of the logged-in account: etags and per-user settings.
     */
    public static SharedPreferences getUserPreferences() {
        // The file name is built from accountNumber at call time, so each account has its own
        // file. A null accountNumber gives the name "user_null".
        return UCSApplication.getInstance().getSharedPreferences("user_" + SessionManager.accountNumber,
                Context.MODE_PRIVATE);
    }

    /**
     * The stored login of the account saved as "last_login", or null.
     */
    public static LoginInfo getLastLoginUser() {
        // "" is the default, so a missing key returns null below.
        String account = PreferenceManager.getDefaultSharedPreferences(UCSApplication.getInstance())
                .getString("last_login", "");
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        return UCSApplication.getInstance().getDataStore().getContactStore().getFriend(account);
    }

    public static CommonProgressDialog createProgressDialog(Context context, String message) {
        CommonProgressDialog dialog = new CommonProgressDialog(context);
        dialog.setMessage(message);
        // Touches outside the dialog do not close it, so the code that shows it must dismiss it.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static int dipToPx(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dip at density 1.5 gives 4.5 +
        // 0.5 = 5.0, so the result is 5 and not 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5F);
    }

    /**
     * Server time in ms: the time of the last version check plus the time elapsed since. Before
     * any check it is the local time.
     */
    public static long getServerTime() {
        // A value of zero or less means no server time has been recorded, so the local clock is
        // used.
        if (SessionManager.lastLoginTime <= 0) {
            return System.currentTimeMillis();
        }
        // elapsedRealtime is not moved by changes to the user's clock. For example, lastHeartbeat
        // 60,000 and elapsedRealtime 90,000 give lastLoginTime + 30,000.
        return SessionManager.lastLoginTime + (SystemClock.elapsedRealtime() - SessionManager.lastHeartbeat);
    }

    public static long getCurrentTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isExternalStorageMounted() {
        // Only MEDIA_MOUNTED gives true. A read-only mount reports MEDIA_MOUNTED_READ_ONLY and
        // gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Drops emoji (characters outside the basic plane) and control characters from names and
     * signatures.
     */
    public static InputFilter createInputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Both halves of a surrogate pair are dropped, so "a😀b" becomes "ab". Newline
                    // is kept, while other control characters such as tab are removed.
                    if (Character.isSurrogate(c) || (Character.isISOControl(c) && c != '\n')) {
                        changed = true;
                    } else {
                        sb.append(c);
                    }
                }
                // Returning null tells the framework to accept the typed text unchanged. A string
                // replaces it.
                return changed ? sb.toString() : null;
            }
        };
    }

    /**
     * Passwords keep visible ASCII characters only.
     */
    public static InputFilter getPasswordFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder sb = new StringBuilder();
                boolean changed = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    // Only '!' to '~' pass, so space, non-ASCII and control characters are
                    // removed. For example, "pa ss" becomes "pass".
                    if (c > ' ' && c <= '~') {
                        sb.append(c);
                    } else {
                        changed = true;
                    }
                }
                return changed ? sb.toString() : null;
            }
        };
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        // ARGB_8888 gives the output an alpha channel, so the cut-off corners can stay
        // transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // The mask is drawn first and SRC_IN is set only after it. The bitmap then shows only
        // where the mask is opaque. Drawing the mask with SRC_IN set would leave the output empty.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Crops the centre square of bitmap to a circle.
     */
    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawCircle(size / 2F, size / 2F, size / 2F, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // For a 200x100 input, size is 100, left is 50 and top is 0, so the source rectangle
        // (50,0)-(150,100) fills the circle.
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return output;
    }

    public static Bitmap toGrayBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns every colour into its grey level. Alpha is left as it is.
        matrix.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return output;
    }

    /**
     * A friend can be called unless offline (an iPhone client still takes calls), hidden or
     * already talking; otherwise a toast names him and false is returned.
     */
    public static boolean checkCallable(String userId, int mediaType) {
        UserInfo user = UCSApplication.getInstance().getDataStore().getSessionStore().getUser(userId);
        if (user == null) {
            // A user the session does not know counts as callable, and no toast is shown.
            return true;
        }
        // String.valueOf turns a null presence or status into "null", so the comparisons below
        // cannot throw.
        String presence = String.valueOf(user.getPresence());
        String statusText = String.valueOf(user.getStatusText());
        if (("Offline".equals(presence) && !statusText.contains("iPhone"))
                || "Hide".equals(presence) || "Talking".equals(presence)) {
            showToast(UCSApplication.getInstance().getString(R.string.call_select_disable, user.getBestName()));
            return false;
        }
        return true;
    }

    /**
     * Mobile numbers: 11 digits starting with 1.
     */
    public static boolean isValidPhoneNumber(String number) {
        // matches() checks the whole string, so "+86..." or numbers with spaces fail.
        return number != null && number.matches("^1\\d{10}$");
    }

    /**
     * Text for the request error codes of ApiRequest (1001-1004) and for HTTP status codes.
     */
    public static String getErrorMessage(int code) {
        // Codes outside 1001-1004, for example an HTTP 404, get the general text with the code in
        // parentheses.
        switch (code) {
            case 1001:
                return "服务器无响应";
            case 1002:
                return "网络连接异常";
            case 1003:
                return "网络连接超时";
            case 1004:
                return "数据解析失败";
            default:
                return "请求失败(" + code + ")";
        }
    }

    /**
     * A new 6-digit code for an SMS verification; tag names the screen in the log.
     */
    public static String createVerificationCode(String tag) {
        // nextInt(900000) gives 0 to 899,999, so the code runs from 100000 to 999999 and always
        // has six digits. The log line leaves the code out.
        String code = String.valueOf(100000 + new Random().nextInt(900000));
        UcsLog.debug(tag, "verification code created");
        return code;
    }

    public static long getFileSize(String path) {
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        File file = new File(path);
        // A null, empty or missing path gives 0.
        return file.exists() ? file.length() : 0;
    }

    public static String formatFileSize(long size, DecimalFormat format) {
        // The units step at powers of 1024. For example, 1023 gives "1023B", and 1536 with a "#.#"
        // format gives "1.5K".
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024.0D) + "K";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024.0D * 1024.0D)) + "M";
        }
        return format.format(size / (1024.0D * 1024.0D * 1024.0D)) + "G";
    }

    /**
     * Writes bitmap as JPEG to dir/fileName, creating dir when needed.
     */
    public static boolean saveBitmap(Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null) {
            return false;
        }
        File directory = new File(dir);
        if (!directory.exists()) {
            // The mkdirs result is not checked. If the folder cannot be made, opening the stream
            // throws, and the method logs and returns false.
            directory.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(directory, fileName));
            // JPEG keeps no alpha, so transparent pixels are lost. compress returns false when
            // encoding fails.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            UcsLog.error(TAG, "saveBitmap: " + e.getMessage());
            return false;
        } finally {
            // The stream is closed on every path. A failing close is ignored because the result is
            // already decided.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * The rotation in degrees that the photo's EXIF orientation asks for.
     */
    public static int getImageRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Orientations other than the three rotations, such as mirrored ones, return 0. So
            // does a file whose EXIF cannot be read.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Copies a list of serializable items through serialization, so the copies share nothing with
     * the originals.
     */
    public static List deepCopyList(List source) throws IOException, ClassNotFoundException {
        // The list and every element must be Serializable, or writeObject throws
        // NotSerializableException, which is an IOException.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(source);
        // Closing flushes the object stream into byteOut before its bytes are read back.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(byteOut.toByteArray()));
        try {
            return (List) in.readObject();
        } finally {
            in.close();
        }
    }

    public static void copyStreamToFile(InputStream in, String path) throws IOException {
        FileOutputStream out = new FileOutputStream(path);
        try {
            // The method copies 4096-byte chunks until read returns -1. It closes both streams
            // itself, so the caller must not use in afterwards.
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            out.close();
            in.close();
        }
    }

    public static Properties loadProperties(InputStream in) throws IOException {
        Properties properties = new Properties();
        // The caller keeps ownership of in and must close it. Properties.load reads the stream as
        // ISO 8859-1.
        properties.load(in);
        return properties;
    }

    /**
     * The activity on top of the current task.
     */
    public static ComponentName getTopActivity() {
        ActivityManager am = (ActivityManager) UCSApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty()) {
            // With no task reported, an empty name is returned, so isAppInForeground gives false.
            return new ComponentName("", "");
        }
        return ((ActivityManager.RunningTaskInfo) tasks.get(0)).topActivity;
    }

    /**
     * Whether one of this app's activities is on top.
     */
    public static boolean isAppInForeground() {
        return UCSApplication.getInstance().getPackageName().equals(getTopActivity().getPackageName());
    }

    /**
     * Whether the BackgroundService of the given package runs, which means the app went to the
     * background.
     */
    public static boolean isServiceRunning(String packageName) {
        ActivityManager am = (ActivityManager) UCSApplication.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service.
        List services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (Iterator iterator = services.iterator(); iterator.hasNext();) {
            ComponentName service = ((ActivityManager.RunningServiceInfo) iterator.next()).service;
            // Both the package and this app's BackgroundService class name must match.
            if (service.getPackageName().equals(packageName)
                    && service.getClassName().equals(BackgroundService.class.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the screen is off or locked.
     */
    public static boolean isScreenOff() {
        Context context = UCSApplication.getInstance();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Either a screen that is off or an active keyguard gives true.
        return !pm.isScreenOn() || km.inKeyguardRestrictedInputMode();
    }

    /**
     * Whether the lock screen is shown over the app. New messages then count as unread and get a
     * full notification, even in the open conversation.
     */
    public static boolean isMessageActivityShown() {
        KeyguardManager km = (KeyguardManager) UCSApplication.getInstance()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Unlike isScreenOff, this method checks the keyguard only, not whether the screen is on.
        return km.inKeyguardRestrictedInputMode();
    }

    /**
     * The best display name of a user known to the session, else the id itself.
     */
    public static String getUserName(String userId) {
        UserInfo user = null;
        // The logged-in user is checked first, so the user's own name resolves even when absent
        // from the session store. TextUtils.equals also accepts a null userId.
        if (SessionManager.currentUser != null && TextUtils.equals(userId, SessionManager.currentUser.getUserId())) {
            user = SessionManager.currentUser;
        } else {
            user = UCSApplication.getInstance().getDataStore().getSessionStore().getUser(userId);
        }
        // An unknown user gives back the id itself, which may be null.
        return user != null ? user.getBestName() : userId;
    }
}
