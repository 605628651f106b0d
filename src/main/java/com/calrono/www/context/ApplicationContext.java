package com.calrono.www.context;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/**
 * The app's activity, application and debug flag, as FORADSSDKLogical.init hands them to the SDK.
 */
public class ApplicationContext {
    public static boolean isDebug;
    public static Activity mActivity;
    public static Application appContext;

    /**
     * Runs at once on the main thread; from any other thread the runnable is posted to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
