/*
 * Stand-in for the ShareSDK library, which is not part of this project: nothing is sent anywhere,
 * so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context, String key) {
    }
}
