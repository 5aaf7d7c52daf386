package com.eltevio.dgc.activity;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.MainActivity;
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
    public void tileOpensItsLinkAsItIs() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = (GridView) main.findViewById(R.id.gridview);
        grid.performItemClick(null, 3, 3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("招带班", ((TextView) page.findViewById(R.id.webview_title)).getText().toString());
        assertEquals("http://links.example/Dj46A", loadedUrl(intent));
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
