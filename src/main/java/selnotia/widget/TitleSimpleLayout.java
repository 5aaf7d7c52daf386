package selnotia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 标题栏：返回、标题、右边的操作按钮
 */
public class TitleSimpleLayout extends LinearLayout {
	/**
	 * Title bar on the title_simple_layout layout, with a back view, a title and an image action
	 * button.
	 */
	private final View retView;
	private final TextView titleView;
	private final ImageView opView;

	public TitleSimpleLayout(Context context, AttributeSet attrs) {
		// Only this two-argument constructor exists, so the view is made from XML or with explicit
		// attributes.
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.title_simple_layout, this, true);
		retView = findViewById(R.id.back);
		titleView = (TextView) findViewById(R.id.title_simple_tv);
		opView = (ImageView) findViewById(R.id.title_simple_op);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setRetListener(View.OnClickListener l) {
		retView.setOnClickListener(l);
	}

	public void setOPListener(View.OnClickListener l) {
		opView.setOnClickListener(l);
	}

	public void setOPDrawable(int resId) {
		opView.setImageResource(resId);
	}

	/**
	 * 是否显示返回和操作按钮
	 */
	public void setVisiable(boolean showRet, boolean showOp) {
		// GONE removes the view from the layout, so the title can move into the freed space.
		retView.setVisibility(showRet ? VISIBLE : GONE);
		opView.setVisibility(showOp ? VISIBLE : GONE);
	}
}
