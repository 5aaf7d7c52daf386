/*
 * Activity subclass that declares nothing beyond its name.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsLastPostsActivity extends Activity {
}
