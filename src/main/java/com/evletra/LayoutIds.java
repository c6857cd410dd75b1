/*
 * Exposes the app's generated layout resource ids as constants for the router screens; the private
 * constructor prevents instances. Each constant reads R directly, so if a layout is removed, the
 * build fails here rather than at run time.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's layouts, as the R values of its resources.
 */
public final class LayoutIds {

    /**
     * Camel-case constants map to resources whose names use underscores (activityImageGrid is
     * activity_image_grid), while the snake-case constants keep the resource name unchanged.
     * Search for both forms when renaming a layout.
     */
    public static final int activityImageGrid = R.layout.activity_image_grid;
    public static final int activityInitialSetting = R.layout.activity_initial_setting;
    public static final int activityInitialSettingAnotherBackup = R.layout.activity_initial_setting_another_backup;
    public static final int activityInitialSettingLogin = R.layout.activity_initial_setting_login;
    public static final int activityInitialSettingNext = R.layout.activity_initial_setting_next;
    public static final int activityMain = R.layout.activity_main;
    public static final int activityMyRouter = R.layout.activity_my_router;
    public static final int activitySpeedTest = R.layout.activity_speed_test;
    public static final int activity_bandwidth_manager = R.layout.activity_bandwidth_manager;
    public static final int activity_diagnose_network = R.layout.activity_diagnose_network;
    public static final int activity_internet = R.layout.activity_internet;
    public static final int activity_internet_guide = R.layout.activity_internet_guide;
    public static final int activity_network = R.layout.activity_network;
    public static final int activity_pppoe = R.layout.activity_pppoe;
    public static final int activity_qos_dialog = R.layout.activity_qos_dialog;
    public static final int activity_router_backup = R.layout.activity_router_backup;
    public static final int activity_start = R.layout.activity_start;
    public static final int activity_wifi = R.layout.activity_wifi;
    public static final int dialogExit = R.layout.dialog_exit;
    public static final int fragment_step_four_net_test = R.layout.fragment_step_four_net_test;
    public static final int fragment_step_four_router_test = R.layout.fragment_step_four_router_test;
    public static final int fragment_step_one = R.layout.fragment_step_one;
    public static final int fragment_step_two = R.layout.fragment_step_two;
    public static final int modePopup = R.layout.mode_popup;
    public static final int popup_type_list = R.layout.popup_type_list;
    public static final int pppoeSetting = R.layout.pppoe_setting;
    public static final int pppoeSettingInitial = R.layout.pppoe_setting_initial;
    public static final int router_backup_dialog = R.layout.router_backup_dialog;
    public static final int startInitialSetting = R.layout.start_initial_setting;

    private LayoutIds() {
    }
}
