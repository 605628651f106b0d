/*
 * Adapts the IronSource mediation SDK to the shared platform-manager contract as a lazily created
 * singleton that also listens to activity lifecycle events. init registers the instance with the
 * application, starts the SDK in demand-only mode for rewarded video and interstitial, and sets
 * isInit and the Platform.IRONSOURCE flag synchronously. After that, activity resumes and pauses
 * are forwarded to the SDK, skipping the SDK's own controller activity. Privacy setters read
 * stored integers from shared preferences and, like the lifecycle hooks, do nothing unless the
 * class is loadable and initKey is non-empty.
 */
package com.calrono.www.platforms.ironsource;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.sydatix.www.utils.ClazzUtils;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.utils.IronSourceUtils;

public class IronSourceManager extends BasePlatfromManager implements Application.ActivityLifecycleCallbacks {

    private IronSourceManager(){

    }

    public static final IronSourceManager getInstance() {
        return IronSourceManagerHolder.INSTANCE;
    }

    private static class IronSourceManagerHolder {
        private static final IronSourceManager INSTANCE = new IronSourceManager();
    }


    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        LogUtil.sendErrorMessage("IronSource >>>> init start: " + System.currentTimeMillis());
        // Registration happens before SDK initialization and on every init call, so init is meant
        // to run once; a second call would forward each resume and pause twice.
        ApplicationContext.appContext.registerActivityLifecycleCallbacks(this);
        IronSource.initISDemandOnly(ApplicationContext.mActivity, initKey, IronSource.AD_UNIT.REWARDED_VIDEO,IronSource.AD_UNIT.INTERSTITIAL);
        IronSource.setAdaptersDebug(ApplicationContext.isDebug);
        isInit = true;
        Platform.IRONSOURCE.setInit(true);
    }

    @Override
    public String getSDKVersion() {

        if(isSdkValid()){
            // The base version is used only when the IronSource class cannot be loaded.
            return IronSourceUtils.getSDKVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // 0 only logs, 1 and 2 set the do_not_sell metadata to the strings "false" and "true", and
        // other values change nothing.
        int ccpaState = (int)(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gad_rdp", 0));
        switch (ccpaState) {
            case 0:
                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 默认处理");
                break;
            case 1:
                IronSource.setMetaData("do_not_sell", "false");
                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 允许出售数据");
                break;
            case 2:
                IronSource.setMetaData("do_not_sell", "true");
                LogUtil.sendMessageReceiver("IronSource 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // A stored 1 grants consent and 2 withdraws it; the default 0 and unknown values leave the
        // SDK untouched.
        int gdprState = (int)(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gdpr_state", 0));

        switch (gdprState) {
            case 0:
                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 默认处理");
                break;
            case 1:
                IronSource.setConsent(true);
                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 允许出售数据");
                break;
            case 2:
                IronSource.setConsent(false);
                LogUtil.sendMessageReceiver("IronSource 设置 GDPR: 限制出售数据");
                break;
        }
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.ironsource.mediationsdk.IronSource");
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()){
            return null;
        }
        // Demand-only bidding data serves as the bidder token; the logged timestamp can be
        // compared with the one written in init.
        String token = IronSource.getISDemandOnlyBiddingData();
        LogUtil.sendErrorMessage("IronSource >>>> get token: " + System.currentTimeMillis());
        LogUtil.print("IronSource token=" + token);
        return token;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // The SDK's own controller activity is skipped so its resume is not forwarded back into
        // the SDK.
        if("com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())){
            return;
        }
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        LogUtil.print("IronSource>>onResume");
        // Forwards ApplicationContext.mActivity, not the activity passed in, so the SDK always
        // receives the stored activity.
        IronSource.onResume(ApplicationContext.mActivity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if("com.ironsource.sdk.controller.ControllerActivity".equals(activity.getLocalClassName())){
            return;
        }
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        LogUtil.print("IronSource>>onPause");
        IronSource.onPause(ApplicationContext.mActivity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * This and the application-level hooks below are not part of ActivityLifecycleCallbacks, so
     * they override the base class and are left empty here.
     */
    @Override
    public void onActivityDestroy(Activity activity) {

    }


    @Override
    public void onApplicationResume() {

    }

    @Override
    public void onApplicationPause() {

    }

    @Override
    public void onApplicationExit() {

    }
}
