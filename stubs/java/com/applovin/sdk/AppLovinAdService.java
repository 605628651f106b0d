// Stand-in for the AppLovin SDK's ad service: a fresh bid token on each call.
package com.applovin.sdk;

import java.util.UUID;

public class AppLovinAdService {

    public String getBidToken() {
        return UUID.randomUUID().toString();
    }
}
