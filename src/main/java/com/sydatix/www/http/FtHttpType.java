/*
 * HTTP methods, each with the verb text it is sent as.
 */
package com.sydatix.www.http;

public enum FtHttpType {
    POST("POST"), GET("GET");
    private final String value;

    FtHttpType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
