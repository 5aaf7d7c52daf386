/*
 * Checks that the link preview layout fetches a link and fills itself with either an image or a
 * web view, depending on what the link resolves to. Both tests go through request(), which starts
 * the local server, sets up the layout and asks it to load the link into itself.
 */
package com.ixmerel.tools.widget;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.UrlApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class SuperLinkRLTest {

    private RelativeLayout request(Activity activity, String link) {
        Harness.server();
        SuperLinkRL rl = new SuperLinkRL(activity);
        rl.setStartClass(Activity.class, "1", UrlApi.getUrl(activity, R.string.comm_cut_img_url));
        // The layout is passed as its own target, so whatever preview is built becomes its child.
        rl.requestLink("dgc", link, rl);
        return rl;
    }

    @Test
    public void imagePreviewShowsTheImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout rl = request(activity, "http://cs.superlink.example/job1");
        // The fetch is asynchronous; waiting for the drawable as well as the child avoids reading
        // an ImageView that is still empty.
        waitUntil(() -> rl.getChildCount() == 1 && ((ImageView) rl.getChildAt(0)).getDrawable() != null);
        BitmapDrawable image = (BitmapDrawable) ((ImageView) rl.getChildAt(0)).getDrawable();
        assertEquals(500, image.getBitmap().getWidth());
        assertEquals(600, image.getBitmap().getHeight());
    }

    @Test
    public void htmlPreviewShowsAWebViewOnTheResolvedPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RelativeLayout rl = request(activity, "http://cs.superlink.example/page2");
        waitUntil(() -> rl.getChildCount() == 1);
        RelativeLayout cw = (RelativeLayout) rl.findViewById(R.id.cw_rl);
        String url = shadowOf((SuperLinkWebView) cw.getChildAt(0)).getLastLoadedUrl();
        // No user is logged in, so oc_uid is the literal null; the token is 36 hex-and-dash
        // characters, and oc_app_kind repeats the first argument given to requestLink.
        assertTrue(url, url.matches("http://pages\\.example/preview/2\\?oc_uid=null&oc_token=[-0-9a-f]{36}&oc_app_kind=dgc"));
    }
}
