/*
 * Sends the server log's two kinds of request, the app's registration and single log entries, as
 * JSON POSTs through FtHttpConnection. Each response is passed to FtLogResponseHandler on the main
 * looper, and the message's what tells which request it answers. The class is a singleton made
 * lazily by its holder class on the first getInstance.
 */
package com.sydatix.www.ftlog;

import android.os.Looper;

import com.sydatix.www.http.FtHttpConnection;
import com.sydatix.www.http.FtRequest;
import com.sydatix.www.http.FtResponse;
import com.sydatix.www.http.IFtHttpCallBack;
import com.sydatix.www.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the server log's requests; every response goes to FtLogResponseHandler on the main
 * looper.
 */
public class FtLogHttpAgency {
    // Set by FtLogResponseHandler once the log server accepted init
    public static boolean isInit;

    /**
     * Bound to the main looper so responses are handled on the main thread, whatever thread the
     * HTTP callback arrives on.
     */
    private final FtLogResponseHandler responseHandler = new FtLogResponseHandler(Looper.getMainLooper());

    private FtLogHttpAgency() {
    }

    public static FtLogHttpAgency getInstance() {
        return FtLogHttpAgencyHolder.INSTANCE;
    }

    /**
     * The JVM initialises this holder only on first access, which makes the instance exactly once
     * without explicit locking.
     */
    private static class FtLogHttpAgencyHolder {
        private static final FtLogHttpAgency INSTANCE = new FtLogHttpAgency();
    }

    public void init(String appId, String gaid) {
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("gaid", gaid);
            // FtServerLog.serverUrl must be set before this, as FtServerLog.init does; if it is
            // null the URL becomes "null/init".
            post(FtServerLog.serverUrl + "/init", json, FtLogResponseHandler.INIT_CALLBACK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sent whether or not init has answered.
     */
    public void logger(String appId, String gaid, String platform, String level, String tag, String content) {
        try {
            JSONObject json = new JSONObject();
            json.put("appId", appId);
            json.put("gaid", gaid);
            json.put("platform", platform);
            json.put("level", level);
            json.put("tag", tag);
            json.put("content", content);
            post(FtServerLog.serverUrl + "/log", json, FtLogResponseHandler.LOG_CALLBACK);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void post(String url, JSONObject json, final int callbackWhat) {
        LogUtil.print("FtLogHttpAgency post " + url);
        // Of the callback's arguments only the response is used; it travels as the message's obj,
        // and code, request and ext are dropped.
        FtHttpConnection.getConnection(url, null, FtHttpConnection.RequestMethod.POST).doPost(json, new IFtHttpCallBack() {
            @Override
            public void onResponse(int code, FtRequest request, FtResponse response, String ext) {
                responseHandler.obtainMessage(callbackWhat, response).sendToTarget();
            }
        });
    }
}
