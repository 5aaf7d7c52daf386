/*
 * Adds a message line and a main-thread close to the base loading dialog. showDlg shows the
 * spinner, then fills and reveals retInfo. It touches views directly, so it belongs on the main
 * thread.
 */
package com.eltevio.dgc.widget.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 转圈加文字的等待框（com.eltevio.dgc.widget.LoadingDialog 转圈时带上文字）。closeDlg 可在任何线程调用
 */
public class LoadingDialog extends com.eltevio.dgc.widget.LoadingDialog {
    private final Handler main = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        // The back key cannot dismiss it; only closeDlg does.
        setCancelable(false);
    }

    public void showDlg(String message) {
        showLoading();
        TextView text = (TextView) findViewById(R.id.retInfo);
        text.setText(message);
        text.setVisibility(View.VISIBLE);
    }

    public void closeDlg() {
        // Posting to the main looper lets background threads close the dialog. The close runs
        // later, not before closeDlg returns.
        main.post(new Runnable() {
            public void run() {
                closeDialog();
            }
        });
    }
}
