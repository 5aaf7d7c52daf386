/*
 * Checked exception for database failures, wrapping a cause or carrying a message.
 */
package com.ixmerel.tools.exception;

/**
 * 数据库操作失败
 */
public class DbException extends Exception {
    public DbException(Throwable cause) {
        super(cause);
    }

    public DbException(String msg) {
        super(msg);
    }
}
