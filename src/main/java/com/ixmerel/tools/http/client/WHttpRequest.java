/*
 * Request methods; the constant's name is sent as the HTTP verb.
 */
package com.ixmerel.tools.http.client;

/**
 * 请求方式
 */
public class WHttpRequest {
    public enum WHttpMethod {
        POST
    }
}
