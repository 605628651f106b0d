package com.calrono.www.ads.platformAds;

/**
 * An ad space of a platform, named by the platform's placement id.
 */
public class PlatformAdSpace {
    private final String pos_id;

    public PlatformAdSpace(String pos_id) {
        this.pos_id = pos_id;
    }

    public String getPos_id() {
        return pos_id;
    }
}
