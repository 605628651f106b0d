package com.sydatix.www.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class FtUtil {

    public interface GetGoogleAdidCallBack {
        void onResult(String adid);
    }

    /**
     * Asks Google Play services for the advertising id on a background thread; the callback gets
     * "" when that fails.
     */
    public static void getGoogleAdid(final Context context, final GetGoogleAdidCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String adid = "";
                try {
                    adid = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Exception e) {
                    LogUtil.print("getGoogleAdid failed: " + e);
                }
                callBack.onResult(adid);
            }
        }).start();
    }
}
