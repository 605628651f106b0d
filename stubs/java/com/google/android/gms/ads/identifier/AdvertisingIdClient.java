// Stand-in for Google Play services' advertising id client, which needs Play services on the
// device: one fresh id for this process.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    public static final String advertisingId = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context) {
        return new Info();
    }

    public static class Info {

        public String getId() {
            return advertisingId;
        }
    }
}
