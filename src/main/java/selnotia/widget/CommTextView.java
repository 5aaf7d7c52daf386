package selnotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 帖子文字
 */
public class CommTextView extends TextView {
	private boolean bImgGoodShow = false;

	public CommTextView(Context context) {
		super(context);
	}

	public CommTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImgGoodShow(boolean show) {
		bImgGoodShow = show;
	}
}
