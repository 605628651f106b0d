/*
 * Shows a Unity Ads banner for one ad space. load waits for the Unity SDK and then requests a
 * banner on the UI thread. The listener callbacks store the returned view hidden, display attaches
 * and reveals it, and onApplicationExit hides and destroys it. The bannerView field is the shared
 * state: non-null means loaded, and its visibility tells whether the banner is on screen.
 */
package com.calrono.www.platforms.unityads;

import android.app.Activity;
import android.view.View;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.PlatformBaseAd;
import com.calrono.www.utils.LogUtil;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import org.json.JSONObject;

public class UnityAdsBannerAd extends PlatformBaseAd implements IUnityBannerListener {

    private View bannerView;


    public UnityAdsBannerAd(PlatformAdSpace ad) {
        super(ad);
        // Registers this instance through the static setter on UnityBanners, so the banner
        // callbacks below arrive here.
        UnityBanners.setBannerListener(this);
    }

    @Override
    public void load() {
        /*
         * 等待UnityAds初始化
         */
        int attempts = 0;
        // Polls at most five times, 500 ms apart, so load blocks its calling thread for up to
        // about 2.5 seconds. After the fifth try it requests the banner whether or not
        // initialization has finished.
        while(!UnityAds.isInitialized() && attempts<5){
            LogUtil.print(getClass().getSimpleName()+">> initializing, wait ...");
            attempts++;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        LogUtil.print(getClass().getSimpleName()+">> init finished");
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A previous banner is hidden, reported closed if it was visible, and destroyed
                // before a new one is requested.
                if (bannerView!=null){
                    onApplicationExit();
                }

                UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
                // The ad space's pos_id is used as the Unity placement id. The result arrives
                // later through onUnityBannerLoaded or onUnityBannerUnloaded.
                UnityBanners.loadBanner(ApplicationContext.mActivity,ad.getPos_id());
                LogUtil.print(UnityAdsBannerAd.this.getClass().getSimpleName()+">> banner.load() start");

            }
        });
    }

    @Override
    protected void display(Activity activity) {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isLoaded()){
                    // Only a loaded banner that is not already visible is attached, so repeated
                    // display calls neither add the view twice nor report a second display.
                    if (bannerView != null && bannerView.getVisibility() != View.VISIBLE) {
                        addView2Content(bannerView,activity);
                        bannerView.setVisibility(View.VISIBLE);
                        LogUtil.print(getClass().getSimpleName()+">> banner.isActivated()="+bannerView.isActivated());
                        onPlatformAdDisplayed(currencyAdSpaceId,ad);
                    }
                }
            }
        });
    }

    @Override
    public void hideBanner() {
        super.hideBanner();
        // Also destroys the banner, so once the posted teardown has run, isLoaded is false until
        // load runs again.
        onApplicationExit();
    }


    @Override
    public boolean isLoaded() {
        // Loaded means the SDK has handed back a view that has not yet been torn down.
        return bannerView != null;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public void onApplicationExit() {
        ApplicationContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null) {
                    if (bannerView.getVisibility() == View.VISIBLE) {
                        bannerView.setVisibility(View.GONE);
                        onPlatformAdClosed(currencyAdSpaceId, ad);
                    }
                    UnityBanners.destroy();
                    bannerView = null;
                }
            }
        });
    }

    /**
     * IUnityBannerListener callbacks
     */
    @Override
    public void onUnityBannerLoaded(String placementId, View view) {
        LogUtil.print(getClass().getSimpleName()+">> onUnityBannerLoaded");
        // Reports loaded before storing the view. The view is kept GONE so that display's
        // not-visible check lets it be shown later.
        onPlatformAdLoaded(currencyAdSpaceId,ad);
        this.bannerView = view;
        this.bannerView.setVisibility(View.GONE);
    }

    @Override
    public void onUnityBannerUnloaded(String placementId) {
        LogUtil.print(getClass().getSimpleName()+">> onUnityBannerUnloaded");
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("code", "1");
            msgObj.put("message", "Unity Banner no fill");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The unload callback is reported as a failed load: a platform internal error carrying
        // code 1 and a no-fill message.
        onPlatformAdFailedToLoad(currencyAdSpaceId,ad,
                ForError.PLATFORM_INTERNAL_ERROR.setPlatformMessage(msgObj));
    }

    @Override
    public void onUnityBannerShow(String placementId) {
        LogUtil.print(getClass().getSimpleName()+">> onUnityBannerShow");
    }


    @Override
    public void onUnityBannerClick(String placementId) {
        LogUtil.print(getClass().getSimpleName()+">> onUnityBannerClick");
        onPlatformAdClicked(currencyAdSpaceId,ad);
    }

    @Override
    public void onUnityBannerHide(String placementId) {
        LogUtil.print(getClass().getSimpleName()+">> onUnityBannerHide");
    }
    @Override
    public void onUnityBannerError(String message) {}
}
