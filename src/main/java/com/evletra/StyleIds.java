/*
 * Holds two style resource ids copied from R.style as constants; the private constructor prevents
 * instances.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's styles, as the R values of its resources.
 */
public final class StyleIds {

    public static final int custom_dialog = R.style.custom_dialog;
    public static final int dialogStyle = R.style.dialogStyle;

    private StyleIds() {
    }
}
