/*
 * Drives an Android app under Robolectric as one JUnit test that main starts, acting as the phone,
 * its system and its user. launch must run first: it sets up the phone's state, grants the
 * manifest's permissions, starts Host or the router program, and opens the launcher activity. The
 * run loop then reads one command per line, dispatches it through command, and calls settle, which
 * advances the main looper's clock in step with real time while it runs started services, pending
 * activity starts, finished activities, surface callbacks and scrolls. Activities live in stack
 * with their start intents at the same index in startIntents, and inBackground keeps back, view
 * lookup and printing away from the app while the home screen shows. printScreen then walks the
 * popup, the dialog and the top activity's views, and prints each new toast and notification once.
 */
package com.seeyou.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The device: a stand-in for the phone and its user. It runs the app under Robolectric, grants the
 * manifest's permissions as an installer does, starts the chosen program's launcher activity
 * (seeyou or router), then reads commands from standard input, one a line, and prints the screen
 * after each. Commands:
 * <pre>
 *   tap ID|TEXT            longtap ID|TEXT
 *   row LISTID N           longrow LISTID N
 *   type ID TEXT           back
 *   wait [MS]              start CLASS [KEY[:int|:float|:bool|:user]=VALUE ...]
 *   screen                 peer ...   (commands of the stand-in network, see {@link Host})
 *   camera [TEXT]          (the camera sees a QR code holding TEXT, or nothing)
 *   home                   (the home key; start LAUNCHER-ACTIVITY brings the app back)
 *   network off|on|wifi    (the phone loses its network, gets it back, or joins a Wi-Fi network)
 *   swipe ID|TEXT DX DY    (a finger put on the view's centre slides DX, DY pixels and lifts)
 *   hold ID|TEXT MS        (a finger rests on the view for MS milliseconds, then lifts)
 *   router ...             (the stand-in router's buttons and cable, see RouterStandIn.command)
 *   screen off|on          (the power key locks the phone; on: the user wakes and unlocks it)
 *   boot                   (the phone has started)
 *   gsm ring NUMBER|dial NUMBER|answer|end   (a GSM call of the phone)
 *   notification           (the user taps the app's newest notification in the status bar)
 * </pre>
 * ID#N or TEXT#N names the N-th (from 0) of the visible views so named.
 * Start it with {@code stubs/device seeyou|router} (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.experimental.LazyApplication(org.robolectric.annotation.experimental.LazyApplication.LazyLoad.ON)
public class Device {

    static final String SEEYOU = "com.talletia.ucs.ui.login.SplashActivity";
    static final String ROUTER = "com.evletra.MainActivity_new";

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> startIntents = new ArrayList<>();
    private final List<Intent> toOtherApps = new ArrayList<>();
    /** Intents the host started (start command): no activity of the app waits for their result. */
    private final java.util.Set<Intent> hostStarts = new java.util.HashSet<>();
    /** Intents a page of an ActivityGroup started: their results go back to the page, as on a phone. */
    private final Map<Intent, Activity> fromPages = new java.util.HashMap<>();
    /** The home key was pressed: the app's task is behind the launcher. */
    private boolean inBackground;
    /** The phone's network while it is up. */
    private android.net.NetworkInfo network;
    /** The SurfaceViews whose surface the system made, with the callbacks it told. */
    private final Map<android.view.SurfaceView, java.util.Set<android.view.SurfaceHolder.Callback>> surfaces =
            new java.util.IdentityHashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    private int serviceStarts;
    private PrintStream out = System.out;
    private com.evletra.host.RouterStandIn router;
    private Toast lastToast;
    /** The notifications of the status bar that the screen printed last. */
    private List<Notification> shownNotifications = new ArrayList<>();

    public static void main(String[] args) {
        System.setProperty("device.program", args.length > 0 ? args[0] : "seeyou");
        Result result = new JUnitCore().run(Request.method(Device.class, "run"));
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        launch(System.getProperty("device.program", "seeyou"));
        printScreen();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            out.println("> " + line);
            try {
                command(line);
            } catch (Throwable e) {
                out.println("! " + e);
            }
            settle(300);
            printScreen();
        }
        shutDown();
    }

    /** Starts the stand-ins and the program's launcher activity (seeyou or router). */
    public void launch(String program) throws Exception {
        // the phone's storage card is in, from the app's start when the application is made lazily
        // (as for the device's own runs), so that the app keeps its files on it
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions(app);
        // the phone's IMEI, which its telephony service reports as the device id
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId("860000000000001");
        // the camera sees nothing yet (its static state outlives a test)
        ShadowPhoneCamera.reset();
        addCameras();
        // the phone's players read the length of what its recorder wrote
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(ShadowPhonePlayer::mediaInfo);
        // the display shows a frame as time passes; Robolectric would otherwise show each frame
        // at once and move the clock on by it, so that a repeated animation runs time away
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        // The system context that an ActivityGroup's embedded activities are launched with.
        org.robolectric.util.ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
                app.getBaseContext());
        answerSdkSandboxPackage(app.getBaseContext().getPackageManager());
        // the phone's Settings app has its Wi-Fi screen (opened, it shows as sent to another app)
        ComponentName wifiSettings = new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wifiSettings);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wifiSettings,
                new android.content.IntentFilter(android.provider.Settings.ACTION_WIFI_SETTINGS));
        // the phone's clock shows today's date, as a phone's does (Robolectric's starts in 1970)
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        if ("router".equals(program)) {
            router = new com.evletra.host.RouterStandIn();
            com.evletra.host.HostWifi.join(app, router);
        } else {
            Host.start(app);
        }
        startActivity(new Intent().setClassName(app, "router".equals(program) ? ROUTER : SEEYOU));
        // the program's opening screens run their course (seeyou's splash shows for 3 seconds)
        settle(3500);
    }

    /** Runs one command as the device's user would, lets the app settle and returns the screen. */
    public String act(String line) throws Exception {
        command(line);
        settle(300);
        return screen();
    }

    /** Runs a command, then waits until the screen shows text, as long as the app takes (10 s at most). */
    public String until(String command, String text) throws Exception {
        String screen = act(command);
        for (int i = 0; i < 100 && !screen.contains(text); i++) {
            screen = act("wait 100");
        }
        return screen;
    }

    /**
     * Logs in on seeyou's login screen with an account of the network; returns the next screen: home,
     * or the update screen when the network offers a newer release.
     */
    public String logIn(String account, String password) throws Exception {
        return submitLogIn("im_account", account, "im_password", password, "im_login_btn");
    }

    /** Types the admin login on the login page that the router program opens; returns the next screen. */
    public String adminLogIn(String user, String password) throws Exception {
        return submitLogIn("loginUserNameInput", user, "loginPasswordInput", password, "nextButton");
    }

    /** Fills a login form in and submits it; returns the screen once the form is left (10 s at most). */
    private String submitLogIn(String userField, String user, String passwordField, String password, String button)
            throws Exception {
        until("wait 100", userField);
        act("type " + userField + " " + user);
        act("type " + passwordField + " " + password);
        String screen = act("tap " + button);
        for (int i = 0; i < 100 && screen.contains(userField); i++) {
            screen = act("wait 100");
        }
        return screen;
    }

    /** What a peer of the stand-in network received, as the network tells it. */
    public String inbox(String account) throws Exception {
        java.io.ByteArrayOutputStream said = new java.io.ByteArrayOutputStream();
        Host.command("peer inbox " + account, new PrintStream(said, true, "UTF-8"));
        return said.toString("UTF-8");
    }

    /** The screen as the device prints it. */
    public String screen() {
        java.io.ByteArrayOutputStream buffer = new java.io.ByteArrayOutputStream();
        PrintStream previous = out;
        out = new PrintStream(buffer, true);
        try {
            printScreen();
        } finally {
            out = previous;
        }
        return new String(buffer.toByteArray());
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** The intents the app sent to other apps of the phone, oldest first. */
    public List<Intent> sentToOtherApps() {
        return toOtherApps;
    }

    public void shutDown() {
        if (router != null) {
            router.stop();
        } else {
            Host.stop();
        }
    }

    private static void grantPermissions(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS);
        ShadowApplication shadow = shadowOf(app);
        if (info.requestedPermissions != null) {
            shadow.grantPermissions(info.requestedPermissions);
        }
        shadow.grantPermissions(Manifest.permission.INTERNET);
    }

    /**
     * The system's package manager names its SDK sandbox package when an activity is launched
     * inside another (ActivityGroup); the phone has none, so it names one no app has.
     */
    private static void answerSdkSandboxPackage(PackageManager pm) {
        final Object service = org.robolectric.util.ReflectionHelpers.getField(pm, "mPM");
        Class<?> type = service.getClass().getInterfaces()[0];
        Object answering = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (proxy, method, args) -> "getSdkSandboxPackageName".equals(method.getName()) ? "android.sdksandbox"
                        : invoke(method, service, args));
        org.robolectric.util.ReflectionHelpers.setField(pm, "mPM", answering);
    }

    private static Object invoke(java.lang.reflect.Method method, Object target, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** The phone's cameras: one at the back and one at the front. */
    private static void addCameras() {
        for (int facing : new int[] {android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK,
                android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
            info.facing = facing;
            info.orientation = 90;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, info);
        }
    }

    private void command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String verb = w[0];
        switch (verb) {
            case "tap":
            case "longtap":
                click(find(rest(line, 1)), "longtap".equals(verb));
                break;
            case "row":
            case "longrow":
                clickRow((AdapterView<?>) find(w[1]), Integer.parseInt(w[2]), "longrow".equals(verb));
                break;
            case "hold": {
                // a finger rests on the view for MS milliseconds, then lifts
                View v = find(line.trim().substring(5, line.trim().lastIndexOf(' ')).trim());
                float x = v.getWidth() / 2f;
                float y = v.getHeight() / 2f;
                long down = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                settle(Long.parseLong(line.trim().substring(line.trim().lastIndexOf(' ') + 1)));
                long up = android.os.SystemClock.uptimeMillis();
                v.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "type":
                ((TextView) find(w[1])).setText(w.length > 2 ? w[2] : "");
                break;
            case "back":
                // behind the launcher the app gets no key
                if (!inBackground && !dismissTopWindow()) {
                    top().onBackPressed();
                }
                break;
            case "wait":
                settle(w.length > 1 ? Long.parseLong(w[1]) : 2000);
                break;
            case "start": {
                Intent intent = intentOf(line);
                if (inBackground && (SEEYOU.equals(w[1]) || ROUTER.equals(w[1])) && !stack.isEmpty()) {
                    // the launcher icon brings the app's task back as it was left
                    inBackground = false;
                    reportTasks();
                    stack.get(stack.size() - 1).restart().resume().windowFocusChanged(true);
                    break;
                }
                hostStarts.add(intent);
                startActivity(intent);
                break;
            }
            case "network": {
                // the phone loses its network (off) or gets it back (on); the system tells the apps
                android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment
                        .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
                if (network == null) {
                    network = cm.getActiveNetworkInfo();
                }
                // wifi: the phone joins a Wi-Fi network (the host's lan command puts devices on it)
                shadowOf(cm).setActiveNetworkInfo("off".equals(rest(line, 1)) ? null : "wifi".equals(rest(line, 1))
                        ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED)
                        : network);
                RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
                break;
            }
            case "swipe": {
                String[] d = line.trim().split("\\s+");
                swipe(find(String.join(" ", java.util.Arrays.copyOfRange(d, 1, d.length - 2))),
                        Float.parseFloat(d[d.length - 2]), Float.parseFloat(d[d.length - 1]));
                break;
            }
            case "home":
                // the home key: the app's task goes behind the launcher, its top activity stops
                if (!inBackground && top() != null) {
                    inBackground = true;
                    reportTasks();
                    stack.get(stack.size() - 1).windowFocusChanged(false).pause().stop();
                }
                break;
            case "screen":
                if (w.length > 1) {
                    // the power key puts the screen off and locks the phone; on, the user wakes and unlocks it
                    boolean on = "on".equals(w[1]);
                    Application app = RuntimeEnvironment.getApplication();
                    shadowOf((android.os.PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
                    android.app.KeyguardManager keyguard = (android.app.KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
                    shadowOf(keyguard).setKeyguardLocked(!on);
                    shadowOf(keyguard).setInRestrictedInputMode(!on);
                    app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
                    if (on) {
                        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
                    }
                }
                break;
            case "boot":
                // the phone has started: the system tells the apps that asked
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
                break;
            case "gsm":
                gsm(w.length > 1 ? w[1] : "", w.length > 2 ? w[2] : null);
                break;
            case "notification": {
                // the user opens the status bar and taps the app's newest notification
                NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                android.service.notification.StatusBarNotification[] posted = nm.getActiveNotifications();
                if (posted.length == 0) {
                    throw new IllegalStateException("no notification");
                }
                android.service.notification.StatusBarNotification newest = posted[posted.length - 1];
                newest.getNotification().contentIntent.send();
                if ((newest.getNotification().flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    nm.cancel(newest.getTag(), newest.getId());
                }
                break;
            }
            case "camera":
                // the camera is pointed at a QR code holding the rest of the line (none: at nothing)
                ShadowPhoneCamera.scene = w.length > 1 ? rest(line, 1) : null;
                break;
            default:
                if (router != null ? !router.command(line, out) : !Host.command(line, out)) {
                    out.println("! unknown command: " + verb);
                }
        }
    }

    /**
     * A GSM call of the phone, as its telephony tells the apps: ring NUMBER (someone calls the
     * phone), dial NUMBER (the user calls out), answer, or end.
     */
    private static void gsm(String what, String number) {
        Application app = RuntimeEnvironment.getApplication();
        int state;
        String extra;
        switch (what) {
            case "ring":
                state = android.telephony.TelephonyManager.CALL_STATE_RINGING;
                extra = android.telephony.TelephonyManager.EXTRA_STATE_RINGING;
                break;
            case "dial":
                app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
                // fall through: the call goes off hook
            case "answer":
                state = android.telephony.TelephonyManager.CALL_STATE_OFFHOOK;
                extra = android.telephony.TelephonyManager.EXTRA_STATE_OFFHOOK;
                break;
            case "end":
                state = android.telephony.TelephonyManager.CALL_STATE_IDLE;
                extra = android.telephony.TelephonyManager.EXTRA_STATE_IDLE;
                break;
            default:
                throw new IllegalArgumentException("gsm ring NUMBER|dial NUMBER|answer|end");
        }
        shadowOf((android.telephony.TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(state, number);
        app.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(android.telephony.TelephonyManager.EXTRA_STATE, extra)
                .putExtra(android.telephony.TelephonyManager.EXTRA_INCOMING_NUMBER, number));
    }

    /** A finger goes down on the view's centre, moves DX, DY in ten steps of 20 ms and lifts. */
    private static void swipe(View v, float dx, float dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        View window = v.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down,
                android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // the steps take their time on the phone's clock, so the display shows frames between them
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i,
                    android.view.MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220,
                android.view.MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    private static String rest(String line, int words) {
        String[] w = line.split("\\s+", words + 1);
        return w.length > words ? w[words] : "";
    }

    private Intent intentOf(String line) {
        String[] w = line.split("\\s+");
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), w[1]);
        for (int i = 2; i < w.length; i++) {
            int eq = w[i].indexOf('=');
            if (eq > 0) {
                String key = w[i].substring(0, eq);
                String value = w[i].substring(eq + 1);
                // KEY:int=, KEY:float= and KEY:bool= give typed extras, KEY:user= an account's
                // profile as the app's user object; plain KEY= a string
                if (key.endsWith(":user")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Host.profile(value));
                } else if (key.endsWith(":int")) {
                    intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                } else if (key.endsWith(":float")) {
                    intent.putExtra(key.substring(0, key.length() - 6), Float.parseFloat(value));
                } else if (key.endsWith(":bool")) {
                    intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                } else {
                    intent.putExtra(key, value);
                }
            }
        }
        return intent;
    }

    // ---- activities ----

    @SuppressWarnings("unchecked")
    private void startActivity(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
        Activity current = top();
        int i = stack.size() - 1;
        while (i >= 0 && stack.get(i).get().getClass() != cls) {
            i--;
        }
        // the manifest's launch mode: a singleTask activity in the task, or a singleTop one on top,
        // takes the intent, as on a phone
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(component, 0).launchMode;
        if (i >= 0 && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i == stack.size() - 1)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && i >= 0) {
            // the activities above it close; with SINGLE_TOP it takes the intent, else it starts anew
            boolean singleTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
            while (stack.size() > (singleTop ? i + 1 : i)) {
                ActivityController<? extends Activity> closing = stack.remove(stack.size() - 1);
                startIntents.remove(startIntents.size() - 1);
                closing.get().finish();
                closing.pause().stop().destroy();
            }
            if (singleTop) {
                ActivityController<? extends Activity> target = stack.get(i);
                if (target.get() == current && !inBackground) {
                    target.pause();
                } else {
                    target.restart();
                }
                inBackground = false;
                target.newIntent(intent).resume().windowFocusChanged(true);
                reportTasks();
                return;
            }
            current = null;
        }
        if (current != null && !inBackground) {
            stack.get(stack.size() - 1).windowFocusChanged(false).pause();
        }
        // an activity the app starts brings its task to the front
        inBackground = false;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        stack.add(controller);
        startIntents.add(intent);
        controller.create();
        reportTasks();
        if (!controller.get().isFinishing()) {
            // an activity that finishes in onCreate is neither started nor resumed, as on a phone
            controller.start().postCreate(null).resume().visible();
            // the display's next frame lays the window out
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
            // the window is shown to its views (Robolectric leaves it hidden, and is not made to
            // draw it): a Chronometer, e.g. a call's timer, runs only in a shown window
            controller.get().getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        }
        if (!controller.get().isFinishing()) {
            // the window on top has the focus, as on a phone
            controller.windowFocusChanged(true);
        }
        if (current != null && !current.isFinishing()) {
            stack.get(stack.size() - 2).stop();
        }
    }

    /** Starts what the app asked for, and closes what finished, until nothing changes. */
    private void followActivities() throws Exception {
        boolean changed = true;
        while (changed) {
            changed = false;
            Activity top = top();
            if (top != null && !inBackground && shadowOf(top).isTaskMovedToBack()) {
                // the app moved its task behind the launcher, as the home key does
                org.robolectric.util.ReflectionHelpers.setField(shadowOf(top), "isTaskMovedToBack", false);
                command("home");
            }
            if (top instanceof android.app.ActivityGroup) {
                // the page an ActivityGroup shows has the group as its parent, as on a phone
                // (Robolectric answers getParent from its shadow, which nothing sets)
                Activity page = ((android.app.ActivityGroup) top).getLocalActivityManager().getCurrentActivity();
                if (page != null && page.getParent() == null) {
                    shadowOf(page).setParent(top);
                }
            }
            // Robolectric logs each start twice, in the started and the started-for-result list:
            // take it from one and drop its copy from the other, so it is started once; it hands
            // the latest first, so the starts are taken in the order the app made them
            List<Intent> starts = new ArrayList<>();
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                starts.add(0, next);
                if (top != null) {
                    shadowOf(top).getNextStartedActivityForResult();
                }
            }
            for (Intent start : starts) {
                if (start.getComponent() != null) {
                    Activity page = top instanceof android.app.ActivityGroup
                            ? ((android.app.ActivityGroup) top).getLocalActivityManager().getCurrentActivity() : null;
                    if (page != null) {
                        // the group shows the page the user works in, which made the request
                        fromPages.put(start, page);
                    }
                    startActivity(start);
                    changed = true;
                } else if (android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(start.getAction()) && top != null) {
                    // the phone's camera app takes a picture into the file asked for and returns
                    out.println("-- camera app: took a picture");
                    shadowOf(top).receiveResult(start, takePicture(start) ? Activity.RESULT_OK
                            : Activity.RESULT_CANCELED, new Intent());
                    changed = true;
                } else if ("com.android.camera.action.CROP".equals(start.getAction()) && top != null) {
                    // the phone's gallery app crops the picture into the file asked for and returns
                    out.println("-- gallery app: cropped a picture");
                    shadowOf(top).receiveResult(start, cropPicture(start) ? Activity.RESULT_OK
                            : Activity.RESULT_CANCELED, new Intent());
                    changed = true;
                } else if (Intent.ACTION_PICK.equals(start.getAction()) && top != null
                        && android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(start.getData())) {
                    // the user picks the newest picture of the phone's gallery, when there is one
                    android.net.Uri picked = Gallery.newest();
                    out.println("-- gallery app: " + (picked != null ? "picked " + picked : "no pictures"));
                    shadowOf(top).receiveResult(start, picked != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                            new Intent().setData(picked));
                    changed = true;
                } else {
                    out.println("-- sent to another app: " + start.getAction()
                            + (start.getData() != null ? " " + start.getData() : ""));
                    toOtherApps.add(start);
                }
            }
            if (changed) {
                continue;
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing() || a.isDestroyed()) {
                    closeActivity(i);
                    changed = true;
                    break;
                }
            }
        }
    }

    /** The camera's picture, written to the file or the gallery's item that the intent's EXTRA_OUTPUT names. */
    private static boolean takePicture(Intent request) throws java.io.IOException {
        android.net.Uri output = request.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        if (output == null) {
            return false;
        }
        try (java.io.OutputStream out = pictureOut(output)) {
            return Gallery.shoot(out);
        }
    }

    /** The picture at uri, a file or an item of the phone's gallery, opened as another app opens it. */
    private static java.io.InputStream pictureIn(android.net.Uri uri) throws java.io.IOException {
        return "file".equals(uri.getScheme()) ? new java.io.FileInputStream(uri.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openInputStream(uri);
    }

    private static java.io.OutputStream pictureOut(android.net.Uri uri) throws java.io.IOException {
        return "file".equals(uri.getScheme()) ? new java.io.FileOutputStream(uri.getPath())
                : RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri);
    }

    /**
     * The middle square of the picture the intent's data names (a file or the gallery's item), scaled
     * to outputX by outputY and written as a JPEG where its "output" extra points.
     */
    private static boolean cropPicture(Intent request) throws java.io.IOException {
        android.net.Uri output = request.getParcelableExtra("output");
        if (output == null || request.getData() == null) {
            return false;
        }
        java.awt.image.BufferedImage source;
        try (java.io.InputStream in = pictureIn(request.getData())) {
            source = javax.imageio.ImageIO.read(in);
        }
        if (source == null) {
            return false;
        }
        int side = Math.min(source.getWidth(), source.getHeight());
        int width = request.getIntExtra("outputX", side);
        int height = request.getIntExtra("outputY", side);
        java.awt.image.BufferedImage cropped = new java.awt.image.BufferedImage(width, height,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = cropped.getGraphics();
        int x = (source.getWidth() - side) / 2;
        int y = (source.getHeight() - side) / 2;
        g.drawImage(source, 0, 0, width, height, x, y, x + side, y + side, null);
        g.dispose();
        try (java.io.OutputStream out = pictureOut(output)) {
            return javax.imageio.ImageIO.write(cropped, "jpg", out);
        }
    }

    private void closeActivity(int i) {
        ActivityController<? extends Activity> controller = stack.remove(i);
        Intent request = startIntents.remove(i);
        Activity page = fromPages.remove(request);
        reportTasks();
        Activity finished = controller.get();
        boolean wasTop = i == stack.size();
        if (!finished.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        if (wasTop && !stack.isEmpty()) {
            ActivityController<? extends Activity> back = stack.get(stack.size() - 1);
            if (!hostStarts.remove(request)) {
                shadowOf(page != null ? page : back.get()).receiveResult(request, shadowOf(finished).getResultCode(),
                        shadowOf(finished).getResultIntent());
            }
            back.restart().resume().windowFocusChanged(true);
        }
    }

    /** Runs the services the app started, as the system does, and drops those that stopped. */
    @SuppressWarnings("unchecked")
    private void followServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent started;
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started).create();
                services.put(name, controller);
            }
            controller.withIntent(started).startCommand(0, ++serviceStarts);
        }
        Intent stopped;
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = services.remove(stopped.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
            }
        }
        for (java.util.Iterator<ServiceController<? extends Service>> it = services.values().iterator(); it.hasNext();) {
            ServiceController<? extends Service> controller = it.next();
            if (shadowOf(controller.get()).isStoppedBySelf()) {
                controller.destroy();
                it.remove();
            }
        }
        // the system's list of running services
        List<android.app.ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (String name : services.keySet()) {
            android.app.ActivityManager.RunningServiceInfo info = new android.app.ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, name);
            info.started = true;
            running.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);
    }

    /** The system's list of running tasks: the app's, with its top activity, while in the foreground. */
    private void reportTasks() {
        Application app = RuntimeEnvironment.getApplication();
        List<android.app.ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        Activity top = top();
        if (!inBackground && top != null && top.getComponentName() != null) {
            android.app.ActivityManager.RunningTaskInfo info = new android.app.ActivityManager.RunningTaskInfo();
            info.topActivity = top.getComponentName();
            info.baseActivity = stack.get(0).get().getComponentName();
            info.numActivities = stack.size();
            tasks.add(info);
        }
        shadowOf((android.app.ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    private void settle(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        long last = System.currentTimeMillis();
        long passed = 0;
        do {
            // the phone's clock goes on with real time, so delayed messages come due; a slow
            // step moves it at most 100 ms, so the frames it runs cannot snowball
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(now - last, 100)));
            passed += Math.min(now - last, 100);
            last = now;
            followServices();
            Host.sendOutbox();
            ShadowPhoneCamera.deliver();
            followActivities();
            followSurfaces();
            if (top() != null) {
                followScrolls(top().getWindow().getDecorView());
            }
            Thread.sleep(20);
        } while (System.currentTimeMillis() < end);
        // the phone's clock has gone on by at least the time waited
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(ms - passed, 0)));
        // where slow steps held it back, the phone's clock shows the time of day again
        android.os.SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        followActivities();
        if (top() != null) {
            // an activity's focused view is its window's (Robolectric keeps one of its own)
            shadowOf(top()).setCurrentFocus(top().getWindow().getCurrentFocus());
        }
    }

    /**
     * The system makes the surface of each SurfaceView shown on top and tells its callbacks, and
     * destroys it when the view is no longer shown. The phone has no GPU: GL views get none.
     */
    /**
     * A frame: each shown view computes its scroll, as drawing it would (Robolectric's views draw
     * nothing), so scroll animations run on.
     */
    private static void followScrolls(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        v.computeScroll();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                followScrolls(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private void followSurfaces() {
        List<android.view.SurfaceView> shown = new ArrayList<>();
        if (top() != null && !top().isFinishing()) {
            collectSurfaces(top().getWindow().getDecorView(), shown);
        }
        for (java.util.Iterator<Map.Entry<android.view.SurfaceView, java.util.Set<android.view.SurfaceHolder.Callback>>> it =
                surfaces.entrySet().iterator(); it.hasNext();) {
            Map.Entry<android.view.SurfaceView, java.util.Set<android.view.SurfaceHolder.Callback>> e = it.next();
            android.view.SurfaceView v = e.getKey();
            java.util.Set<android.view.SurfaceHolder.Callback> told = e.getValue();
            if (!shown.contains(v)) {
                it.remove();
                for (android.view.SurfaceHolder.Callback c : told) {
                    c.surfaceDestroyed(v.getHolder());
                }
            }
        }
        for (android.view.SurfaceView v : shown) {
            java.util.Set<android.view.SurfaceHolder.Callback> told = surfaces.get(v);
            if (told == null) {
                told = new java.util.HashSet<>();
                surfaces.put(v, told);
            }
            for (android.view.SurfaceHolder.Callback c : new ArrayList<>(shadowOf(v).getFakeSurfaceHolder().getCallbacks())) {
                if (told.add(c)) {
                    c.surfaceCreated(v.getHolder());
                    c.surfaceChanged(v.getHolder(), android.graphics.PixelFormat.OPAQUE, v.getWidth(), v.getHeight());
                }
            }
        }
    }

    private static void collectSurfaces(View v, List<android.view.SurfaceView> found) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof android.view.SurfaceView && !(v instanceof android.opengl.GLSurfaceView)) {
            found.add((android.view.SurfaceView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectSurfaces(((ViewGroup) v).getChildAt(i), found);
            }
        }
    }

    // ---- windows and views ----

    private Dialog topDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // a dialog is seen only while its activity is on top
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private boolean onTop(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        // a page of an ActivityGroup shows in its group's window
        return !(c instanceof Activity) || c == top() || ((Activity) c).getParent() == top();
    }

    private PopupWindow topPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing()
                && (popup.getContentView() == null || onTop(popup.getContentView().getContext())) ? popup : null;
    }

    private boolean dismissTopWindow() {
        PopupWindow popup = topPopup();
        if (popup != null) {
            popup.dismiss();
            return true;
        }
        Dialog dialog = topDialog();
        if (dialog != null) {
            dialog.onBackPressed();
            return true;
        }
        return false;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (inBackground) {
            // the launcher is on top: none of the app's views is on the screen
            return roots;
        }
        PopupWindow popup = topPopup();
        if (popup != null && popup.getContentView() != null) {
            roots.add(popup.getContentView());
        }
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            roots.add(dialog.getWindow().getDecorView());
        }
        if (top() != null) {
            roots.add(top().getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String key) {
        // KEY#N: the N-th (from 0) of the visible views KEY names, e.g. a button in a list's rows
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) {
            List<View> all = new ArrayList<>();
            for (View root : roots()) {
                findAll(root, key.substring(0, hash), all);
            }
            int n = Integer.parseInt(key.substring(hash + 1));
            if (n < all.size()) {
                return all.get(n);
            }
            throw new IllegalArgumentException("no visible view " + key);
        }
        for (View root : roots()) {
            View v = find(root, key);
            if (v != null) {
                return v;
            }
        }
        throw new IllegalArgumentException("no visible view " + key);
    }

    private View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && (key.equals(String.valueOf(((TextView) v).getText()))
                || key.equals(String.valueOf(((TextView) v).getHint()))))) {
            return clickableSelfOrParent(v);
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView && key.equals(""))) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = find(g.getChildAt(i), key);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void findAll(View v, String key, List<View> all) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (key.equals(idName(v)) || (v instanceof TextView && key.equals(String.valueOf(((TextView) v).getText())))) {
            all.add(clickableSelfOrParent(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findAll(((ViewGroup) v).getChildAt(i), key, all);
            }
        }
    }

    private static View clickableSelfOrParent(View v) {
        View c = v;
        while (c != null && !c.isClickable() && !c.isLongClickable() && c.getParent() instanceof View
                && !(c.getParent() instanceof AdapterView)) {
            c = (View) c.getParent();
        }
        return c != null && (c.isClickable() || c.isLongClickable() || c.getParent() instanceof AdapterView) ? c : v;
    }

    /** A row of a list is clicked through its list, as a touch on it would be. */
    private static void click(View v, boolean longClick) {
        if (!v.isClickable() && !v.isLongClickable() && v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            clickRow(list, list.getPositionForView(v), longClick);
        } else if (longClick) {
            v.performLongClick();
        } else if (!v.isClickable() && !v.isLongClickable()) {
            // a view that takes touches itself (a switch, a slider) gets a finger's tap
            long now = android.os.SystemClock.uptimeMillis();
            float x = v.getWidth() / 2f;
            float y = v.getHeight() / 2f;
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        } else {
            v.performClick();
        }
    }

    private static void clickRow(AdapterView<?> list, int position, boolean longClick) {
        View row = null;
        int first = list.getFirstVisiblePosition();
        if (position - first >= 0 && position - first < list.getChildCount()) {
            row = list.getChildAt(position - first);
        }
        if (row == null && list.getAdapter() != null) {
            row = list.getAdapter().getView(position, null, list);
        }
        long id = list.getAdapter() != null ? list.getAdapter().getItemId(position) : position;
        if (longClick) {
            AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
            if (l != null) {
                l.onItemLongClick(list, row, position, id);
            }
        } else {
            list.performItemClick(row, position, id);
        }
    }

    /** The state of a switch that is not a Checkable but tells it by isChecked(); null for other views. */
    private static Boolean onOff(View v) {
        try {
            java.lang.reflect.Method m = v.getClass().getMethod("isChecked");
            return m.getReturnType() == boolean.class ? (Boolean) m.invoke(v) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return null;
        }
    }

    private void printScreen() {
        Activity top = top();
        if (inBackground) {
            // the launcher is on top; what the app posts still shows in the status bar
            top = null;
        }
        out.println("== " + (inBackground ? "(home screen)" : top == null ? "(no activity)" : top.getClass().getName()));
        PopupWindow popup = inBackground ? null : topPopup();
        Dialog dialog = inBackground ? null : topDialog();
        if (popup != null && popup.getContentView() != null) {
            out.println("-- popup");
            print(popup.getContentView(), 1);
        }
        if (dialog != null && dialog.getWindow() != null) {
            out.println("-- dialog " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView(), 1);
        }
        if (top != null) {
            print(top.getWindow().getDecorView(), 1);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast != lastToast) {
            out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
        }
        lastToast = toast;
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> all = shadowOf(nm).getAllNotifications();
        for (Notification n : all) {
            if (shownNotifications.contains(n)) {
                continue;
            }
            out.println("-- notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " | " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        shownNotifications = new ArrayList<>(all);
        out.println();
        out.flush();
    }

    private void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = idName(v);
        StringBuilder line = new StringBuilder();
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                line.append(" \"").append(t.getText()).append('"');
            } else if (t.getHint() != null) {
                line.append(" hint=\"").append(t.getHint()).append('"');
            }
        }
        if (v instanceof Checkable) {
            line.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
        } else if (onOff(v) != null) {
            line.append(onOff(v) ? " [checked]" : " [unchecked]");
        }
        if (!v.isEnabled()) {
            line.append(" [disabled]");
        }
        if (v.isSelected()) {
            line.append(" [selected]");
        }
        if (v instanceof AdapterView) {
            line.append(" rows=").append(((AdapterView<?>) v).getCount());
        }
        boolean shown = (id != null && !id.startsWith("action_bar") && !"content".equals(id)
                && !"statusBarBackground".equals(id) && !"navigationBarBackground".equals(id))
                || line.length() > 0;
        int childDepth = depth;
        if (shown) {
            StringBuilder s = new StringBuilder();
            for (int i = 0; i < depth; i++) {
                s.append("  ");
            }
            s.append(id != null ? id : "-").append(' ').append(v.getClass().getSimpleName()).append(line);
            out.println(s);
            childDepth = depth + 1;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), childDepth);
            }
        }
    }
}
