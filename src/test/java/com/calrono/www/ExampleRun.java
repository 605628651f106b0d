/*
 * Runs the SDK end to end under Robolectric. It starts the SDK on a test activity and stores
 * consent choices, then inits each platform manager and prints what it reports. Next it loads,
 * shows and hides a Unity banner. Last it points the server log at a local LogServer and waits for
 * its requests to arrive. Results are printed and nothing is asserted.
 */
package com.calrono.www;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.calrono.www.ads.platformAds.PlatformAdSpace;
import com.calrono.www.logical.FORADSSDKLogical;
import com.calrono.www.platforms.BasePlatfromManager;
import com.calrono.www.platforms.IPlatformAdListener;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.applovin.ApplovinManager;
import com.calrono.www.platforms.facebook.FacebookManager;
import com.calrono.www.platforms.ironsource.IronSourceManager;
import com.calrono.www.platforms.unityads.UnityAdsBannerAd;
import com.calrono.www.platforms.unityads.UnityAdsManager;
import com.sydatix.www.ftlog.FtServerLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import logserver.LogServer;

/**
 * The example: the app's part, under Robolectric. Run with mvn -B test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Must come first: it sets ApplicationContext's activity and debug flag and opens the
        // "foradssdk" preferences the consent is written to next.
        FORADSSDKLogical.init(activity, true);
        // The user's CCPA choice restricts the sale of data; GDPR consent is given
        activity.getSharedPreferences("foradssdk", Context.MODE_PRIVATE).edit()
                .putInt("gad_rdp", 2).putInt("gdpr_state", 1).commit();

        // Each row holds a platform, its manager and its init key; Facebook gets null as its key.
        Object[][] platforms = {
                {Platform.APPLOVIN, ApplovinManager.getInstance(), "example-applovin-key"},
                {Platform.FACEBOOK, FacebookManager.getInstance(), null},
                {Platform.IRONSOURCE, IronSourceManager.getInstance(), "example-ironsource-key"},
                {Platform.UNITY, UnityAdsManager.getInstance(), "1234567"}};
        for (Object[] row : platforms) {
            Platform platform = (Platform) row[0];
            BasePlatfromManager manager = (BasePlatfromManager) row[1];
            // init applies the stored consent and then starts the SDK, so both the key and the
            // preferences have to be in place before it runs.
            manager.setInitKey((String) row[2]);
            manager.init();
            // isInit and isTest show the flags the manager left on the Platform enum after init.
            System.out.println(platform + ": init=" + platform.isInit() + " test=" + platform.isTest()
                    + " sdkVersion=" + manager.getSDKVersion() + " bidderToken=" + manager.getBidderToken(activity));
        }

        // "banner_pos" is the platform's placement, while "home_banner" is the caller's ad space
        // id that every listener call carries.
        UnityAdsBannerAd banner = new UnityAdsBannerAd(new PlatformAdSpace("banner_pos"));
        banner.setCurrencyAdSpaceId("home_banner");
        banner.setPlatformAdListener(new IPlatformAdListener() {
            public void onPlatformAdLoaded(String adSpaceId, PlatformAdSpace ad) {
                System.out.println("banner loaded: " + adSpaceId + " placement " + ad.getPos_id());
            }

            public void onPlatformAdFailedToLoad(String adSpaceId, PlatformAdSpace ad, ForError error) {
                System.out.println("banner failed: " + adSpaceId + " " + error + " " + error.getPlatformMessage());
            }

            public void onPlatformAdDisplayed(String adSpaceId, PlatformAdSpace ad) {
                System.out.println("banner displayed: " + adSpaceId);
            }

            public void onPlatformAdClicked(String adSpaceId, PlatformAdSpace ad) {
                System.out.println("banner clicked: " + adSpaceId);
            }

            public void onPlatformAdClosed(String adSpaceId, PlatformAdSpace ad) {
                System.out.println("banner closed: " + adSpaceId);
            }
        });
        banner.load();
        banner.show(activity);
        // Runs at once on this main-thread test, removing any view the banner put into the
        // activity through addView2Content.
        banner.hideBanner();

        LogServer server = LogServer.start();
        // init queues the registration on FtLogHandler's thread, and the two log calls queue their
        // entries behind it on the same handler.
        FtServerLog.init(activity, "example-app", server.url());
        FtServerLog.log("unity", "info", "banner", "shown and hidden");
        FtServerLog.log("ironsource", "warn", "token", "requested");
        // Polls up to 250 times at 20 ms, about 5 s, until the server holds one registration and
        // two entries; each idle runs the responses posted to the main looper.
        for (int i = 0; i < 250 && (server.inits.isEmpty() || server.logs.size() < 2); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("log server registered: " + server.inits);
        System.out.println("log server entries: " + server.logs);
        server.stop();
    }
}
