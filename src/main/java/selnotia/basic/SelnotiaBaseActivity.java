/*
 * Opens the local key-value store in onCreate and reads the current udid from it, so subclasses
 * can use both once super.onCreate has returned.
 */
package selnotia.basic;

import android.app.Activity;
import android.os.Bundle;

import selnotia.dbop.SelnotiaDb;

/**
 * 基础 Activity：本地键值表和当前用户的 udid。onCreate 里不设置内容
 */
public class SelnotiaBaseActivity extends Activity {
	protected SelnotiaDb db_handler;
	/** 当前用户的 udid，还没有用户时为 "" */
	protected String ibg_udid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db_handler = new SelnotiaDb(this);
		ibg_udid = db_handler.queryOnlyValue("ibg_udid");
		if (ibg_udid == null)
			ibg_udid = "";
	}
}
