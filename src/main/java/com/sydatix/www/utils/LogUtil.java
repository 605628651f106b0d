/*
 * Writes to Logcat: print at debug level under the FtLog tag, i at info level under the caller's
 * tag.
 */
package com.sydatix.www.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "FtLog";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
