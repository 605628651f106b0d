// Stand-in for the AppLovin SDK's privacy settings: keeps what it is given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static Boolean doNotSell;
    public static Boolean hasUserConsent;

    public static void setDoNotSell(boolean isDoNotSell, Context context) {
        doNotSell = isDoNotSell;
    }

    public static void setHasUserConsent(boolean isUserConsent, Context context) {
        hasUserConsent = isUserConsent;
    }
}
