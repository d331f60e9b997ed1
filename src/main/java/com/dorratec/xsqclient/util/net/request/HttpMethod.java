package com.dorratec.xsqclient.util.net.request;

/**
 * How an AbsAsyncHttpRequest is sent.
 */
public enum HttpMethod {
    GET, POST
}
