/*
 * Shows a dialog whose message is the text from CSParser for a PortalInfo, with a button that
 * copies that text to the clipboard.
 */
package selnotia.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ixmerel.tools.utils.SystemUtils;

import selnotia.emoji.CSParser;
import selnotia.emoji.PortalInfo;

/**
 * 超链分享面板：显示超链文字，可以复制后贴到帖子里
 */
public class CSShareLayout {

	/**
	 * 提供要分享的超链
	 */
	public interface CSShareLinsenter {
		/**
		 * Called once per showDialog, before the dialog is built.
		 */
		PortalInfo getPortalInfo();
	}

	/**
	 * @param title 标题，null 时用“分享超链”
	 * @param tips  超链下面的说明，可以为 null
	 */
	public static void showDialog(final Context ctx, CSShareLinsenter l, String title, String tips) {
		// The link is computed once, so the message and the copied text are the same string.
		final String link = CSParser.parsePortalInfo(l.getPortalInfo());
		// tips goes on its own line under the link; the null negative listener lets that button
		// just dismiss the dialog.
		new AlertDialog.Builder(ctx).setTitle(title != null ? title : "分享超链")
				.setMessage(tips != null ? link + "\n" + tips : link)
				.setPositiveButton("复制", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						SystemUtils.copy(link, ctx);
						Toast.makeText(ctx, "已复制", Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}
