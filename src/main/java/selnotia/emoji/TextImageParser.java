/*
 * Searches the TextView's current text for [img:id] markers with 1 to 15 digits; for
 * "a[img:12]b[img:3]" the result is "12".
 */
package selnotia.emoji;

import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字里的图片标记 [img:id]
 */
public class TextImageParser {
	private static final Pattern IMG = Pattern.compile("\\[img:([0-9]{1,15})\\]");

	/**
	 * 第一张图片的 id，没有时为 null
	 */
	public static String getFirstImgId(TextView tv) {
		Matcher m = IMG.matcher(tv.getText());
		return m.find() ? m.group(1) : null;
	}
}
