/*
 * Receives the outcome of one HTTP call, with its request and response.
 */
package com.sydatix.www.http;

public interface IFtHttpCallBack {
    void onResponse(int code, FtRequest request, FtResponse response, String ext);
}
