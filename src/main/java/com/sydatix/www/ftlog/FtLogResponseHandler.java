/*
 * Handles HTTP results posted back for init and log requests, ignoring any that arrive before
 * FtServerLog is initialised or without an FtResponse payload. An init result sets
 * FtLogHttpAgency.isInit only when it is a 200 with a non-empty body that parses as a JSON object.
 * That body is cached through FtSpUtil. Log results are only printed.
 */
package com.sydatix.www.ftlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.http.FtResponse;
import com.sydatix.www.utils.FtSpUtil;
import com.sydatix.www.utils.LogUtil;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class FtLogResponseHandler extends Handler {

    private static final String TAG = "FtLogResponseHandler";
    // 回调事件
    protected final static int INIT_CALLBACK    = 1001;
    protected final static int LOG_CALLBACK    = 1002;

    public FtLogResponseHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // log sdk init or not
        if (!FtServerLog.isInit) {
            LogUtil.print("FtLogSdk not init.");
            return;
        }

        if (msg.obj == null) {
            LogUtil.print("msg.obj is null");
            return;
        }
        FtResponse ftResponse = (FtResponse) msg.obj;
        LogUtil.print("FtLogResponseHandler > \n" + ftResponse.getBody() + "\n");

        switch (msg.what) {
            case INIT_CALLBACK: {
                LogUtil.print("INIT_CALLBACK");
                // On failure this returns before the flag is set, so FtLogHttpAgency.isInit keeps
                // its previous value.
                boolean isFailed = onInitCallBack(ftResponse);
                if (isFailed) {
                    return;
                }
                FtLogHttpAgency.isInit = true;
                break;
            }
            case LOG_CALLBACK: {
                LogUtil.print("LOG_CALLBACK");
                break;
            }
            default:
                break;
        }

    }

    /**
     * Returns true on failure. For example, code 500 or an empty body gives true, while code 200
     * with body "{}" is stored and gives false.
     */
    private boolean onInitCallBack(FtResponse ftResponse) {
        int responseCode = ftResponse.getCode();
        String msg = ftResponse.getBody();

        if (responseCode != HttpURLConnection.HTTP_OK || TextUtils.isEmpty(msg)){
            LogUtil.print("FtServerLog init http failed");
            return true;
        }

        try {
            // The JSON is parsed only to check it; the raw string, not the parsed object, is what
            // gets stored.
            new JSONObject(msg);
        } catch (JSONException e) {
            LogUtil.print("FtServerLog init result error:" + e.getLocalizedMessage());
            e.printStackTrace();
            return true;
        }

        FtSpUtil.put(FtServerLog.mActivity, "sp_serverlog_init_config", msg);

        return false;
    }
}
