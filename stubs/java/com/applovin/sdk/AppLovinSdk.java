// Stand-in for the AppLovin SDK, which is not served here: only the members this project calls.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    public static final String VERSION = "0.0.0-standin";

    private static AppLovinSdk instance;
    // The context initializeSdk was last given
    public static Context initializedWith;

    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinAdService adService = new AppLovinAdService();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk();
        }
        return instance;
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public static void initializeSdk(Context context, SdkInitializationListener listener) {
        initializedWith = context;
        listener.onSdkInitialized(new AppLovinSdkConfiguration());
    }
}
