/*
 * Builder-style wrapper over AlertDialog.Builder. Buttons are added before show() creates and
 * displays the dialog.
 */
package selnotia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 链式设置的提示框。按钮 which：1 确定，2 中间，4 取消；监听为 null 时只关闭
 */
public class MyAlertDialog {
	private final AlertDialog.Builder builder;
	/**
	 * Null until show(); the click handlers read it at click time, which is always after show.
	 */
	private AlertDialog dialog;

	private MyAlertDialog(Context context) {
		builder = new AlertDialog.Builder(context);
	}

	public static MyAlertDialog getInstance(Context context) {
		return new MyAlertDialog(context);
	}

	public MyAlertDialog setTitle(String title) {
		builder.setTitle(title);
		return this;
	}

	public MyAlertDialog setMessage(String message) {
		builder.setMessage(message);
		return this;
	}

	public MyAlertDialog setBtnLisenter(int which, View.OnClickListener l) {
		// Default texts: 1 gives 确定, 4 gives 取消, and any other value gives 好.
		return setBtnLisenter(which == 1 ? "确定" : which == 4 ? "取消" : "好", which, l);
	}

	public MyAlertDialog setBtnLisenter(String text, int which, final View.OnClickListener l) {
		DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int button) {
				if (l != null)
					l.onClick(dialog.getButton(button));
			}
		};
		// Any which other than 1 or 4 becomes the neutral button; setting the same slot twice
		// keeps the later text and listener.
		if (which == 1)
			builder.setPositiveButton(text, click);
		else if (which == 4)
			builder.setNegativeButton(text, click);
		else
			builder.setNeutralButton(text, click);
		return this;
	}

	public void show() {
		dialog = builder.create();
		dialog.show();
	}
}
