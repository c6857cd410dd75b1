/*
 * Runs the router check step of the network diagnosis and reports failure to the host
 * DiagnoseNetworkActivity. onCreateView binds the views and hooks a wifi listener to
 * NetworkMonitor. It then checks the router name against a bundled property list, and either
 * starts a DetectTask that reports to uiHandler or goes straight to detectRouterVendor. That
 * method picks a LoginService2 request code and one of the callback fields by device ownership,
 * vendor and firmware version. applyRouterRules finds the bandwidth rule group covering this
 * device and sends its range, mode and bandwidth in the parameter shape the router type or name
 * calls for.
 */
package com.evletra.diagnosenetwork;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evletra.LayoutIds;
import com.evletra.RawResourceIds;
import com.evletra.ViewIds;
import com.evletra.bandwidth.RouterRuleManager;
import com.evletra.config.AppConfig;
import com.evletra.config.template.RouterModuleLoader;
import com.evletra.common.DetectTask;
import com.evletra.common.NetworkMonitor;
import com.evletra.common.RouterConfig;
import com.evletra.common.WifiListener;
import com.evletra.core.AppContext;
import com.evletra.core.LoginService2;
import com.evletra.core.NetworkCallback;
import com.evletra.core.RequestParam;
import com.evletra.core.ResponseCallback;
import com.evletra.scan.DeviceInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * 路由器测试页面
 */
public class StepFourRouterTestFragment extends Fragment {
    /**
     * Quality state passed to DiagnoseNetworkActivity.setQualityState by showRouterError and
     * loadOldModule.
     */
    static final int ROUTER_ERROR = 2;
    private LinearLayout contentLayout;
    RelativeLayout loadingLayout;
    RelativeLayout errorLayout, firstStepLayout, secondStepLayout, thirdStepLayout, fourthStepLayout;
    TextView titleText, statusText, tipText, detailText;
    Button retryButton, helpButton;
    /**
     * legacyModuleLoaded records whether "TP3-v1.jar" loaded in detectRouterVendor;
     * legacyModuleReady records the result of loadOldModule.
     */
    boolean testRunning;
    private boolean legacyModuleLoaded;
    boolean legacyModuleReady;
    LinearLayout progressLayout;
    String gatewayAddress, gatewayIp, subnetMask, hostName, routerBrand, routerModel, routerVersion, routerMac;
    /**
     * Both the listener and the handler are built with this fragment, so they can reach its
     * package-visible fields and static helpers.
     */
    private WifiListener wifiListener = new RouterTestWifiListener(this);
    Handler uiHandler = new RouterTestHandler(this);

    public static String longToIp(String s) {
        long num = 0;
        int[] ip = new int[4];

        try {
            num = Long.parseLong(s);
        } catch (Exception e2) {
            e2.printStackTrace();
        }

        for (int i = 0; i < ip.length; i++) {
            ip[i] = (int) Math.floor(num / (Math.pow(256, 3 - i)));
            num = (long) (num % (Math.pow(256, 3 - i)));
        }

        return ip[0] + "." + ip[1] + "." + ip[2] + "." + ip[3];
    }

