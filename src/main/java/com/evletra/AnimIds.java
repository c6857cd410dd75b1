/*
 * Exposes the app's generated animation resource ids as constants for this package, so code here
 * can use them without importing R; the class has no instances.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's animations, as the R values of its resources.
 */
public final class AnimIds {

    public static final int bandwidth_loading = R.anim.bandwidth_loading;
    public static final int check_loading = R.anim.check_loading;
    public static final int enter = R.anim.enter;
    public static final int enter_anim = R.anim.enter_anim;
    public static final int exit = R.anim.exit;
    public static final int exit_anim = R.anim.exit_anim;

    private AnimIds() {
    }
}
