/*
 * Holds the emoji drawable ids as a public static array of six entries, indexed in step with the
 * emoji titles.
 */
package com.eltevio.dgc.widget;

import selnotia.jgzp.R;

/**
 * 表情：emojiImgs[i] 是 emoji_titles 第 i 个表情文字的图片
 */
public class EmojiInputLayout {
    public static int[] emojiImgs = {R.drawable.emoji_f000, R.drawable.emoji_f001, R.drawable.emoji_f002,
            R.drawable.emoji_f003, R.drawable.emoji_f004, R.drawable.emoji_f005};
}
