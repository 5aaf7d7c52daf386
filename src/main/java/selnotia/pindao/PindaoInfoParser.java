/*
 * Maps names from one string-array resource to ids at the same index in another, and turns a
 * matching id into an Intent from CSInnerPage.
 */
package selnotia.pindao;

import android.content.Context;
import android.content.Intent;

import selnotia.emoji.CSInnerPage;
import selnotia.jgzp.R;

/**
 * 常用功能：pindao_comm_func_strs 里的名字和 pindao_comm_func_ids 里的 id 一一对应，
 * id 就是 CSInnerPage 页面表里的页面 id
 */
public class PindaoInfoParser {
	private final Context context;
	private final String[] funcIds;
	private final String[] funcStrs;

	public PindaoInfoParser(Context context) {
		this.context = context;
		funcIds = context.getResources().getStringArray(R.array.pindao_comm_func_ids);
		funcStrs = context.getResources().getStringArray(R.array.pindao_comm_func_strs);
	}

	/**
	 * 不认得的名字返回 -1
	 */
	public int getIdFromTitle(String title) {
		// Stops at the shorter array, so a name without a paired id is never matched; a
		// non-numeric id string makes parseInt throw NumberFormatException.
		for (int i = 0; i < funcStrs.length && i < funcIds.length; i++) {
			if (funcStrs[i].equals(title))
				return Integer.parseInt(funcIds[i]);
		}
		return -1;
	}

	/**
	 * 打开这个常用功能的 Intent；不认得的功能返回 null
	 */
	public Intent getCommFuncIntent(PindaoInfo p) {
		for (String id : funcIds) {
			// Matches on p.id, not the title. A null Intent from CSInnerPage is passed through,
			// and the title extra is added only when an Intent exists.
			if (id.equals(p.id)) {
				Intent i = CSInnerPage.getIntent(context, id);
				if (i != null)
					i.putExtra("title", p.title);
				return i;
			}
		}
		return null;
	}
}
