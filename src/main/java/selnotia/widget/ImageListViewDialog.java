package selnotia.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * 图片列表对话框
 */
public class ImageListViewDialog extends Dialog {

	/**
	 * A plain Dialog on the given context; closeDialog only dismisses it.
	 */
	public ImageListViewDialog(Context context) {
		super(context);
	}

	public void closeDialog() {
		dismiss();
	}
}
