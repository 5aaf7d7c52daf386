/*
 * Bare Activity; only the platform defaults apply.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsMainCardListActivity extends Activity {
}
