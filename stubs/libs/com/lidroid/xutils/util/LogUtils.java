/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * LogUtils writes to android.util.Log, tagged with the calling class.
 */
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Logging whose tag is the simple name of the class that called it.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void e(String content) {
        Log.e(callerTag(), content);
    }

    public static void i(String content) {
        Log.i(callerTag(), content);
    }

    /** Simple name of the class of the first frame after those of LogUtils. */
    private static String callerTag() {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        boolean inLogUtils = false;
        for (StackTraceElement element : stack) {
            String className = element.getClassName();
            if (className.equals(LogUtils.class.getName())) {
                inLogUtils = true;
            } else if (inLogUtils) {
                return className.substring(className.lastIndexOf('.') + 1);
            }
        }
        return "LogUtils";
    }
}
