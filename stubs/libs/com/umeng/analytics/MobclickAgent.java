/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics): the served version lacks
 * updateOnlineConfig, so this plain stand-in takes the calls and records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Session statistics entry points. No statistics are kept or sent: every call is accepted and
 * has no effect.
 */
public class MobclickAgent {

    private MobclickAgent() {
    }

    /** Fetches the online parameters: there are none. */
    public static void updateOnlineConfig(Context context) {
    }

    /** Flushes the statistics before the process is killed: there are none to save. */
    public static void onKillProcess(Context context) {
    }

    /** A page became visible. */
    public static void onResume(Context context) {
    }

    /** A page left the screen. */
    public static void onPause(Context context) {
    }
}
