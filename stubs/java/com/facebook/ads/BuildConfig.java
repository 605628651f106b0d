// Stand-in for Audience Network's BuildConfig: the version the project reads reflectively.
package com.facebook.ads;

public final class BuildConfig {
    public static final String VERSION_NAME = "0.0.0-standin";
}
