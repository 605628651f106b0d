package com.sydatix.www.http;

/**
 * Sees each request before it is sent; the request it returns goes on to the next filter.
 */
public interface IFtRequestFilter {
    FtRequest dealWithRequest(FtRequest request);
}
