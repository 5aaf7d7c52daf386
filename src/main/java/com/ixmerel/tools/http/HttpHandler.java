package com.ixmerel.tools.http;

/**
 * 一次进行中的请求
 */
public class HttpHandler<T> {
}
