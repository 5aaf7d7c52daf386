/*
 * Plain data holder of public fields; only pm starts at a non-default value, -1, and the rest
 * start as Java defaults.
 */
package selnotia.pindao;

import android.graphics.drawable.Drawable;

/**
 * 频道成员或帖子的访客
 */
public class PindaoMemInfo {
	public int pm = -1;
	public String uid;
	public String name;
	public String tx_id;
	public Drawable nmBmp;
	public Drawable tx;
	public boolean bCreator;
	public long createTime;
	public long distance;
	/** 秒 */
	public long jiaTime;
}
