package com.sydatix.www.ftlog;

import android.app.Activity;

import java.util.HashMap;

/**
 * Entry of the server log: registers the app with the log server and sends it log entries, both
 * through FtLogHandler's thread.
 */
public class FtServerLog {
    public static boolean isInit;
    public static String gaid = "";
    public static Activity mActivity;
    public static String appId;
    // Base URL of the log server, a setting of the app
    public static String serverUrl;

    public static void init(Activity activity, String appId, String serverUrl) {
        FtServerLog.mActivity = activity;
        FtServerLog.appId = appId;
        FtServerLog.serverUrl = serverUrl;
        isInit = true;
        FtLogHandler.getInstance().sendEmptyMessage(FtLogHandler.INIT);
    }

    public static void log(String platform, String level, String tag, String msg) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("platform", platform);
        hashMap.put("level", level);
        hashMap.put("tag", tag);
        hashMap.put("msg", msg);
        FtLogHandler.getInstance().obtainMessage(FtLogHandler.LOG, hashMap).sendToTarget();
    }
}
