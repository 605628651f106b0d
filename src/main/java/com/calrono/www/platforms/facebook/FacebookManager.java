/*
 * Adapts the Audience Network SDK to the shared platform-manager contract as a lazily created
 * singleton. It is always treated as enabled, so the CCPA setter is gated only by the SDK's class
 * being loadable, while the GDPR setter does nothing. init applies test and debug flags from
 * isDebug before starting initialization, and the init listener sets the Platform.FACEBOOK flag
 * and isInit. Bidding support is checked separately, by whether the bidder token provider class
 * exists.
 */
package com.calrono.www.platforms.facebook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BidderTokenProvider;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.sydatix.www.utils.ClazzUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FacebookManager extends BasePlatfromManager {
    private FacebookManager(){

    }

    public static final FacebookManager getInstance() {
        return FacebookManagerHolder.INSTANCE;
    }

    private static class FacebookManagerHolder {
        private static final FacebookManager INSTANCE = new FacebookManager();
    }

    @Override
    public boolean isSdkValid() {
        return ClazzUtils.classIsValid("com.facebook.ads.AudienceNetworkAds");
    }

    @Override
    public boolean isEnable() {
        // No init key is required, so this never disables the platform.
        return true;
    }

    @Override
    public void init() {
        super.init();
        // All AdSettings flags are set before initialize() is called, so they are already in place
        // when the SDK starts.
        AdSettings.setIntegrationErrorMode(AdSettings.IntegrationErrorMode.INTEGRATION_ERROR_CALLBACK_MODE);
        AdSettings.setTestMode(ApplicationContext.isDebug);
        AdSettings.setDebugBuild(ApplicationContext.isDebug);
        Platform.FACEBOOK.setTest( ApplicationContext.isDebug );

        AudienceNetworkAds
                .buildInitSettings(ApplicationContext.appContext)
                .withInitListener(new AudienceNetworkAds.InitListener() {
                    @Override
                    public void onInitialized(AudienceNetworkAds.InitResult initResult) {
                        // The result passed in is not inspected, so the platform is marked
                        // initialized whether or not initialization succeeded.
                        Platform.FACEBOOK.setInit(true);
                        isInit = true;
                    }
                })
                .initialize();
    }

    @Override
    public String getSDKVersion() {
        String version = super.getSDKVersion();

        if(isSdkValid()){
            try{
                // The version is read reflectively from the SDK's build config; any failure keeps
                // the base version.
                Object v =  ClazzUtils.getStaticProperty("com.facebook.ads.BuildConfig", "VERSION_NAME");
                version = "" + v;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return version;
    }

    /**
     * Computes a Base64 SHA-1 hash of the app's signing certificate, returning null if the package
     * lookup or hashing fails.
     */
    private static String printKeyHash() {
        String keyHash = null;
        try {
            String packageName = ApplicationContext.appContext.getApplicationContext().getPackageName();
            PackageInfo packageInfo = ApplicationContext.appContext.getPackageManager().getPackageInfo(
                    packageName,
                    PackageManager.GET_SIGNATURES);

            // Each signature overwrites keyHash, so with several signers the last one wins; a null
            // signature array throws and is caught below, leaving null.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                // A SHA-1 digest is 20 bytes, which Base64.DEFAULT encodes as 28 characters plus a
                // trailing newline.
                keyHash = new String(Base64.encode(messageDigest.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("Name not found", e.toString());
        } catch (NoSuchAlgorithmException e) {
            Log.e("No such an algorithm", e.toString());
        } catch (Exception e) {
            Log.e("Exception", e.toString());
        }
        return keyHash;
    }

    @Override
    public boolean supporBidding() {
        return ClazzUtils.classIsValid("com.facebook.ads.BidderTokenProvider");
    }

    @Override
    public String getBidderToken(Context context) {
        if (!supporBidding()){
            return null;
        }
        return BidderTokenProvider.getBidderToken(context);
    }

    @Override
    public void setCcpaState() {
        if (!isSdkValid() || !isEnable()) {
            return;
        }
        // Values 0 and 1 both clear the data processing options, 2 sets LDU, and any other stored
        // value leaves the settings untouched.
        int ccpaState = (int)(FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gad_rdp", 0));
        switch (ccpaState) {
            case 0:
                AdSettings.setDataProcessingOptions(new String[]{});
                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 默认处理");
                break;
            case 1:
                AdSettings.setDataProcessingOptions(new String[]{});
                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 允许出售数据");
                break;
            case 2:
                AdSettings.setDataProcessingOptions(new String[]{"LDU"}, 0, 0);
                LogUtil.sendMessageReceiver("Facebook 设置 CCPA: 限制出售数据");
                break;
        }
    }

    @Override
    public void setGdprState() {
        // 无需设置
    }
}
