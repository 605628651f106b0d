/*
 * Manages the Unity Ads SDK as a lazily created singleton. It checks that the SDK classes are
 * present and an init key is set, starts SDK initialization, and writes CCPA and GDPR consent from
 * stored preferences into Unity metadata. One MyListener is added to UnityAds, fans each SDK event
 * out to the listeners collected in unityAdsListeners, and marks placements that became ready so a
 * load event can be sent for them.
 */
package com.calrono.www.platforms.unityads;

import android.text.TextUtils;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.Platform;
import com.calrono.www.utils.LogUtil;
import com.sydatix.www.utils.ClazzUtils;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;

/**
 *  Unity管理类
 */
public class UnityAdsManager extends BasePlatfromManager {

    /**
     * The holder class is loaded only on the first getInstance call, giving lazy creation under
     * the JVM's class-initialization locking without explicit synchronization.
     */
    private static class UnityManagerHolder {
        private final static UnityAdsManager INSTANCE = new UnityAdsManager();
    }

    /**
     * Created on the first init and reused afterwards, so later init calls hand UnityAds the same
     * object.
     */
    protected MyListener unityAdListener;
    private UnityAdsManager(){

    }

    public final static UnityAdsManager getInstance(){
        return UnityAdsManager.UnityManagerHolder.INSTANCE;
    }


    @Override
    public boolean isSdkValid() {
        // Checks by class name, so the manager can answer on a build where the Unity SDK library
        // is absent.
        return ClazzUtils.classIsValid("com.unity3d.ads.UnityAds");
    }

    @Override
    public boolean isEnable() {
        return !TextUtils.isEmpty(initKey);
    }

    @Override
    public void init() {
        super.init();
        if (unityAdListener == null) {
            unityAdListener = new MyListener();
        }
        UnityAds.addListener(unityAdListener);
        // Initialization is requested only when the SDK is not yet initialized and a key exists.
        // isInit and the Platform.UNITY flags are set later, in whichever callback the SDK
        // invokes.
        if (!UnityAds.isInitialized() && !TextUtils.isEmpty(initKey)) {
            UnityAds.setDebugMode(ApplicationContext.isDebug);
            UnityAds.initialize(ApplicationContext.appContext, initKey,
                    ApplicationContext.isDebug, new IUnityAdsInitializationListener() {
                        @Override
                        public void onInitializationComplete() {
                            isInit = true;
                            Platform.UNITY.setInit(true);
                            // Test mode is read back from the SDK rather than taken from isDebug,
                            // in both the success and the failure path.
                            Platform.UNITY.setTest(UnityAds.getDebugMode());
                            LogUtil.sendMessageReceiver("UnityAds init success." + "TestModel=" + UnityAds.getDebugMode());
                        }

                        @Override
                        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
                            isInit = false;
                            Platform.UNITY.setInit(false);
                            Platform.UNITY.setTest(UnityAds.getDebugMode());
                            LogUtil.sendErrorMessage("UnityAds init error: " + error.toString() + "msg : " + message);
                        }
                    });
        }

    }

    @Override
    public String getSDKVersion() {
        // UnityAds is referenced only after the class check. Otherwise this falls back to the base
        // version string.
        if(isSdkValid()) {
            return  UnityAds.getVersion();
        }
        return super.getSDKVersion();
    }

    @Override
    public void setCcpaState() {
        if (isSdkValid() && isEnable()) {
            try {
                MetaData metadata = new MetaData(ApplicationContext.appContext);
                // A stored 0 leaves the SDK default, 1 sets consent true and 2 sets it false. Any
                // other value sets nothing, but the metadata is still committed. Failures while
                // reading or writing are caught and printed.
                int state = (int) FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gad_rdp", 0);
                switch (state) {
                    case 0:
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 默认处理");
                        break;
                    case 1:
                        metadata.set("privacy.consent", true);
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 允许出售数据");
                        break;
                    case 2:
                        metadata.set("privacy.consent", false);
                        LogUtil.sendMessageReceiver("UnityAd 设置 CCPA: 限制出售数据");
                        break;
                }
                metadata.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setGdprState() {
        if (isSdkValid() && isEnable()) {
            try {
                MetaData metadata = new MetaData(ApplicationContext.appContext);
                // Uses the same mapping as setCcpaState, read from gdpr_state and written to
                // gdpr.consent. For example, a stored 2 commits gdpr.consent=false.
                int state = (int) FORADSSDKLogical.mSharedPreferencesHelper.getSharedPreference("gdpr_state", 0);
                switch (state) {
                    case 0:
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 默认处理");
                        break;
                    case 1:
                        metadata.set("gdpr.consent", true);
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 允许出售数据");
                        break;
                    case 2:
                        metadata.set("gdpr.consent", false);
                        LogUtil.sendMessageReceiver("UnityAd 设置 GDPR: 限制出售数据");
                        break;
                }
                metadata.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Each callback copies the event to every registered listener while holding the list's lock,
     * so addListener cannot change the list mid-iteration.
     */
    class MyListener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {
            LogUtil.print("IUnityAdsListener needSendLoadEventAds key = "+Platform.UNITY+"_"+placementId);
            // Flags the placement as ready. The key joins Platform.UNITY's string form and the
            // placement id with an underscore; for placement id video it ends in _video.
            needSendLoadEventAds.put(Platform.UNITY+"_"+placementId,true);
            synchronized (unityAdsListeners){
                for (IUnityAdsListener iListener:unityAdsListeners) {
                    iListener.onUnityAdsReady(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsStart(String placementId) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsStart：placementId="+placementId);
            synchronized (unityAdsListeners){
                for (IUnityAdsListener iListener:unityAdsListeners) {
                    iListener.onUnityAdsStart(placementId);
                }
            }
        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsFinish：placementId="+placementId);
            synchronized (unityAdsListeners){
                for (IUnityAdsListener iListener:unityAdsListeners) {
                    iListener.onUnityAdsFinish(placementId,finishState);
                }
            }
        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
            LogUtil.print("IUnityAdsListener>> onUnityAdsError：placementId="+s);
            synchronized (unityAdsListeners){
                for (IUnityAdsListener iListener:unityAdsListeners) {
                    iListener.onUnityAdsError(unityAdsError,s);
                }
            }
        }

        public void addListener(IUnityAdsListener iUnityListener) {
            synchronized (unityAdsListeners){
                // Null listeners and ones already in the list are ignored, so each listener
                // receives each event once from this forwarder.
                if (iUnityListener != null && !unityAdsListeners.contains(iUnityListener)){
                    unityAdsListeners.add(iUnityListener);
                }
            }
        }
    }
    /**
     * Serves both as the registry and as the monitor that every MyListener method synchronizes on.
     */
    private ArrayList<IUnityAdsListener> unityAdsListeners = new ArrayList<>();
}
