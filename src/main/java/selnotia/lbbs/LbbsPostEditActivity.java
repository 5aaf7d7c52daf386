package selnotia.lbbs;

import android.app.Activity;

public class LbbsPostEditActivity extends Activity {
}
