/*
 * Tests the Unity Ads adapter under Robolectric against the stubbed Unity SDK. setUp resets the
 * stub's static initialised flag, then initialises the shared SDK logic and the manager that
 * getInstance returns. The tests then either fire SDK listener callbacks directly or drive a
 * banner through load, show, click and hide. Every callback appends a short string to events, and
 * each test compares that whole ordered list, so both the order and the count of callbacks are
 * checked.
 */
package com.calrono.www.platforms.unityads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calrono.www.ForError;
import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.IPlatformAdListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.UnityBanners;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityAdsTest {
    /**
     * Ordered record of every callback a test sees. JUnit builds a new test instance for each test
     * method, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FORADSSDKLogical.init(activity, true);
        // The stub keeps this flag in a static field, so it is cleared before init to make each
        // test's initialisation start from the not-initialised state.
        UnityAds.initialized = false;
        // The key is all digits, so the stubbed UnityAds.initialize takes its success path and
        // calls onInitializationComplete; a key with any other character would report
        // INVALID_ARGUMENT instead.
        UnityAdsManager.getInstance().setInitKey("1234567");
        UnityAdsManager.getInstance().init();
    }

    @Test
    public void sdkEventsReachEachListenerAddedOnce() {
        IUnityAdsListener listener = new IUnityAdsListener() {
            public void onUnityAdsReady(String placementId) {
                events.add("ready " + placementId);
            }

            public void onUnityAdsStart(String placementId) {
                events.add("start " + placementId);
            }

            public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
                events.add("finish " + placementId + " " + finishState);
            }

            public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
                events.add("error " + error + " " + message);
            }
        };
        // The same listener is added twice on purpose; the assertion below expects exactly one
        // entry per event, so the second add must not double the dispatch.
        UnityAdsManager.getInstance().unityAdListener.addListener(listener);
        UnityAdsManager.getInstance().unityAdListener.addListener(listener);

        // Sends each event through every listener the manager registered with the stub SDK,
        // standing in for the SDK firing them.
        for (IUnityAdsListener sdkListener : UnityAds.listeners) {
            sdkListener.onUnityAdsReady("video");
            sdkListener.onUnityAdsStart("video");
            sdkListener.onUnityAdsFinish("video", UnityAds.FinishState.COMPLETED);
            sdkListener.onUnityAdsError(UnityAds.UnityAdsError.SHOW_ERROR, "no ad");
        }
        assertEquals(List.of("ready video", "start video", "finish video COMPLETED", "error SHOW_ERROR no ad"), events);
        // The ready callback for placement "video" must also leave true under the key "UNITY_"
        // plus the placement id.
        assertEquals(Boolean.TRUE, BasePlatfromManager.needSendLoadEventAds.get("UNITY_video"));
    }

    /**
     * Every callback checks that it carries the very space passed in and records the event with
     * the ad space id it reports. That id is the currency id "home_banner", not the placement
     * "banner_pos".
     */
    private UnityAdsBannerAd newBanner(final PlatformAdSpace space) {
        UnityAdsBannerAd banner = new UnityAdsBannerAd(space);
        banner.setCurrencyAdSpaceId("home_banner");
        banner.setPlatformAdListener(new IPlatformAdListener() {
            private void record(String event, String adSpaceId, PlatformAdSpace ad) {
                assertSame(space, ad);
                events.add(event + " " + adSpaceId);
            }

            public void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad) {
                record("loaded", adSpaceId, ad);
            }

            public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error) {
                // A failure is recorded with the error's text and the "code" field of its platform
                // message, e.g. "failed PLATFORM_INTERNAL_ERROR 1 home_banner".
                record("failed " + error + " " + error.getPlatformMessage().optString("code"), adSpaceId, ad);
            }

            public void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace ad) {
                record("displayed", adSpaceId, ad);
            }

            public void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad) {
                record("clicked", adSpaceId, ad);
            }

            public void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad) {
                record("closed", adSpaceId, ad);
            }
        });
        return banner;
    }

    @Test
    public void bannerLoadsShowsAtTheBottomIsClickedAndHides() {
        UnityAdsBannerAd banner = newBanner(new PlatformAdSpace("banner_pos"));
        ViewGroup content = activity.findViewById(android.R.id.content);

        banner.load();
        // After load the stubbed SDK holds a banner view, but the view is not attached to any
        // parent until show.
        View view = UnityBanners.banner;
        assertNotNull(view);
        assertNull(view.getParent());
        banner.show(activity);
        assertSame(content, view.getParent());
        assertEquals(View.VISIBLE, view.getVisibility());
        // show puts the view into the activity's content frame at the bottom, centred
        // horizontally.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        // The click on the view itself must reach the adapter and be reported as "clicked".
        view.performClick();
        // Hiding must both detach the view and clear the SDK's banner reference, and it reports
        // "closed".
        banner.hideBanner();
        assertNull(view.getParent());
        assertNull(UnityBanners.banner);
        assertEquals(List.of("loaded home_banner", "displayed home_banner", "clicked home_banner",
                "closed home_banner"), events);
    }

    @Test
    public void bannerShowsOnceAndLoadsAgainAfterHidingOrNoFill() {
        UnityAdsBannerAd banner = newBanner(new PlatformAdSpace("banner_pos"));
        banner.load();
        banner.show(activity);
        // A second show while the banner is already showing adds no second "displayed" event.
        banner.show(activity);
        banner.hideBanner();
        // Loading again after hideBanner creates a new banner and reports a second "loaded".
        banner.load();
        assertNotNull(UnityBanners.banner);
        // The SDK unloading the banner stands for no fill; the adapter turns it into a load
        // failure with code 1.
        UnityBanners.bannerListener.onUnityBannerUnloaded("banner_pos");
        assertEquals(List.of("loaded home_banner", "displayed home_banner", "closed home_banner",
                "loaded home_banner", "failed PLATFORM_INTERNAL_ERROR 1 home_banner"), events);
    }
}
