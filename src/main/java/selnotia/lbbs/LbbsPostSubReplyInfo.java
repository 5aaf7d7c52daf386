/*
 * Sub-reply that extends SubList so that SubCommentAdapter can show a list of them.
 */
package selnotia.lbbs;

import com.eltevio.dgc.entity.SubList;

/**
 * 回复下的子回复
 */
public class LbbsPostSubReplyInfo extends SubList {
	public String uid;
	public String reply_id;
	public String sub_id;
	public String tx_id;
	public boolean bManage;
}
