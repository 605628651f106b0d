/*
 * A request as filters see it: its headers and its body text, both fixed once made.
 */
package com.sydatix.www.http;

import java.util.List;
import java.util.Map;

public class FtRequest {
    private final Map<String, List<String>> headers;
    private final String body;

    public FtRequest(Map<String, List<String>> headers, String body) {
        this.headers = headers;
        this.body = body;
    }

    public String getBody() {
        return body;
    }
}
