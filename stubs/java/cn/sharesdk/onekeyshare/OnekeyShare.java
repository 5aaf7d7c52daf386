/*
 * Stand-in for the ShareSDK one-key share panel, which is not part of this project. show() lists the
 * platforms (and the custom logo); choosing one builds that platform's share content from what was
 * set here, lets the customize callback change it, and reports completion to the callback with the
 * content. Nothing is sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {
    public static final String[] PLATFORMS = {WechatMoments.NAME, QZone.NAME, QQ.NAME, TencentWeibo.NAME, SinaWeibo.NAME};

    private final HashMap<String, Object> content = new HashMap<>();
    private PlatformActionListener callback;
    private ShareContentCustomizeCallback customizeCallback;
    private String platform;
    private String customerLabel;
    private View.OnClickListener customerListener;

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void setNotification(int icon, String title) {
        content.put("notificationTitle", title);
    }

    public void setTitle(String title) {
        content.put("title", title);
    }

    public void setTitleUrl(String url) {
        content.put("titleUrl", url);
    }

    public void setText(String text) {
        content.put("text", text);
    }

    public void setImageUrl(String url) {
        content.put("imageUrl", url);
    }

    public void setUrl(String url) {
        content.put("url", url);
    }

    public void setComment(String comment) {
        content.put("comment", comment);
    }

    public void setSite(String site) {
        content.put("site", site);
    }

    public void setSiteUrl(String url) {
        content.put("siteUrl", url);
    }

    public void setVenueName(String name) {
        content.put("venueName", name);
    }

    public void setVenueDescription(String desc) {
        content.put("venueDescription", desc);
    }

    public void setLatitude(float lat) {
        content.put("latitude", lat);
    }

    public void setLongitude(float lng) {
        content.put("longitude", lng);
    }

    public void setSilent(boolean silent) {
        content.put("silent", silent);
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
        this.customizeCallback = callback;
    }

    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        customerLabel = label;
        customerListener = listener;
    }

    /** Shares to the set platform at once, or lets the user choose one. */
    public void show(final Context context) {
        if (platform != null) {
            share(platform);
            return;
        }
        String[] items = new String[PLATFORMS.length + (customerLabel == null ? 0 : 1)];
        System.arraycopy(PLATFORMS, 0, items, 0, PLATFORMS.length);
        if (customerLabel != null) {
            items[PLATFORMS.length] = customerLabel;
        }
        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which < PLATFORMS.length) {
                    share(PLATFORMS[which]);
                } else {
                    customerListener.onClick(null);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (callback != null) {
                    callback.onCancel(new Platform(""), Platform.ACTION_SHARE);
                }
            }
        }).show();
    }

    private void share(String name) {
        Platform p = new Platform(name);
        Platform.ShareParams params = new Platform.ShareParams(content);
        if (customizeCallback != null) {
            customizeCallback.onShare(p, params);
        }
        if (callback != null) {
            callback.onComplete(p, Platform.ACTION_SHARE, params.toMap());
        }
    }
}
