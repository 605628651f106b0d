/*
 * Adapts the AppLovin SDK to the shared platform-manager contract as a lazily created singleton.
 * The SDK counts as present when its main class can be loaded, and as enabled when the inherited
 * initKey is non-empty; both privacy setters return early unless both hold. init applies debug
 * settings first, then starts SDK initialization, whose callback later sets isInit and the
 * Platform.APPLOVIN init flag. The CCPA and GDPR setters read stored integers from shared
 * preferences and map 1 and 2 onto the SDK's privacy calls, while 0 only logs.
 */
package com.calrono.www.platforms.applovin;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.sydatix.www.utils.ClazzUtils;
import com.sydatix.www.utils.FtUtil;

import java.util.ArrayList;

public class ApplovinManager extends BasePlatfromManager {

    private ApplovinManager(){

    }

    public static final ApplovinManager getInstance() {
        return ApplovinManager.ApplovinManagerHolder.INSTANCE;
    }

    private static class ApplovinManagerHolder {
        private static final ApplovinManager INSTANCE = new ApplovinManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.applovin.sdk.AppLovinSdk");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();

        // Only in debug builds, the advertising ID is fetched asynchronously and registered as a
        // test device; because it arrives through a callback, it may be applied after
        // initializeSdk below has already started.
        if (ApplicationContext.isDebug) {
            FtUtil.getGoogleAdid(ApplicationContext.mActivity, new FtUtil.GetGoogleAdidCallBack() {
                @Override
                public void onResult(String adid) {
                    ArrayList<String> ids = new ArrayList<String>();   // 一个装了 device ID 的数组
                    ids.add(adid);                                         // 添加每个设备的 device ID
                    AppLovinSdk.getInstance( ApplicationContext.mActivity ).getSettings().setTestDeviceAdvertisingIds( ids );
                }
            });
        }

        AppLovinSdk.getInstance( ApplicationContext.mActivity ).getSettings().setVerboseLogging( ApplicationContext.isDebug );
        // The test flag is read back from the SDK settings rather than copied from isDebug, so it
        // reflects what the SDK reports after the call above.
        Platform.APPLOVIN.setTest(AppLovinSdk.getInstance( ApplicationContext.mActivity ).getSettings().isVerboseLoggingEnabled());

        AppLovinSdk.initializeSdk(ApplicationContext.mActivity, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                LogUtil.print("ApplovinManager : " + configuration);
                // An UNKNOWN consent dialog state marks the platform as not initialized, while
                // isInit below is set true in either case, so the two flags can disagree.
                if(configuration.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN){
                    Platform.APPLOVIN.setInit(false);
                }else{
                    Platform.APPLOVIN.setInit(true);
                }
                isInit = true;
            }
        });
    }

    @Override
    public String getSDKVersion() {
        String version = super.getSDKVersion();

        if(isSdkValid()){
            try {
                // Read reflectively; on any exception the base version is kept, and a null field
                // would yield the string "null".
                Object v =  ClazzUtils.getStaticProperty("com.applovin.sdk.AppLovinSdk", "VERSION");
                version = "" + v;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    @Override
    public boolean supporBidding() {
        return isSdkValid();
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()){
            return null;
        }
        // Returns null when the SDK classes are absent; otherwise the token comes from the ad
        // service of the instance for the given context.
        return AppLovinSdk.getInstance(context).getAdService().getBidToken();
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // The stored value defaults to 0 when unset; 0 only logs, 1 clears and 2 sets do-not-sell,
        // and any other number matches no case and changes nothing.
        int ccpaState = (int)(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gad_rdp", 0));
        switch (ccpaState) {
            case 0:
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 默认处理");
                break;
            case 1:
                AppLovinPrivacySettings.setDoNotSell(false, ApplicationContext.appContext);
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 允许出售数据");
                break;
            case 2:
                AppLovinPrivacySettings.setDoNotSell(true, ApplicationContext.appContext);
                LogUtil.sendMessageReceiver("Applovin 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // Reads the gdpr_state key with the same 0/1/2 scheme, e.g. a stored 2 calls
        // setHasUserConsent(false); unlike setCcpaState, any exception here is printed instead of
        // propagating.
        try {
            int gdprState = (int)(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gdpr_state", 0));

            switch (gdprState) {
                case 0:
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 默认处理");
                    break;
                case 1:
                    AppLovinPrivacySettings.setHasUserConsent(true, ApplicationContext.appContext);
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 允许出售数据");
                    break;
                case 2:
                    AppLovinPrivacySettings.setHasUserConsent(false, ApplicationContext.appContext);
                    LogUtil.sendMessageReceiver("Applovin 设置 GDPR: 限制出售数据");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
