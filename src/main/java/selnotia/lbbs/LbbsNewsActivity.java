/*
 * Empty Activity subclass with no overrides.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsNewsActivity extends Activity {
}
