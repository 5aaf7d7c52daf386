/*
 * Plain data holder of public fields, wrapping a PindaoInfo with display, distance and
 * follow-count values.
 */
package selnotia.pindao;

import android.graphics.drawable.Drawable;

/**
 * 关注频道页里的一个频道
 */
public class PindaoJiaInfo {
	public PindaoInfo pindaoInfo;
	public Drawable logo;
	public String title;
	public String addr;
	public String desc;
	public int distance;
	/** 已经关注 */
	public boolean jiaed;
	/** 关注的人数 */
	public int jia_num;
}
