/*
 * Bare Activity with no layout, fields or overrides.
 */
package selnotia.basic;

import android.app.Activity;

public class WhiteActivity extends Activity {
}
