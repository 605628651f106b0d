package com.sydatix.www.ftlog;

import android.os.HandlerThread;

/**
 * The thread whose looper FtLogHandler runs on.
 */
public class FtLogThread extends HandlerThread {

    public FtLogThread(String name) {
        super(name);
    }
}
