package selnotia.widget;

import android.widget.PopupWindow;

/**
 * 帖子预览弹窗
 */
public class PostPreviewPopWin extends PopupWindow {
}
