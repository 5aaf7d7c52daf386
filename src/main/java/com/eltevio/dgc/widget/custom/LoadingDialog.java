package com.eltevio.dgc.widget.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import selnotia.jgzp.R;

/**
 * 转圈加文字的等待框。closeDlg 可在任何线程调用
 */
public class LoadingDialog extends Dialog {
    private final Handler main = new Handler(Looper.getMainLooper());

    public LoadingDialog(Context context) {
        super(context);
        setContentView(R.layout.loading_dialog);
        setCancelable(false);
    }

    public void showDlg(String message) {
        ((TextView) findViewById(R.id.loading_dialog_tv)).setText(message);
        show();
    }

    public void closeDlg() {
        main.post(new Runnable() {
            public void run() {
                dismiss();
            }
        });
    }
}
