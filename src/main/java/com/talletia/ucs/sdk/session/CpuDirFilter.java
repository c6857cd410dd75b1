package com.talletia.ucs.sdk.session;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * Accepts the per-core entries of /sys/devices/system/cpu: "cpu" followed by digits, as in "cpu0".
 */
final class CpuDirFilter implements FileFilter {

    @Override
    public final boolean accept(File pathname) {
        return Pattern.matches("cpu[0-9]+", pathname.getName());
    }
}
