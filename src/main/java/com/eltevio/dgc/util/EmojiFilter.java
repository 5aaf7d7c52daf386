/*
 * Strips every character outside the Basic Multilingual Plane from a string; null stays null.
 */
package com.eltevio.dgc.util;

/**
 * 去掉服务器存不了的 emoji（基本平面以外的字符）
 */
public class EmojiFilter {

    public static String filterEmoji(String source) {
        if (source == null) {
            return null;
        }
        StringBuilder b = new StringBuilder(source.length());
        for (int i = 0; i < source.length(); ) {
            int cp = source.codePointAt(i);
            if (Character.isBmpCodePoint(cp)) {
                b.appendCodePoint(cp);
            }
            // Steps by code point: a surrogate pair advances two chars and is dropped, so "a" +
            // U+1F600 + "b" gives "ab".
            i += Character.charCount(cp);
        }
        return b.toString();
    }
}
