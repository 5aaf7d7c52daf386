/*
 * Logs in by phone number. The button POSTs the trimmed phone and the untrimmed password. A JSON
 * reply with ret true has its udid, s_id, user_name and img_id saved to SharedPrefUtils, and the
 * phone and udid saved to SelnotiaDb. The screen then posts a pin_dao_refresh event and finishes
 * with RESULT_OK. A false ret toasts the server's msg, and a parse or save exception toasts a
 * generic failure and keeps the screen open.
 */
package com.eltevio.dgc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.eltevio.dgc.UrlApi;
import com.eltevio.dgc.entity.event.PindaoListEvent;
import com.eltevio.dgc.util.http.OCHttpUtils;
import com.eltevio.dgc.util.http.OCRequestCallBack;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.ixmerel.tools.exception.WHttpException;
import com.ixmerel.tools.http.ResponseInfo;
import com.ixmerel.tools.http.WRequestParams;
import com.ixmerel.tools.http.client.WHttpRequest;

import org.json.JSONObject;

import de.greenrobot.event.EventBus;

import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;

/**
 * 手机号登录。成功后保存用户信息，返回 RESULT_OK
 */
public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText phoneEt, pwdEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dgc_login);
        phoneEt = (EditText) findViewById(R.id.login_phone_et);
        pwdEt = (EditText) findViewById(R.id.login_pwd_et);
        findViewById(R.id.login_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the phone is trimmed, so spaces in the password are sent as typed.
        final String phone = phoneEt.getText().toString().trim();
        WRequestParams params = new WRequestParams();
        params.addBodyParameter("phone", phone, "pwd", pwdEt.getText().toString());
        new OCHttpUtils().send(WHttpRequest.WHttpMethod.POST, UrlApi.getUrl(this, R.string.phone_user_login_url),
                params, new OCRequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        try {
                            JSONObject json = new JSONObject(responseInfo.result);
                            if (!json.optBoolean("ret")) {
                                Toast.makeText(LoginActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // getString throws on a missing udid, s_id or user_name, and the catch
                            // below handles it. Values stored before the missing key stay stored.
                            saveUser(phone, json);
                            // 换了用户，频道页重新读这个用户的频道
                            EventBus.getDefault().post(new PindaoListEvent("pin_dao_refresh", null));
                            setResult(RESULT_OK);
                            finish();
                        } catch (Exception e) {
                            Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(WHttpException error, String msg) {
                        super.onFailure(error, msg);
                        Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void saveUser(String phone, JSONObject json) throws Exception {
        SharedPrefUtils sp = SharedPrefUtils.getInstance();
        sp.putsUdid(json.getString("udid"));
        sp.putsId(json.getString("s_id"));
        sp.putUserName(json.getString("user_name"));
        // img_id is optional and defaults to "0".
        sp.putUserImgId(json.optString("img_id", "0"));
        SelnotiaDb db = new SelnotiaDb(this);
        db.forceSaveKeyValue("login_phone", phone, "");
        db.forceSaveKeyValue("ibg_udid", json.getString("udid"), "");
        // The database helper is opened only for these two writes and closed right after.
        db.close();
    }
}
