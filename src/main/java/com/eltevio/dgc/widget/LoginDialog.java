/*
 * Alert dialog asking the user to log in. The positive button opens LoginActivity and forwards the
 * current flag; the negative button only closes the dialog.
 */
package com.eltevio.dgc.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.eltevio.dgc.activity.LoginActivity;

/**
 * 提示先登录，确定后打开登录页
 */
public class LoginDialog extends AlertDialog {
    private String flag;

    public LoginDialog(final Context context) {
        super(context);
        setTitle("提示");
        setMessage("请先登录帐号");
        setButton(BUTTON_POSITIVE, "登录", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                // flag is read when the button is clicked, so a setFlag call after construction
                // still applies. It is null if setFlag was never called.
                intent.putExtra("flag", flag);
                context.startActivity(intent);
            }
        });
        // A null listener leaves the button with only the dialog's default dismiss behaviour.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /**
     * flag 交给登录页；title、message 为 null 时用默认文字
     */
    public void setFlag(String flag, String title, String message) {
        this.flag = flag;
        if (title != null) {
            setTitle(title);
        }
        if (message != null) {
            setMessage(message);
        }
    }
}
