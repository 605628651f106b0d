// Stand-in for the IronSource mediation SDK, which is not served here: keeps what it is given.
package com.ironsource.mediationsdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class IronSource {
    public static String appKey;
    public static List<AD_UNIT> adUnits;
    public static boolean adaptersDebug;
    public static final Map<String, String> metaData = new HashMap<>();
    public static Boolean consent;
    public static int resumeCount;
    public static int pauseCount;

    public enum AD_UNIT {
        REWARDED_VIDEO, INTERSTITIAL
    }

    /**
     * Only records the key and units; the real SDK starts its initialisation here.
     */
    public static void initISDemandOnly(Activity activity, String key, AD_UNIT... units) {
        appKey = key;
        adUnits = Arrays.asList(units);
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setConsent(boolean consentGiven) {
        consent = consentGiven;
    }

    /**
     * A fresh token once initISDemandOnly has run, null before.
     */
    public static String getISDemandOnlyBiddingData() {
        return appKey == null ? null : UUID.randomUUID().toString();
    }

    public static void onResume(Activity activity) {
        resumeCount++;
    }

    public static void onPause(Activity activity) {
        pauseCount++;
    }
}
