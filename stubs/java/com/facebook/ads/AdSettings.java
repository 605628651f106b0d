// Stand-in for Audience Network's AdSettings, which is not served here: keeps what it is given.
package com.facebook.ads;

public class AdSettings {
    public static IntegrationErrorMode integrationErrorMode;
    public static boolean testMode;
    public static boolean debugBuild;
    public static String[] dataProcessingOptions;
    public static Integer dataProcessingCountry;
    public static Integer dataProcessingState;

    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
        integrationErrorMode = mode;
    }

    /**
     * Here test mode is only recorded in a field, while Audience Network itself uses it to serve
     * test ads.
     */
    public static void setTestMode(boolean isTestMode) {
        testMode = isTestMode;
    }

    public static void setDebugBuild(boolean isDebugBuild) {
        debugBuild = isDebugBuild;
    }

    public static void setDataProcessingOptions(String[] options) {
        dataProcessingOptions = options;
        dataProcessingCountry = null;
        dataProcessingState = null;
    }

    public static void setDataProcessingOptions(String[] options, int country, int state) {
        dataProcessingOptions = options;
        dataProcessingCountry = country;
        dataProcessingState = state;
    }
}
