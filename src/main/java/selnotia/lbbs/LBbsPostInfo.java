/*
 * Plain holder for one post's fields, with no logic. Counts appear as numbers (replyNum,
 * sub_reply_num) and as strings (reply_num, subr_num, praise_num). tx holds a drawable, separate
 * from the txImgId string.
 */
package selnotia.lbbs;

import android.graphics.drawable.Drawable;

/**
 * 一个帖子
 */
public class LBbsPostInfo {
	public String post_id;
	public String subject;
	public String content;
	public String uid;
	public String kind;
	public String kind_id;
	public String k_desc;
	public String k_imgid;
	public String locAddr;
	public double gps_lat, gps_lng;
	public boolean isPraise;
	public boolean isCollect;
	public int label;
	public String praise_num;
	public long replyNum;
	public long sub_reply_num;
	public String userName;
	public long create_time;
	public long edit_time;
	public String txImgId;
	public String reply_num, subr_num;
	public String simple;
	public String audioId;
	public long audioLen;
	public Drawable tx;
}
