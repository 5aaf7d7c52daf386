/*
 * Stand-in for the umeng SDK's log class, which is not part of this project: it writes to
 * android.util.Log.
 */
package com.umeng.common;

public class Log {
    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
