/*
 * A footer view that shows one of three states: a loading row with text, a tappable result line,
 * or nothing.
 */
package selnotia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 列表底部的状态：加载中、加载更多、结果文字（点一下重试）
 */
public class LoadingStatusLayout extends LinearLayout {
	private final View loadingView;
	private final TextView loadingText;
	private final TextView resultView;

	public LoadingStatusLayout(Context context) {
		super(context);
		// Inflated into this view with attach set to true; hideAllView then makes the footer start
		// empty.
		LayoutInflater.from(context).inflate(R.layout.loading_status, this, true);
		loadingView = findViewById(R.id.loading_status_ll);
		loadingText = (TextView) findViewById(R.id.loading_status_tv);
		resultView = (TextView) findViewById(R.id.loading_status_result);
		hideAllView();
	}

	public void setRefreshListener(View.OnClickListener l) {
		// The listener is set on the result text only, so a tap works only while a result message
		// is shown.
		resultView.setOnClickListener(l);
	}

	public void showLoading() {
		loadingText.setText("正在加载...");
		loadingView.setVisibility(VISIBLE);
		// Each state method hides the other view, so the loading row and the result line are never
		// shown together.
		resultView.setVisibility(GONE);
	}

	public void showLoadingMore() {
		loadingText.setText("加载更多...");
		loadingView.setVisibility(VISIBLE);
		resultView.setVisibility(GONE);
	}

	public void hideAllView() {
		loadingView.setVisibility(GONE);
		resultView.setVisibility(GONE);
	}

	public void showResultView(String msg) {
		resultView.setText(msg);
		resultView.setVisibility(VISIBLE);
		loadingView.setVisibility(GONE);
	}
}
