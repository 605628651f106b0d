// Stand-in for Unity Ads' banners, which are not served here: loadBanner hands the listener a new
// plain view for the placement, whose click the listener is told of.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.unity3d.services.banners.view.BannerPosition;

public class UnityBanners {
    public static IUnityBannerListener bannerListener;
    public static BannerPosition bannerPosition;
    // The loaded banner, null once destroyed
    public static View banner;

    public static void setBannerListener(IUnityBannerListener listener) {
        bannerListener = listener;
    }

    public static void setBannerPosition(BannerPosition position) {
        bannerPosition = position;
    }

    public static void loadBanner(Activity activity, final String placementId) {
        TextView view = new TextView(activity);
        view.setText("Ad: " + placementId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerListener.onUnityBannerClick(placementId);
            }
        });
        banner = view;
        bannerListener.onUnityBannerLoaded(placementId, view);
    }

    public static void destroy() {
        banner = null;
    }
}
