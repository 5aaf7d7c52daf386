package com.eltevio.dgc.activity;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.util.sp.SharedPrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    private String loadedUrl(Intent intent) throws Exception {
        final WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        final WebView wv = (WebView) activity.findViewById(R.id.super_link_wv);
        waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
        return shadowOf(wv).getLastLoadedUrl();
    }

    private Intent link(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("webview_extra_url", url);
    }

    @Test
    public void superLinkLoadsTheResolvedPageWithToken() throws Exception {
        SharedPrefUtils.getInstance().putsUdid("13800000001");
        String url = loadedUrl(link("http://cs.superlink.example/page2"));
        assertTrue(url, url.matches("http://pages\\.example/page/2\\?from=link&oc_uid=13800000001&oc_token=[-0-9a-f]{36}&oc_app_kind=dgc"));
    }

    @Test
    public void unknownSuperLinkLoadsTheLinkItself() throws Exception {
        assertEquals("http://cs.superlink.example/nope", loadedUrl(link("http://cs.superlink.example/nope")));
    }
}
