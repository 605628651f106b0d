// Stand-in for the IronSource SDK's utilities: its version.
package com.ironsource.mediationsdk.utils;

public class IronSourceUtils {

    public static String getSDKVersion() {
        return "0.0.0-standin";
    }
}
