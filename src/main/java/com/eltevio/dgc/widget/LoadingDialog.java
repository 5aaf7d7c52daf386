/*
 * Wraps a dialog that shows either a loading indicator or a result text with a refresh area,
 * switching between them by visibility in showLoading and showRetMsg. init inflates
 * loading_progress, looks up its views, and lets outside taps and the back key close the dialog.
 * The getInstance factories apply the CustomProgressDialog style, and one of them also wires a
 * single click listener to the refresh views.
 */
package com.eltevio.dgc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import selnotia.jgzp.R;

public class LoadingDialog extends Dialog {
	
	public static String tag = "LoadingDialog-TAG";

	public Context context;
	
	View rootView = null;
	View loading  = null;
	View refreshView = null;
	
	TextView retText = null;
	
	public static int sw = 0,sh = 0;
	
	public  LoadingDialog(Context context) {
		super(context);
		init(context);
	}
	
	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public LoadingDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);
	}

	public void closeDialog() {
		this.dismiss();
	}
	
	public static LoadingDialog getInstance(Context context) {
		LoadingDialog dialog = new LoadingDialog(context,R.style.CustomProgressDialog);
		return dialog;
	}
	
	public static LoadingDialog getInstance(Context context,View.OnClickListener l) {
		LoadingDialog dialog = new LoadingDialog(context,R.style.CustomProgressDialog);
		dialog.setRefreshLisenter(l);
		return dialog;
	}
	
	/**
	 * Views are looked up right after setContentView, and later methods assume these ids exist in
	 * that layout.
	 */
	void init(Context context) {
		this.context = context;
		setContentView(R.layout.loading_progress);
		
		rootView = findViewById(R.id.loading_area);
		loading = findViewById(R.id.loading);
		retText = (TextView) findViewById(R.id.retInfo);
		
		refreshView = findViewById(R.id.refresh_area);
		
		this.setCanceledOnTouchOutside(true);
		this.setCancelable(true);
		
		OnKeyListener close = new DialogInterface.OnKeyListener() {   
            @Override  
            public boolean onKey(DialogInterface dialog, int keyCode,  
                    KeyEvent event) {  
                // Acts only on key release, skips canceled events, and returns true so the back
                // press is consumed.
                if (keyCode == KeyEvent.KEYCODE_BACK &&  
                        event.getAction() == KeyEvent.ACTION_UP  
                        && !event.isCanceled()){    
                    closeDialog();
                    return true;  
                }   
                return false;  
            }  
        };  
        this.setOnKeyListener(close);
	}
	
	/**
	 * Does nothing when loading_area was not found; otherwise the same listener serves the area,
	 * the refresh view and the text.
	 */
	public void setRefreshLisenter(final View.OnClickListener l) {
		if(rootView != null){
			rootView.setOnClickListener(l);
			refreshView.setOnClickListener(l);
			retText.setOnClickListener(l);
		}
	}
	
	/**
	 * Shows the dialog, then hides the result views so only the indicator is visible.
	 */
	public void showLoading() {
		super.show();
		loading.setVisibility(View.VISIBLE);
		retText.setVisibility(View.GONE);
		refreshView.setVisibility(View.GONE);
	}
	
	public void showRetMsg(String ret) {
		// A null message leaves the dialog and its views untouched.
		if(ret != null){
			super.show();
			loading.setVisibility(View.GONE);
			retText.setText(ret);
			retText.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.VISIBLE);
		}
	}
}
