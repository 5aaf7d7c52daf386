/*
 * Plain holder for one reply floor. list holds its sub-replies, and LbbsReplyAdapter.getView sets
 * listAdapter, or null when list is empty. bManage, bParentManage or a matching uid make edit and
 * delete visible there.
 */
package selnotia.lbbs;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * 一条回复（一层楼）
 */
public class LbbsPostReplyInfo {
	public String reply_id;
	public String post_id;
	public String content;
	public String uid;
	public String tx_id;
	public String user_name;
	public String xid, xkind;
	public long xlen;
	/** 秒 */
	public long reply_time;
	public long edit_time;
	public long layer;
	public int praise_num;
	public boolean isPraise, isCollect, isReport;
	public boolean bManage;
	public boolean bParentManage;
	public boolean show_op;
	public List<LbbsPostSubReplyInfo> list;
	/** 子回复列表的 adapter */
	public BaseAdapter listAdapter;
}
