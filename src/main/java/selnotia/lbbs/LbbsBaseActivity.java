/*
 * Adds an HttpAsyn built on the inherited db_handler, so it exists only after super.onCreate has
 * opened the store. Subclasses in the package share a long toast helper and an activity start with
 * no transition animation.
 */
package selnotia.lbbs;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import selnotia.basic.SelnotiaBaseActivity;
import selnotia.http.HttpAsyn;

/**
 * 论坛页面的基础 Activity：请求用的 HttpAsyn 和几个共用方法
 */
public class LbbsBaseActivity extends SelnotiaBaseActivity {
	protected HttpAsyn asyn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		asyn = new HttpAsyn(db_handler);
	}

	void showCustomToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * 打开页面，不要切换动画
	 */
	void startActivityNoAnim(Intent intent) {
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
