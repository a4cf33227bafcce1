/*
 * Stand-in for the Umeng update SDK (com.umeng.update): an update check that knows of no
 * newer version, so every check answers "no update".
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks for a newer version of the app. The answer is posted to the main looper, so it reaches
 * the listener that is set when it is delivered, also one set after the check was started.
 */
public class UmengUpdateAgent {

    /** 无可用更新 */
    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener updateListener;

    private UmengUpdateAgent() {
    }

    /** Checks now, whatever the check interval; the result goes to the update listener. */
    public static void forceUpdate(Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener listener = updateListener;
                if (listener != null) {
                    listener.onUpdateReturned(STATUS_NO_UPDATE, null);
                }
            }
        });
    }

    /** Replaces the listener that receives the results of checks. */
    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }
}
