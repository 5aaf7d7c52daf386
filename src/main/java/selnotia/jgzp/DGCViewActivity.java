/*
 * Empty Activity that inherits everything from the platform class.
 */
package selnotia.jgzp;

import android.app.Activity;

public class DGCViewActivity extends Activity {
}
