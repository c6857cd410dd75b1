package com.seeyou.host;

import android.app.Application;

import java.io.PrintStream;

/**
 * The host side of the device: starts and stops the stand-in servers and the stand-in network
 * that the app talks to, and runs the peer commands by which another user of that network acts.
 */
final class Host {

    private Host() {
    }

    static void start(Application app) {
    }

    static void stop() {
    }

    /** Runs a command of the stand-in network; false when the line is not one. */
    static boolean command(String line, PrintStream out) {
        return false;
    }
}
