/*
 * Copies the title and load_url strings from the data bundle onto the extras that WebViewActivity
 * reads.
 */
package selnotia.dfmh;

import android.os.Bundle;

import com.eltevio.dgc.activity.WebViewActivity;

/**
 * 超链接预览点开的网页：Bundle "data" 里的 title、load_url 交给 WebViewActivity 显示
 */
public class MoreInfoWebViewActivity extends WebViewActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle data = getIntent().getBundleExtra("data");
        getIntent().putExtra("webview_extra_title", data.getString("title"))
                .putExtra("webview_extra_url", data.getString("load_url"));
        // The extras are put before super.onCreate, so they are already on the intent when the
        // base onCreate runs.
        super.onCreate(savedInstanceState);
    }
}
