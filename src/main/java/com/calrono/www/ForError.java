package com.calrono.www;

import org.json.JSONObject;

/**
 * Errors reported to IPlatformAdListener, with the platform's own message.
 */
public enum ForError {
    PLATFORM_INTERNAL_ERROR;

    private JSONObject platformMessage;

    public ForError setPlatformMessage(JSONObject platformMessage) {
        this.platformMessage = platformMessage;
        return this;
    }

    public JSONObject getPlatformMessage() {
        return platformMessage;
    }
}
