/*
 * What a request came back with: status code, headers and body, plus the request's body and an
 * extra string; only code and body have getters.
 */
package com.sydatix.www.http;

import java.util.List;
import java.util.Map;

public class FtResponse {
    private final int code;
    private final Map<String, List<String>> headers;
    private final String body;
    private final String requestBody;
    private final String ext;

    public FtResponse(int code, Map<String, List<String>> headers, String body, String requestBody, String ext) {
        this.code = code;
        this.headers = headers;
        this.body = body;
        this.requestBody = requestBody;
        this.ext = ext;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
