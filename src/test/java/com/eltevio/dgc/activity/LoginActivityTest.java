/*
 * Drives LoginActivity against the in-JVM ApiServer and reaches it the way the app does: a
 * LoginDialog's positive button starts it, and the started intent is replayed into a real
 * LoginActivity. Each test then types a phone number and password and taps login. A known account
 * must finish the screen with RESULT_OK and store the user. A wrong password must show a refusal
 * toast and store nothing.
 */
package com.eltevio.dgc.activity;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.widget.LoginDialog;
import com.eltevio.dgc.util.sp.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        // Gets the ApiServer running before any request is sent; the returned server is not needed
        // in this class.
        Harness.server();
    }

    private LoginActivity fromLoginDialog() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginDialog dialog = new LoginDialog(host);
        dialog.setFlag("post_page", null, null);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the click's work run, so the started intent is recorded
        // before it is read below.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private void submit(LoginActivity activity, String phone, String pwd) {
        ((EditText) activity.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) activity.findViewById(R.id.login_pwd_et)).setText(pwd);
        activity.findViewById(R.id.login_btn).performClick();
    }

    @Test
    public void seedUserLogsInAndIsStored() throws Exception {
        final LoginActivity activity = fromLoginDialog();
        submit(activity, "13800000001", "123456");
        // Login is asynchronous, so the test polls until the activity finishes itself, which it
        // does on success.
        waitUntil(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("13800000001", SharedPrefUtils.getInstance().getsUdid());
        assertEquals("张三", SharedPrefUtils.getInstance().getUserName());
        SelnotiaDb db = new SelnotiaDb(activity);
        // The phone number doubles as the udid, so both SelnotiaDb keys must hold the same value
        // after login.
        assertEquals(db.queryOnlyValue("ibg_udid"), db.queryOnlyValue("login_phone"));
    }

    @Test
    public void wrongPasswordShowsRefusalAndStoresNothing() throws Exception {
        final LoginActivity activity = fromLoginDialog();
        submit(activity, "13800000001", "bad");
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(SharedPrefUtils.getInstance().getsUdid());
        assertNull(new SelnotiaDb(activity).queryOnlyValue("login_phone"));
    }
}
