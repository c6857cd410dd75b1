/*
 * Exposes the app's generated drawable ids as constants for this package; the class has no
 * instances. Most constant names match their resource names. The linear progress and switch
 * constants, however, use camel case while their resources use underscores, so a search by
 * resource name must allow for both forms.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's drawables, as the R values of its resources.
 */
public final class DrawableIds {

    public static final int btn_cancel_bg = R.drawable.btn_cancel_bg;
    public static final int btn_confirm_bg = R.drawable.btn_confirm_bg;
    public static final int btn_single_bg = R.drawable.btn_single_bg;
    public static final int check_error = R.drawable.check_error;
    public static final int check_ok = R.drawable.check_ok;
    public static final int linearProgressBackground = R.drawable.linear_progress_background;
    public static final int linearProgressForeground = R.drawable.linear_progress_foreground;
    public static final int network_error = R.drawable.network_error;
    public static final int network_ok = R.drawable.network_ok;
    public static final int step_done_background = R.drawable.step_done_background;
    public static final int switchFrame = R.drawable.switch_frame;
    public static final int switchMask = R.drawable.switch_mask;
    public static final int switchThumbNormal = R.drawable.switch_thumb_normal;
    public static final int switchThumbPressed = R.drawable.switch_thumb_pressed;
    public static final int switchTrack = R.drawable.switch_track;

    private DrawableIds() {
    }
}
