// Stand-in for the AppLovin SDK's settings: keeps what it is given.
package com.applovin.sdk;

import java.util.List;

public class AppLovinSdkSettings {
    public static List<String> testDeviceAdvertisingIds;
    private boolean verboseLogging;

    public void setTestDeviceAdvertisingIds(List<String> ids) {
        testDeviceAdvertisingIds = ids;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public boolean isVerboseLoggingEnabled() {
        return verboseLogging;
    }
}
