/*
 * Stand-in for xUtils 2 (com.lidroid.xutils), which no package registry serves:
 * only the HTTP method names that HttpUtils.send takes.
 */
package com.lidroid.xutils.http.client;

/**
 * Holder of the request methods.
 */
public class HttpRequest {

    /** The methods HttpUtils sends. */
    public enum HttpMethod {
        GET, POST
    }

    private HttpRequest() {
    }
}
