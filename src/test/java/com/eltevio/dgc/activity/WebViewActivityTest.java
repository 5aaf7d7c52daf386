/*
 * Checks how WebViewActivity turns the URL in its "webview_extra_url" extra into the page its
 * WebView loads. A link on the cs.superlink.example host is resolved to another page, with the
 * user id, a token and the app kind appended. A link that only names that host in its query, or an
 * unknown link, is loaded unchanged. Other tests cover leaving the screen at once, opening a tel:
 * link in the dialer a single time, and keeping the token out of the log.
 */
package com.eltevio.dgc.activity;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.util.sp.SharedPrefUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    private WebView webView(Intent intent) throws Exception {
        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        final WebView wv = (WebView) activity.findViewById(R.id.super_link_wv);
        // The link is resolved asynchronously, so the helper waits for the first load instead of
        // reading the URL right after setup.
        waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
        return wv;
    }

    private String loadedUrl(Intent intent) throws Exception {
        return shadowOf(webView(intent)).getLastLoadedUrl();
    }

    private Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_extra_url", url);
    }

    @Test
    public void superLinkLoadsTheResolvedPageWithToken() throws Exception {
        // The stored udid becomes oc_uid in the loaded URL, and the token must be 36 characters of
        // hex digits and dashes.
        SharedPrefUtils.getInstance().putsUdid("13800000001");
        WebView wv = webView(link("http://cs.superlink.example/page2"));
        String url = shadowOf(wv).getLastLoadedUrl();
        assertTrue(url, url.matches("http://pages\\.example/page/2\\?from=link&oc_uid=13800000001&oc_token=[-0-9a-f]{36}&oc_app_kind=dgc"));
        // Robolectric loads no pages, so the page-finished callback is fired by hand and anything
        // it logs lands in ShadowLog for the check below.
        shadowOf(wv).getWebViewClient().onPageFinished(wv, url);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("oc_token"));
        }
    }

    @Test
    public void leavingTheScreenAtOnceIsSafe() throws Exception {
        Robolectric.buildActivity(WebViewActivity.class, link("http://cs.superlink.example/page2")).setup().pause().stop().destroy();
        // Runs the looper for 600 ms after destroy so that pending callbacks fire on a destroyed
        // activity; the test passes as long as none of them throws.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    @Test
    public void aLinkThatOnlyNamesTheSuperLinkHostIsLoadedAsItIs() throws Exception {
        String url = "http://cs.host.example/page2?via=http://cs.superlink.example/";
        assertEquals(url, loadedUrl(link(url)));
    }

    @Test
    public void aTappedPhoneLinkOpensTheDialerOnce() throws Exception {
        WebView wv = webView(link("http://cs.superlink.example/page2"));
        shadowOf(wv).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.PHONE_TYPE, "10086"));
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "tel:10086"));
        int dials = 0;
        // Drains every activity the application started, because the dialer must have been asked
        // for exactly once.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DIAL.equals(started.getAction())) {
                dials++;
            }
        }
        assertEquals(1, dials);
    }

    @Test
    public void unknownSuperLinkLoadsTheLinkItself() throws Exception {
        assertEquals("http://cs.superlink.example/nope", loadedUrl(link("http://cs.superlink.example/nope")));
    }
}
