/*
 * Lets the user edit a post's subject and content, prefilled from the launching Intent. Saving
 * POSTs the new text with the post id, uid, the audio id and length passed as audio_id and
 * audio_len, and the session values from SharedPrefUtils. Only when the JSON reply has ret true
 * does it finish with RESULT_EDITED and the edited values. Otherwise it toasts the server's msg or
 * the network error and stays open.
 */
package com.eltevio.dgc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;

import org.json.JSONObject;

import selnotia.jgzp.R;

/**
 * 编辑帖子：保存到服务器后以结果码 89 返回 subject、content、xid、xlen
 */
public class EditPostActivity extends Activity implements View.OnClickListener {
    public static final int RESULT_EDITED = 89;
    private EditText subjectEt, contentEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.posted_edit_layout);
        subjectEt = (EditText) findViewById(R.id.edit_post_title);
        contentEt = (EditText) findViewById(R.id.edit_post_content);
        subjectEt.setText(getIntent().getStringExtra("subject"));
        contentEt.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.edit_post_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The result Intent is built before the request, so the caller gets exactly the values
        // that were sent.
        final Intent data = new Intent();
        data.putExtra("subject", subjectEt.getText().toString());
        data.putExtra("content", contentEt.getText().toString());
        data.putExtra("xid", getIntent().getStringExtra("audio_id"));
        // A missing audio_len is sent and returned as 0.
        data.putExtra("xlen", getIntent().getLongExtra("audio_len", 0));
        WRequestParams params = new WRequestParams();
        // The parameters are passed as alternating name and value arguments.
        params.addBodyParameter("post_id", getIntent().getStringExtra("post_id"), "uid", getIntent().getStringExtra("uid"),
                "subject", data.getStringExtra("subject"), "content", data.getStringExtra("content"),
                "xid", data.getStringExtra("xid"), "xlen", data.getLongExtra("xlen", 0),
                "s_udid", SharedPrefUtils.getInstance().getsUdid(), "s_id", SharedPrefUtils.getInstance().getsId());
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(this, R.string.edit_post_url), params,
                new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        JSONObject json;
                        try {
                            json = new JSONObject(responseInfo.result);
                        } catch (Exception e) {
                            json = new JSONObject();
                        }
                        if (json.optBoolean("ret")) {
                            setResult(RESULT_EDITED, data);
                            finish();
                        } else {
                            Toast.makeText(EditPostActivity.this, "保存失败 " + json.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(WHttpException error, String msg) {
                        super.onFailure(error, msg);
                        Toast.makeText(EditPostActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
