/*
 * Stand-in for the ShareSDK library, which is not part of this project: a platform is its name and
 * the content handed to it; nothing is sent.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_SHARE = 9;

    private final String name;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Nothing signs on here, so there is nothing to switch. */
    public void SSOSetting(boolean disable) {
    }

    /** The content of one share, kept by name. */
    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<>();

        public ShareParams(HashMap<String, Object> content) {
            params.putAll(content);
        }

        public HashMap<String, Object> toMap() {
            return params;
        }

        public void setShareType(int type) {
            params.put("shareType", type);
        }

        public void setImageData(Bitmap bitmap) {
            params.put("imageData", bitmap);
        }

        public void setImageUrl(String url) {
            params.put("imageUrl", url);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String url) {
            params.put("titleUrl", url);
        }

        public void setSiteUrl(String url) {
            params.put("siteUrl", url);
        }
    }
}
