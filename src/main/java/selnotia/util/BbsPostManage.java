/*
 * Builds HTML tags from bit flags; any combination of the three bits can be set at once.
 */
package selnotia.util;

/**
 * 帖子标记：flag 的各位表示置顶、精华、热门
 */
public class BbsPostManage {
	public static final int FLAG_TOP = 1;
	public static final int FLAG_GOOD = 2;
	public static final int FLAG_HOT = 4;

	/**
	 * 标记的 HTML 文字，放在标题前面
	 */
	public static String getPostFlagStrAll(int flag) {
		// Tags always come out in top, good, hot order; for example, flag 5 (1 | 4) gives [置顶][热],
		// and 0 gives an empty string.
		StringBuilder b = new StringBuilder();
		if ((flag & FLAG_TOP) != 0)
			b.append("<font color='#E53935'>[置顶]</font>");
		if ((flag & FLAG_GOOD) != 0)
			b.append("<font color='#FB8C00'>[精华]</font>");
		if ((flag & FLAG_HOT) != 0)
			b.append("<font color='#D81B60'>[热]</font>");
		return b.toString();
	}
}
