/*
 * Turns a content string into rows. The constructor cuts the string at each [img:digits] marker
 * into trimmed text pieces and image ids, dropping blank text. getView shows a row either as text
 * or as an image from CommImgUtil.getCommBmp, shown at once and replaced by the callback when it
 * loads. The image view's tag holds the id it should show, so a late callback for a recycled row
 * is ignored.
 */
package com.eltevio.dgc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import selnotia.img.CommImgUtil;
import selnotia.img.SelnotiaLoadImageCallback;
import selnotia.jgzp.R;

/**
 * 一条评论的内容，按 [img:id] 拆成文字行和图片行；图片按 id 由 CommImgUtil 取原图
 */
public class ContentAdapter extends BaseAdapter {
    /**
     * Only ids of 1 to 15 digits match, so a longer run of digits stays in the text.
     */
    private static final Pattern IMG = Pattern.compile("\\[img:([0-9]{1,15})\\]");
    private final Context mContext;
    private final CommImgUtil imgUtil;
    /** 每一行：文字，或以 [img: 开头的图片 id */
    private final List<String> parts = new ArrayList<>();

    /**
     * @param handler 不需要：图片在各自的行里加载
     */
    public ContentAdapter(Context context, String content, Handler handler) {
        mContext = context;
        imgUtil = new CommImgUtil(context);
        // Null content gives an empty matcher and, through addText, no rows.
        Matcher m = IMG.matcher(content == null ? "" : content);
        int end = 0;
        while (m.find()) {
            addText(content.substring(end, m.start()));
            // The prefix marks an image row. For example, "hi [img:42] yo" becomes "hi", "[img:42"
            // and "yo".
            parts.add("[img:" + m.group(1));
            end = m.end();
        }
        addText(content == null ? "" : content.substring(end));
    }

    private void addText(String text) {
        if (text.trim().length() > 0) {
            parts.add(text.trim());
        }
    }

    @Override
    public int getCount() {
        return parts.size();
    }

    @Override
    public Object getItem(int position) {
        return parts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.content_item_layout, parent, false);
        }
        TextView text = (TextView) convertView.findViewById(R.id.content_item_ct);
        ImageView image = (ImageView) convertView.findViewById(R.id.content_item_iv);
        String part = parts.get(position);
        boolean isImg = part.startsWith("[img:");
        text.setVisibility(isImg ? View.GONE : View.VISIBLE);
        image.setVisibility(isImg ? View.VISIBLE : View.GONE);
        if (isImg) {
            final ImageView target = image;
            // Dropping the five-character "[img:" prefix leaves just the id.
            final String id = part.substring(5);
            target.setTag(id);
            target.setImageBitmap(imgUtil.getCommBmp(id, new SelnotiaLoadImageCallback() {
                public void loadedImage(Bitmap bm) {
                    // The bitmap is applied only if this view still shows the same id, since views
                    // are reused for other rows.
                    if (bm != null && id.equals(target.getTag())) {
                        target.setImageBitmap(bm);
                    }
                }
            }));
        } else {
            text.setText(part);
        }
        return convertView;
    }
}
