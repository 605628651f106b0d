/*
 * Runs the log SDK's work on a background thread: a singleton handler takes INIT and LOG messages
 * and passes the app id, gaid and message fields to FtLogHttpAgency. Messages arriving before
 * FtServerLog is initialised are dropped. INIT first fetches the gaid when it is empty.
 */
package com.sydatix.www.ftlog;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.sydatix.www.utils.FtUtil;
import com.sydatix.www.utils.LogUtil;

import java.util.HashMap;

public class FtLogHandler extends Handler {

    private static final String TAG = "FtLogHandler";
    // handler event
    protected final static int INIT = 2001;
    protected final static int LOG = 2002;

    // Singleton
    protected static FtLogHandler instance;

    private FtLogHandler(Looper looper) {
        super(looper);
    }

    public static FtLogHandler getInstance() {

        // The first call starts FtLogThread and binds the handler to that thread's looper, so
        // handleMessage runs off the caller's thread; later calls reuse the same instance.
        if (instance == null) {
            FtLogThread thread = new FtLogThread("FtLogThread");
            thread.start();
            instance = new FtLogHandler(thread.getLooper());
        }

        return instance;
    }

    @Override
    public void handleMessage(Message msg) {

        super.handleMessage(msg);
        // log sdk init or not
        if (!FtServerLog.isInit) {
            LogUtil.print("FtLogSdk not init.");
            return;
        }

        switch (msg.what) {
            case INIT: {
                // With no gaid yet, the agency is initialised inside the callback, which also
                // stores the gaid so later LOG messages send it.
                if (TextUtils.isEmpty(FtServerLog.gaid)) {
                    FtUtil.getGoogleAdid(FtServerLog.mActivity, new FtUtil.GetGoogleAdidCallBack() {
                        @Override
                        public void onResult(String gaid) {
                            FtServerLog.gaid = gaid;
                            FtLogHttpAgency.getInstance().init(FtServerLog.appId, FtServerLog.gaid);

                        }
                    });
                } else {
                    FtLogHttpAgency.getInstance().init(FtServerLog.appId, FtServerLog.gaid);
                }
                break;
            }
            case LOG: {
                // A LOG message with no payload is ignored.
                if (msg.obj == null) {
                    break;
                }

                // The payload must be a HashMap with keys "platform", "level", "tag" and "msg"; a
                // missing key just passes null to logger.
                HashMap<String, String> hashMap = (HashMap<String, String>)msg.obj;
                String platform = hashMap.get("platform");
                String level = hashMap.get("level");
                String tag = hashMap.get("tag");
                String content = hashMap.get("msg");
                FtLogHttpAgency.getInstance().logger(FtServerLog.appId, FtServerLog.gaid, platform, level, tag, content);

                break;
            }
            default:
                break;
        }
    }
}
