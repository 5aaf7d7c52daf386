/*
 * Activity subclass that declares no members at all.
 */
package selnotia.circle;

import android.app.Activity;

public class CircleListActivity extends Activity {
}
