/*
 * Checks the four platform managers against the ad SDKs' static state. Each test starts from a
 * fresh activity, cleared Platform flags and cleared SDK fields. It then inits one or all managers
 * and asserts what each SDK was given. The consent tests write the CCPA value "gad_rdp" and the
 * GDPR value "gdpr_state" into the "foradssdk" preferences before init, since init applies consent
 * before starting an SDK.
 */
package com.calrono.www.platforms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.applovin.ApplovinManager;
import com.calrono.www.platforms.facebook.FacebookManager;
import com.calrono.www.platforms.ironsource.IronSourceManager;
import com.calrono.www.platforms.unityads.UnityAdsManager;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.BuildConfig;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.sdk.controller.ControllerActivity;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PlatformManagersTest {
    private Activity activity;

    /**
     * Platform flags and SDK fields are static, so without this reset one test's results would
     * carry into the next.
     */
    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the preferences on this activity, which storeConsent then writes to, and turns
        // debug on for every test.
        FORADSSDKLogical.init(activity, true);
        for (Platform platform : Platform.values()) {
            platform.setInit(false);
            platform.setTest(false);
        }
        // APPLIES is the dialog state under which AppLovin init succeeds in these tests; the
        // AppLovin test switches it to UNKNOWN.
        AppLovinSdkConfiguration.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.APPLIES;
        AppLovinPrivacySettings.doNotSell = null;
        AppLovinPrivacySettings.hasUserConsent = null;
        AdSettings.dataProcessingOptions = null;
        IronSource.appKey = null;
        IronSource.metaData.clear();
        IronSource.consent = null;
        MetaData.committed.clear();
        UnityAds.initialized = false;
        // Facebook gets no key here; its manager is inited without one throughout.
        ApplovinManager.getInstance().setInitKey("applovin-key");
        IronSourceManager.getInstance().setInitKey("iron-key");
        UnityAdsManager.getInstance().setInitKey("1234567");
    }

    /**
     * commit finishes the write before returning, so the values are there when a manager reads
     * them in the next step.
     */
    private void storeConsent(int ccpa, int gdpr) {
        activity.getSharedPreferences("foradssdk", Context.MODE_PRIVATE).edit()
                .putInt("gad_rdp", ccpa).putInt("gdpr_state", gdpr).commit();
    }

    private void initAll() {
        ApplovinManager.getInstance().init();
        FacebookManager.getInstance().init();
        IronSourceManager.getInstance().init();
        UnityAdsManager.getInstance().init();
    }

    @Test
    public void initStartsEachSdkWithItsKeyAndSetsThePlatformFlags() throws Exception {
        // Cleared so the wait below can tell when the background advertising-id lookup has written
        // it.
        AppLovinSdkSettings.testDeviceAdvertisingIds = null;
        initAll();

        assertSame(activity, AppLovinSdk.initializedWith);
        assertSame(activity.getApplication(), AudienceNetworkAds.initializedWith);
        assertTrue(AdSettings.testMode);
        assertEquals("iron-key", IronSource.appKey);
        assertEquals("1234567", UnityAds.gameId);
        for (Platform platform : Platform.values()) {
            assertTrue(platform + " init", platform.isInit());
            // IronSource is the only platform whose test flag isn't required.
            assertTrue(platform + " test", platform == Platform.IRONSOURCE || platform.isTest());
        }
        // In debug the advertising id becomes an AppLovin test device, from a background thread
        for (int i = 0; i < 100 && AppLovinSdkSettings.testDeviceAdvertisingIds == null; i++) {
            // Waits up to 100 times 20 ms, about 2 s, for that thread.
            Thread.sleep(20);
        }
        // The test device list must hold exactly the id AdvertisingIdClient returned.
        assertEquals(Collections.singletonList(AdvertisingIdClient.advertisingId),
                AppLovinSdkSettings.testDeviceAdvertisingIds);
    }

    @Test
    public void applovinFollowsItsSdkSettingsAndConsentDialogState() {
        // With debug off and the dialog state UNKNOWN, AppLovin must end neither initialised nor
        // in test mode.
        FORADSSDKLogical.init(activity, false);
        AppLovinSdkConfiguration.consentDialogState = AppLovinSdkConfiguration.ConsentDialogState.UNKNOWN;
        ApplovinManager.getInstance().init();
        assertFalse(Platform.APPLOVIN.isInit());
        assertFalse(Platform.APPLOVIN.isTest());
    }

    @Test
    public void sdkVersionsAndBidderTokensComeFromEachSdk() {
        // Each manager's version must match the one its own SDK reports.
        assertEquals(AppLovinSdk.VERSION, ApplovinManager.getInstance().getSDKVersion());
        assertEquals(BuildConfig.VERSION_NAME, FacebookManager.getInstance().getSDKVersion());
        assertEquals(com.ironsource.mediationsdk.utils.IronSourceUtils.getSDKVersion(),
                IronSourceManager.getInstance().getSDKVersion());
        assertEquals(UnityAds.getVersion(), UnityAdsManager.getInstance().getSDKVersion());

        assertNotNull(ApplovinManager.getInstance().getBidderToken(activity));
        assertNotNull(FacebookManager.getInstance().getBidderToken(activity));
        // Before IronSource is inited its manager has no bidder token, and after init it has one.
        assertNull(IronSourceManager.getInstance().getBidderToken(activity));
        IronSourceManager.getInstance().init();
        assertNotNull(IronSourceManager.getInstance().getBidderToken(activity));
        // Unity doesn't take part in bidding, so its token stays null.
        assertFalse(UnityAdsManager.getInstance().supporBidding());
        assertNull(UnityAdsManager.getInstance().getBidderToken(activity));
    }

    @Test
    public void storedRestrictingConsentReachesEachSdkAtInit() {
        // The value 2 in both keys restricts: do-not-sell goes on and consent goes off for every
        // SDK.
        storeConsent(2, 2);
        initAll();
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.doNotSell);
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.hasUserConsent);
        // Restricting CCPA turns on Facebook's limited data use option, with country 0 and state
        // 0.
        assertArrayEquals(new String[]{"LDU"}, AdSettings.dataProcessingOptions);
        assertEquals(Integer.valueOf(0), AdSettings.dataProcessingCountry);
        assertEquals(Integer.valueOf(0), AdSettings.dataProcessingState);
        // IronSource gets the CCPA choice as the metadata text "true" and the GDPR choice as a
        // Boolean consent.
        assertEquals("true", IronSource.metaData.get("do_not_sell"));
        assertEquals(Boolean.FALSE, IronSource.consent);
        // Unity gets both choices as committed MetaData booleans under privacy.consent and
        // gdpr.consent.
        assertEquals(false, MetaData.committed.get("privacy.consent"));
        assertEquals(false, MetaData.committed.get("gdpr.consent"));
    }

    @Test
    public void storedAllowingConsentReachesEachSdk() {
        // The value 1 in both keys allows: do-not-sell goes off and consent is given, and Facebook
        // gets an empty options array.
        storeConsent(1, 1);
        initAll();
        assertEquals(Boolean.FALSE, AppLovinPrivacySettings.doNotSell);
        assertEquals(Boolean.TRUE, AppLovinPrivacySettings.hasUserConsent);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
        assertEquals("false", IronSource.metaData.get("do_not_sell"));
        assertEquals(Boolean.TRUE, IronSource.consent);
        assertEquals(true, MetaData.committed.get("privacy.consent"));
        assertEquals(true, MetaData.committed.get("gdpr.consent"));
    }

    @Test
    public void noStoredConsentOrNoKeySetsNothing() {
        // With no consent stored, init leaves AppLovin, IronSource and Unity untouched and gives
        // Facebook an empty options array; after that, with consent stored but a null or empty
        // key, the setters called directly still set nothing.
        initAll();
        storeConsent(2, 2);
        ApplovinManager.getInstance().setInitKey(null);
        IronSourceManager.getInstance().setInitKey("");
        UnityAdsManager.getInstance().setInitKey(null);
        for (BasePlatfromManager manager : new BasePlatfromManager[]{ApplovinManager.getInstance(),
                IronSourceManager.getInstance(), UnityAdsManager.getInstance()}) {
            manager.setCcpaState();
            manager.setGdprState();
        }
        assertNull(AppLovinPrivacySettings.doNotSell);
        assertNull(AppLovinPrivacySettings.hasUserConsent);
        assertArrayEquals(new String[0], AdSettings.dataProcessingOptions);
        assertTrue(IronSource.metaData.isEmpty());
        assertNull(IronSource.consent);
        assertTrue(MetaData.committed.isEmpty());
    }

    @Test
    public void ironSourceFollowsTheAppsActivitiesButNotItsOwn() {
        IronSourceManager.getInstance().init();
        // Counts are read after init, so only the lifecycle of activities built afterwards is
        // measured.
        int resumed = IronSource.resumeCount;
        int paused = IronSource.pauseCount;

        ActivityController<Activity> app = Robolectric.buildActivity(Activity.class).setup();
        // setup resumes the app's activity and pause pauses it, each adding one IronSource call.
        app.pause();
        assertEquals(resumed + 1, IronSource.resumeCount);
        assertEquals(paused + 1, IronSource.pauseCount);

        // IronSource's own ControllerActivity going through resume and pause must not add to
        // either count.
        Robolectric.buildActivity(ControllerActivity.class).setup().pause();
        assertEquals(resumed + 1, IronSource.resumeCount);
        assertEquals(paused + 1, IronSource.pauseCount);
    }
}
