package com.eltevio.dgc;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.EditText;

import com.eltevio.dgc.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import selnotia.jgzp.R;

import server.ApiServer;

/**
 * One ApiServer for the test run, with the app's HTTP pointed at it through the proxy setting,
 * and a wait that runs the main looper until the app's background work shows.
 */
public final class Harness {
    private static ApiServer server;

    private Harness() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = new ApiServer(Paths.get("stubs/server/seed.json")).start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("http.proxyHost", "localhost");
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
        }
        return server;
    }

    /** Writes a small PNG photo into a folder of the device's storage, modified at the given time. */
    public static File photo(String folder, String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(modified);
        return file;
    }

    /** Logs a seed user in through LoginActivity, as the app does. */
    public static void logIn(String phone, String pwd) throws Exception {
        server();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_phone_et)).setText(phone);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
        login.findViewById(R.id.login_btn).performClick();
        waitUntil(() -> login.isFinishing());
    }

    /** Runs the main looper until the condition holds (a view not there yet counts as not yet); fails after ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            ShadowLooper.idleMainLooper();
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (NullPointerException notYet) {
                // checked again on the next round
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }
}
