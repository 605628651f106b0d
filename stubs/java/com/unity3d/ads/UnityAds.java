// Stand-in for the Unity Ads SDK, which is not served here: a game id of digits initialises,
// anything else fails; listeners are kept for the SDK's events.
package com.unity3d.ads;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class UnityAds {
    public static final Set<IUnityAdsListener> listeners = new LinkedHashSet<>();
    public static boolean initialized;
    public static String gameId;
    public static boolean testMode;
    private static boolean debugMode;

    public enum UnityAdsInitializationError {
        INVALID_ARGUMENT
    }

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        SHOW_ERROR
    }

    public static void addListener(IUnityAdsListener listener) {
        listeners.add(listener);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean getDebugMode() {
        return debugMode;
    }

    public static String getVersion() {
        return "0.0.0-standin";
    }

    /**
     * Calls the listener at once on the calling thread, whereas the real SDK reports
     * initialisation later, asynchronously.
     */
    public static void initialize(Context context, String id, boolean isTestMode,
                                  IUnityAdsInitializationListener listener) {
        gameId = id;
        testMode = isTestMode;
        if (id != null && id.matches("\\d+")) {
            initialized = true;
            listener.onInitializationComplete();
        } else {
            listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT,
                    "game id is not a number: " + id);
        }
    }
}
