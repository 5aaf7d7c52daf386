/*
 * Bare Activity subclass with no overrides, layout or state.
 */
package selnotia.basic;

import android.app.Activity;

public class MoreInfoActivity extends Activity {
}
