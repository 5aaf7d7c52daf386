/*
 * Turns emoji codes written as [fNNN] inside text into inline images. The constructor loads the
 * emoji titles from a string-array resource, pairs each title by index with a drawable id from
 * EmojiInputLayout.emojiImgs to fill mEmojiMap, and compiles the matching pattern. replace then
 * scans the text, strips the brackets from each match, looks the code up in that map, and lays an
 * image span and an empty click span over the matched range.
 */
package com.eltevio.dgc.emoji;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.eltevio.dgc.widget.EmojiInputLayout;

import selnotia.jgzp.R;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    private Context mContext;
    public static String tag = "EmojiParser-TAG";
    /**
     * Keyed by title string; replace looks up only the text between the brackets, so only titles
     * written without brackets can ever match.
     */
    public HashMap<String, Integer> mEmojiMap;
    private String[] mEmojiStrs;
    /**
     * Scale applied to the textSize passed to replace to get the drawn image edge in pixels.
     */
    public static double BIG_R = 1.8;
    private Pattern mPattern;

    public EmojiParser(Context con) {
        mContext = con;
        // The titles must be loaded before getEmojiMap runs, since it sizes and fills the map from
        // them.
        mEmojiStrs = mContext.getResources().getStringArray(R.array.emoji_titles);
        mEmojiMap = getEmojiMap();
        mPattern = buildPattern();
    }

    /**
     * 表情文字的格式为 [f000] ~ [f199]
     *
     * @return 匹配表情文字的编译器
     */
    private Pattern buildPattern() {
        // Only codes f000 to f199 match; a code such as [f200] stays as plain text.
        return Pattern.compile("\\[f[0-1][0-9][0-9]\\]");
    }

    /**
     * 得到带有图片的文字
     *
     * @param cs       文本内容
     * @param textSize 表情的尺寸，不是表情显示的尺寸
     * @return SpannableStringBuilder
     */
    public CharSequence replace(CharSequence cs, int textSize) {
        // Rounds to the nearest pixel: textSize 20 gives 20 * 1.8 + 0.5 = 36.5, cast to 36.
        int imgsize = (int) (textSize * EmojiParser.BIG_R + 0.5);
        SpannableStringBuilder ssb = new SpannableStringBuilder(cs);
        Matcher m = mPattern.matcher(cs);
        while (m != null && m.find()) {
            String _cs = m.group();
            // "[f012]" becomes "f012", the form the map keys are compared with.
            _cs = _cs.substring(1, _cs.length() - 1);
            Integer d = mEmojiMap.get(_cs);
            // Codes with no map entry are left as plain text without spans.
            if (d != null) {
                int imgResId = d.intValue();
                Drawable drawable = mContext.getResources().getDrawable(imgResId);
                drawable.setBounds(0, 0, imgsize, imgsize);// 这里设置图片大小
                ImageSpan imageSpan = new ImageSpan(drawable);
                // Both spans cover the same range; the exclusive flags keep text inserted at
                // either edge outside the span.
                ssb.setSpan(imageSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                    }
                };
                ssb.setSpan(clickableSpan, m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssb;
    }

    /**
     * 将字段转换成映射表
     *
     * @return HashMap
     */
    private HashMap<String, Integer> getEmojiMap() {

        // Titles and images are paired by position, so title i gets emojiImgs[i]; a duplicate
        // title keeps the image of its last index.
        HashMap<String, Integer> emojiMap = new HashMap<String, Integer>(mEmojiStrs.length);
        for (int i = 0; i < mEmojiStrs.length; i++) {
            try {
                // 按下标取对应的表情图片资源id
                int resourceId = EmojiInputLayout.emojiImgs[i];
                emojiMap.put(mEmojiStrs[i], resourceId);
            } catch (Exception e) {
                // When emojiImgs is shorter than the title list, the out-of-range index throws
                // here and that title is skipped, so later titles still get mapped.
                e.printStackTrace();
            }
        }
        return emojiMap;
    }

}
