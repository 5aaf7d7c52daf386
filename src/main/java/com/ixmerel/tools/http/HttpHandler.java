/*
 * Volatile cancel flag that the main-thread delivery checks before calling back.
 */
package com.ixmerel.tools.http;

/**
 * 一次进行中的请求；取消后不再回调
 */
public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
