/*
 * Base of the clickable link spans. Prototypes made with the no-argument constructor are kept in
 * CSParser, and checkKind decides which one handles a kind. getInstance returns a span that
 * carries the TextView, the PortalInfo and its start and end offsets in the rewritten text.
 */
package selnotia.emoji;

import android.content.Intent;
import android.text.style.ClickableSpan;
import android.widget.TextView;

/**
 * 文字里一个超链的点击处理。不带参数的实例用作原型，getInstance 生成绑在 TextView 某段文字上的实例
 */
public abstract class CSProcessor extends ClickableSpan {
	protected PortalInfo info;
	protected TextView mTextView;
	protected int startIndex, endIndex;
	protected boolean directVisitCS = true;

	public CSProcessor() {
	}

	public CSProcessor(TextView o, PortalInfo inf, int startIndex, int endIndex) {
		this.mTextView = o;
		this.info = inf;
		this.startIndex = startIndex;
		this.endIndex = endIndex;
	}

	public abstract CSProcessor getInstance(TextView o, PortalInfo inf, int startIndex, int endIndex);

	public abstract boolean checkKind(String kind);

	public abstract String getPortalKind();

	/**
	 * 点击会打开的页面，没有时为 null
	 */
	public abstract Intent getIntent();
}
