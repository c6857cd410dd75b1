/*
 * Exposes the app's generated colour resource ids as constants; the class has no instances.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's colours, as the R values of its resources.
 */
public final class ColorIds {

    public static final int status_error = R.color.status_error;
    public static final int status_normal = R.color.status_normal;

    private ColorIds() {
    }
}
