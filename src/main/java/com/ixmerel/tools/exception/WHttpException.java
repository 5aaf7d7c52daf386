/*
 * Checked exception for failed requests, carrying only a message.
 */
package com.ixmerel.tools.exception;

/**
 * 网络请求失败
 */
public class WHttpException extends Exception {
    public WHttpException(String msg) {
        super(msg);
    }
}