    /**
     * Opens the router's admin page over plain http in whatever app handles ACTION_VIEW. If no
     * such app exists, the exception is only logged and nothing is shown.
     */
    static void openRouterAdminPage(StepFourRouterTestFragment fragment) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://" + DeviceInfo.getRouterAddress() + "/"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    // 判断ip是否位于两个地址之间（两端地址的先后顺序不限）
    static boolean isIpInRange(String startIp, String endIp, String ip) {
        // If any of the three addresses fails isValidIpv4, the result is false without further
        // work.
        if (isValidIpv4(startIp) && isValidIpv4(endIp) && isValidIpv4(ip)) {
            String[] startGroup = startIp.split("\\.");
            String[] endGroup = endIp.split("\\.");
            String[] ipGroup = ip.split("\\.");
            long highValue = 0L;
            long ipValue = 0L;
            long lowValue = 0L;
            // Packs each address into one number, a byte per octet shifted left by 8 each round,
            // so the numbers compare like addresses.
            for (int i = 0; i < 4; i++) {
                highValue = highValue << 8 | Integer.parseInt(startGroup[i]);
                lowValue = lowValue << 8 | Integer.parseInt(endGroup[i]);
                ipValue = ipValue << 8 | Integer.parseInt(ipGroup[i]);
            }
            if (highValue <= lowValue) {
                long temp = lowValue;
                lowValue = highValue;
                highValue = temp;
            }
            return lowValue <= ipValue && ipValue <= highValue;
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_step_four_router_test, container, false);
        contentLayout = (LinearLayout) view.findViewById(ViewIds.content_layout);
        loadingLayout = (RelativeLayout) view.findViewById(ViewIds.loading_layout);
        Button router_not_supported = (Button) view.findViewById(ViewIds.router_not_supported);
        router_not_supported.setOnClickListener(new RouterNotSupportedClickListener(this));
        errorLayout = (RelativeLayout) view.findViewById(ViewIds.error_layout);
        firstStepLayout = (RelativeLayout) view.findViewById(ViewIds.first_step_layout);
        secondStepLayout = (RelativeLayout) view.findViewById(ViewIds.second_step_layout);
        thirdStepLayout = (RelativeLayout) view.findViewById(ViewIds.third_step_layout);
        fourthStepLayout = (RelativeLayout) view.findViewById(ViewIds.fourth_step_layout);
        titleText = (TextView) view.findViewById(ViewIds.title_text);
        statusText = (TextView) view.findViewById(ViewIds.status_text);
        tipText = (TextView) view.findViewById(ViewIds.tip_text);
        detailText = (TextView) view.findViewById(ViewIds.detail_text);
        retryButton = (Button) view.findViewById(ViewIds.retry_button);
        helpButton = (Button) view.findViewById(ViewIds.help_button);
        retryButton.setOnClickListener(new RetryClickListener(this));
        helpButton.setOnClickListener(new HelpClickListener(this));
        progressLayout = (LinearLayout) view.findViewById(ViewIds.progress_layout);
        Button bcnl_knows = (Button) view.findViewById(ViewIds.knows_button);
        Button coai_retry = (Button) view.findViewById(ViewIds.retry_connect_button);
        bcnl_knows.setOnClickListener(new KnowsClickListener(this));
        coai_retry.setOnClickListener(new RetryConnectClickListener(this));
        // The wifi listener is installed on NetworkMonitor before listening starts and the wifi
        // state is refreshed.
        NetworkMonitor.setWifiListener(this.wifiListener);
        NetworkMonitor.getInstance().startListening();
        NetworkMonitor.getInstance().refreshWifiState();
        // If AppContext already knows the router, vendor detection runs at once. Otherwise a
        // DetectTask is started with uiHandler, and RouterTestHandler handles what it posts.
        // Routers missing from the supported list go straight to the error state.
        if (isRouterSupported()) {
            if (!AppContext.getInstance().isRouterDetected()) {
                this.detectTask = new DetectTask(getActivity(), AppContext.getInstance(), this.uiHandler);
                this.detectTask.start();
            } else {
                detectRouterVendor();
            }
        } else {
            System.out.println("---dev--不支持此设备");
            showRouterError();
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this field is cleared; the DetectTask keeps the handler reference it was given at
        // construction.
        this.uiHandler = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * One-way progress flags, set to true by the static setters below. The counters and the last
     * message are package-visible to the handler and callback classes. detectTask is created only
     * when the router was not yet detected.
     */
    boolean hasDetectedRouter = false;
    boolean firstTestFailed = false;
    boolean secondPhaseStarted = false;
    int retryCount = 0, waitCount = 0, stateCount = 0;
    DetectTask detectTask = null;

    String lastMessage = "";

    /**
     * Sends one LoginService2 request whose code and callback depend on the path. Own devices use
     * 5525 with legacyCallback. TPLINK uses 1139 after the embedded module loads, or 2007
     * otherwise. TENDA uses 2009. Any other vendor, or a failed module load, shows the router
     * error instead.
     */
    final void detectRouterVendor() {
        if (getActivity() != null) {
            ((DiagnoseNetworkActivity) getActivity()).setStatusText("正在进行网络检测", true);
        }
        if (!AppContext.getInstance().isOwnDevice()) {
            System.out.println("---dev---路由器厂商" + AppConfig.getRouterVendor());
            if (AppConfig.getRouterVendor().equals("TPLINK")) {
                if (!TextUtils.isEmpty(AppConfig.getFirmwareVersion()) && AppConfig.getFirmwareVersion().matches("[0-9]\\.[0-9]\\.[0-9][0-9]\\.[0-9]+v[0-9]+.+")) {
                    System.out.println("---dev---开始加载软件版本号为零点几的内置模版");
                    RouterModuleLoader.init();
                    this.legacyModuleLoaded = RouterModuleLoader.loadModule("TP3-v1.jar");
                    if (this.legacyModuleLoaded) {
                        System.out.println("---dev---加载网线连接内置模版成功");
                        System.out.println("---dev---第一步进入诊断网线有没有连接");
                        LoginService2.getInstance().request(null, 1139, null, this.moduleLoadCallback);
                    } else {
                        System.out.println("---dev---加载内置模版最终失败");
                        showRouterError();
                    }
                } else {
                    System.out.println("---dev---开始智能匹配软件版本号为不是零点几的内置模版");
                    LoginService2.getInstance().request(null, 2007, null, this.tplinkRequestCallback);
                }
            } else if (AppConfig.getRouterVendor().equals("TENDA")) {
                System.out.println("---dev---加载腾达设备内置模版，并获取网线连接状态");
                LoginService2.getInstance().request(null, 2009, null, this.tendaRequestCallback);
            } else {
                showRouterError();
            }
        } else {// 我司设备
            System.out.println("---dev---是我司设备");
            LoginService2.getInstance().request(null, 5525, null, this.legacyCallback);
        }
    }

    /**
     * The activity calls run only while attached, and the cast needs the host to be
     * DiagnoseNetworkActivity. The content layout is made visible either way.
     */
    final void showRouterError() {
        // 显示遇到路由器问题
        if (getActivity() != null) {
            ((DiagnoseNetworkActivity) getActivity()).setQualityState(ROUTER_ERROR);
            ((DiagnoseNetworkActivity) getActivity()).setStatusText("路由器设置异常", false);
        }
        contentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * None of these static setters has a counterpart that resets its flag to false in this class.
     */
    static void setRouterDetected(StepFourRouterTestFragment fragment) {
        fragment.hasDetectedRouter = true;
    }

    static void setSecondPhaseStarted(StepFourRouterTestFragment fragment) {
        fragment.secondPhaseStarted = true;
    }

    static void setFirstTestFailed(StepFourRouterTestFragment fragment) {
        fragment.firstTestFailed = true;
    }

    /**
     * Unlike showRouterError, a failed legacy load reveals errorLayout rather than contentLayout.
     * On success, it requests 1003 with oldModuleCallback.
     */
    static void loadOldModule(StepFourRouterTestFragment fragment) {
        RouterModuleLoader.init();
        fragment.legacyModuleReady = RouterModuleLoader.loadLegacyModule();
        if (fragment.legacyModuleReady) {
            System.out.println("---dev---加载老模版成功");
            LoginService2.getInstance().request(null, 1003, null, fragment.oldModuleCallback);
        } else {
            System.out.println("---dev---加载老模版失败");
            fragment.errorLayout.setVisibility(View.VISIBLE);
            if (fragment.getActivity() != null) {
                ((DiagnoseNetworkActivity) fragment.getActivity()).setQualityState(ROUTER_ERROR);
                ((DiagnoseNetworkActivity) fragment.getActivity()).setStatusText("路由器设置异常", false);
            }
        }
    }

    String routerErrorMessage = "路由器设置异常的可能原因是：\n";
    /**
     * Both addresses are read once, when the fragment is constructed, and are not refreshed later.
     */
    String localIp = DeviceInfo.getLocalIp();
    String gatewayAddress2 = DeviceInfo.getGatewayAddress();
    String extraInfo = "";
    static boolean isValidIpv4(String ip) {
        if (ip.matches("\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}\\.\\d{1,3}")){
            String[] group = ip.split("\\.");
            if (Integer.parseInt(group[0])<255 && Integer.parseInt(group[0])>0
                    &&Integer.parseInt(group[1])<255 && Integer.parseInt(group[0])>0
                    &&Integer.parseInt(group[2])<255 && Integer.parseInt(group[0])>0
                    &&Integer.parseInt(group[3])<255 && Integer.parseInt(group[0])>0)
                return true;
        }
        return false;
    }

    /**
     * Built once at construction from the local IP and gateway; findGroupIndex reads its MAC and
     * IP. selectedGroupIndex stays -1 until a rule group matches.
     */
    RouterConfig routerConfig = new RouterConfig(DeviceInfo.getLocalIp(), DeviceInfo.getGatewayAddress());
    private int selectedGroupIndex = -1;
    private String pendingVendor = "";

    /**
     * A router name missing from the bundled properties gets the default "100" and counts as
     * unsupported. An empty name becomes "", which differs from "100" and so counts as supported.
     * A read failure returns false.
     */
    private static boolean isRouterSupported() {
        try {
            String routerVersion;
            Properties properties = new Properties();
            InputStream inputStream = AppContext.getInstance().getContext().getResources().openRawResource(RawResourceIds.supported_routers);
            properties.load(inputStream);
            inputStream.close();
            if (!TextUtils.isEmpty(AppConfig.getRouterName()))
                routerVersion = properties.getProperty(AppConfig.getRouterName(), "100");
            else
                routerVersion = "";
            if (!"100".equals(routerVersion)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private int findGroupIndex() {
        int i = -1;
        try {
            int where = 0;
            // Uses the last octet of the IP bound to this MAC in RouterRuleManager, or of
            // routerConfig's IP when the binding is "".
            String wd = RouterRuleManager.getInstance().getBoundIp(routerConfig.getMacAddress());
            if ("".equals(wd)) {
                where = Integer.parseInt(routerConfig.getIpAddress().substring(routerConfig.getIpAddress().lastIndexOf(".") + 1));
            } else {
                where = Integer.parseInt(wd.substring(wd.lastIndexOf(".") + 1));
            }

            // Group bounds are last-octet numbers, and the first group with start <= where <= end
            // wins. For IP x.x.x.23 and groups [10-20], [21-30], the result is 1. A non-numeric
            // bound throws, which is caught, and -1 is returned.
            for (int j = 0; j < RouterRuleManager.getInstance().getGroups().size(); j++) {
                int start = Integer.parseInt(RouterRuleManager.getInstance().getGroups().get(j).startIp);
                int end = Integer.parseInt(RouterRuleManager.getInstance().getGroups().get(j).endIp);
                if (start == where && end == where) {
                    i = j;
                    break;
                } else if (start <= where && end >= where) {
                    i = j;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return i;
        }
        return i;
    }

    @SuppressWarnings("unchecked")
    public final void applyRouterRules() {
        // Nothing is sent when no group covers the device.
        selectedGroupIndex = findGroupIndex();
        if (selectedGroupIndex != -1) {
            System.out.println("---dev---groupid:" + selectedGroupIndex);
            System.out.println("---dev---startip:" + RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).startIp);
            System.out.println("---dev---endip:" + RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).endIp);
            System.out.println("---dev---mode:" + RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).mode);
            System.out.println("---dev---bandwidthvalue:" + RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).bandwidth);

            String startApp = RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).startIp;
            String endApp = RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).endIp;
            String modeName = RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).mode;
            String bandwidth = RouterRuleManager.getInstance().getGroups().get(selectedGroupIndex).bandwidth;

            NetworkCallback respCb = this.rulesCallback;
            ArrayList params = new ArrayList();

            String startIP;
            String bandwidthvalue;

            // Router types "3" and "14" get an extra startIP parameter. It holds the encoded form
            // of the rule manager's prefix joined to the group's start value, and it goes in
            // addition to the parameters added below.
            if ("3".equals(AppConfig.getRouterType()) || "14".equals(AppConfig.getRouterType())) {
                String prefixedIp = RouterRuleManager.getInstance().getIpPrefix() + startApp;
                RouterRuleManager.getInstance();
                startIP = RouterRuleManager.encodeIp(prefixedIp);
                RequestParam req = new RequestParam();
                req.key = "startIP";
                req.value = startIP;
                params.add(req);
            }
            // This test uses the router name, not the vendor used in detectRouterVendor. When mode
            // is "1", bandwidth is the limit. Otherwise bandwidth takes the mode slot and the
            // limit becomes 0x3200. For start 10, end 20, mode "1" and bandwidth "512", the value
            // is "80,10,20,1,1,512,1,1". A parse failure falls back to mode 1 with 0x3200.
            if ("TENDA".equals(AppConfig.getRouterName())) {
                int intMode;
                int limitValue;
                try {
                    limitValue = Integer.parseInt(bandwidth);
                    if ("1".equals(modeName)) {
                        intMode = 1;
                    } else {
                        intMode = limitValue;
                        limitValue = 0x3200;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    intMode = 1;
                    limitValue = 0x3200;
                }
                bandwidthvalue = "80," + startApp + "," + endApp + "," + 1 + "," + intMode + "," + limitValue + "," + 1 + "," + 1;
                RequestParam req = new RequestParam();
                req.key = "TerminalMAC";
                req.value = bandwidthvalue;
                params.add(req);

            } else {
                int type = RouterRuleManager.getInstance().ruleType;
                // For rule type 0, bandwidth is multiplied by 8 and truncated, so "1.5" becomes
                // "12"; a non-numeric value is sent unchanged. Six parameters follow in a fixed
                // order, with Detail empty and State "1".
                if (type == 0) {
                    try {
                        float fBandwidth = Float.parseFloat(bandwidth);
                        int intBandwidth = (int) (fBandwidth * 8);
                        bandwidth = intBandwidth + "";
                    } catch (NumberFormatException e) {
                    }

                    RequestParam req;
                    req = new RequestParam();
                    req.key = "StartIP";
                    req.value = startApp;
                    params.add(req);

                    req = new RequestParam();
                    req.key = "EndIP";
                    req.value = endApp;
                    params.add(req);

                    req = new RequestParam();
                    req.key = "Mode";
                    req.value = modeName;
                    params.add(req);

                    req = new RequestParam();
                    req.key = "BandWidth";
                    req.value = bandwidth;
                    params.add(req);

                    req = new RequestParam();
                    req.key = "Detail";
                    req.value = "";
                    params.add(req);

                    req = new RequestParam();
                    req.key = "State";
                    req.value = "1";
                    params.add(req);

                } else {
                    RequestParam req = null;
                    int type2 = RouterRuleManager.getInstance().ruleType;
                    // Type 2 appends the port range "/1-65534" to the built RuleIP; any other
                    // nonzero type sends it bare.
                    if (type2 == 2) {//ruleip
                        String ruleip = RouterRuleManager.getInstance().buildRuleIp(startApp, endApp);
                        req = new RequestParam();
                        req.key = "RuleIP";
                        req.value = ruleip + "/1-65534";
                        params.add(req);

                    } else {
                        req = new RequestParam();
                        req.key = "RuleIP";
                        req.value = RouterRuleManager.getInstance().buildRuleIp(startApp, endApp);
                        params.add(req);
                    }
                }
            }
            // Sends request 1405 with the collected parameters; rulesCallback handles the reply.
            LoginService2.getInstance().request(null, 1405, params, respCb);

        }
    }

    /**
     * These callback fields get their values when the fragment is constructed, each holding this
     * fragment. So they are already non-null when onCreateView leads to detectRouterVendor or
     * loadOldModule passing them to LoginService2.
     */
    NetworkCallback rulesCallback = new RouterRulesCallback(this);

    NetworkCallback moduleLoadCallback = new ModuleLoadCallback(this);

    ResponseCallback routerRequestCallback = new RouterRequestCallback(this);

    ResponseCallback legacyCallback = new OwnDeviceCallback(this);//我司设备

    NetworkCallback tplinkRequestCallback = new TplinkRequestCallback(this);

    NetworkCallback tendaRequestCallback = new TendaRequestCallback(this);

    NetworkCallback oldModuleCallback = new OldModuleCallback(this);

    NetworkCallback unusedCallback = new RouterResultCallback(this);
}
