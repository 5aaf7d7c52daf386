/*
 * Holds a single check used on post content; null counts as invalid.
 */
package selnotia.lbbs;

/**
 * 帖子内容的格式检查
 */
public class LbbsFormat {

	/**
	 * 至少两个字符（去掉首尾空白）
	 */
	public static boolean checkContent(String content) {
		return content != null && content.trim().length() >= 2;
	}
}
