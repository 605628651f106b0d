/*
 * Checks that FORADSSDKLogical.init records the activity, its application and the debug flag in
 * ApplicationContext. It also checks that the Unity manager marks its platform initialised only
 * for a game id made of digits.
 */
package com.calrono.www.logical;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrono.www.context.ApplicationContext;
import com.calrono.www.platforms.Platform;
import com.calrono.www.platforms.unityads.UnityAdsManager;
import com.unity3d.ads.UnityAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FORADSSDKLogicalTest {

    @Test
    public void startWiresTheAppAndUnityInitsOnlyWithADigitGameId() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FORADSSDKLogical.init(activity, true);
        assertSame(activity, ApplicationContext.mActivity);
        assertSame(activity.getApplication(), ApplicationContext.appContext);
        assertTrue(ApplicationContext.isDebug);

        // Clears the SDK's static initialised state so an earlier test can't make init look
        // already done.
        UnityAds.initialized = false;
        UnityAdsManager unity = UnityAdsManager.getInstance();
        // "abc" contains non-digits, so init must leave Platform.UNITY uninitialised.
        unity.setInitKey("abc");
        unity.init();
        assertFalse(Platform.UNITY.isInit());

        // Seven digits are accepted; with debug passed as true above, the platform also ends up in
        // test mode.
        unity.setInitKey("1234567");
        unity.init();
        assertTrue(Platform.UNITY.isInit());
        assertTrue(Platform.UNITY.isTest());
    }
}
