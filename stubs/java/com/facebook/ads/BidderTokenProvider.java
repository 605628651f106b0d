// Stand-in for Audience Network's bidder token provider: a fresh token on each call.
package com.facebook.ads;

import android.content.Context;

import java.util.UUID;

public class BidderTokenProvider {

    public static String getBidderToken(Context context) {
        return UUID.randomUUID().toString();
    }
}
