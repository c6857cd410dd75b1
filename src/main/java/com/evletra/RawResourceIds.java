/*
 * Exposes the app's generated id for the supported_routers raw resource; the class has no
 * instances.
 */
package com.evletra;

import com.seeyou.mobile.R;

/**
 * The router part's raw resources, as the R values of its resources.
 */
public final class RawResourceIds {

    public static final int supported_routers = R.raw.supported_routers;

    private RawResourceIds() {
    }
}
