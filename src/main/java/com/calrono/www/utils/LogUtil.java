/*
 * Writes the SDK's messages to Logcat under the FORADSSDK tag, at debug, info or error level
 * depending on the method.
 */
package com.calrono.www.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "FORADSSDK";

    public static void print(String msg) {
        Log.d(TAG, msg);
    }

    public static void sendMessageReceiver(String msg) {
        Log.i(TAG, msg);
    }

    public static void sendErrorMessage(String msg) {
        Log.e(TAG, msg);
    }
}
