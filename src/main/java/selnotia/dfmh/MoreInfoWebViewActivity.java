package selnotia.dfmh;

import android.app.Activity;

public class MoreInfoWebViewActivity extends Activity {
}
