/*
 * Loads the saved history once, on construction, and keeps it in memory. addHeader changes only
 * that memory, so forceSaveHistorys must be called to persist it, joined with newlines under
 * cs_history.
 */
package selnotia.emoji;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import selnotia.dbop.SelnotiaDb;

/**
 * 看过的超链，新的在前，每行 "时间\t超链"，存在本地键值表
 */
public class CSHistoryCache {
	static final String KEY = "cs_history";
	static final int MAX = 50;
	private final SelnotiaDb db;
	private final List<String> historys = new ArrayList<String>();

	public CSHistoryCache(Context context) {
		db = new SelnotiaDb(context);
		String saved = db.queryOnlyValue(KEY);
		if (!TextUtils.isEmpty(saved))
			historys.addAll(Arrays.asList(saved.split("\n")));
	}

	public void addHeader(CSHistoryInfo info) {
		historys.add(0, info.time + "\t" + info.portal);
		// With 50 entries, adding one makes 51, and the oldest one, at the end of the list, is
		// dropped.
		while (historys.size() > MAX)
			historys.remove(historys.size() - 1);
	}

	public boolean forceSaveHistorys() {
		return db.forceSaveKeyValue(KEY, TextUtils.join("\n", historys), "cs");
	}
}
