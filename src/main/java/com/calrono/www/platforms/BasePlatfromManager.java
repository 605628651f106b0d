package com.calrono.www.platforms;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base of the platform managers: the init key, the init flag and the consent applied at init.
 */
public abstract class BasePlatfromManager {
    /**
     * Ads that are ready, keyed by platform and placement ("UNITY_" + placementId).
     */
    public static final Map<String, Boolean> needSendLoadEventAds = new ConcurrentHashMap<>();

    protected String initKey;
    protected boolean isInit;

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public abstract boolean isSdkValid();

    public abstract boolean isEnable();

    public abstract void setCcpaState();

    public abstract void setGdprState();

    /**
     * Applies the stored consent; subclasses start their SDK after calling this.
     */
    public void init() {
        setGdprState();
        setCcpaState();
    }

    public String getSDKVersion() {
        return "";
    }

    public boolean supporBidding() {
        return false;
    }

    public String getBidderToken(Context context) {
        return null;
    }

    public void onActivityDestroy(Activity activity) {
    }

    public void onApplicationResume() {
    }

    public void onApplicationPause() {
    }

    public void onApplicationExit() {
    }
}
