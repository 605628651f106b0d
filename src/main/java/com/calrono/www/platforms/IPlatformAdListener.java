/*
 * Callbacks through which PlatformBaseAd hands on each ad event. Each call carries the ad space id
 * the caller set and the platform's ad space, and a failed load also carries a ForError.
 */
package com.calrono.www.platforms;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;

/**
 * Ad events of a PlatformBaseAd; the library's caller implements it.
 */
public interface IPlatformAdListener {
    void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad);

    void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error);

    void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace ad);

    void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad);

    void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad);
}
