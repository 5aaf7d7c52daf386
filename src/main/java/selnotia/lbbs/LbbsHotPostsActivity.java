/*
 * Empty Activity with no layout or behaviour defined.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsHotPostsActivity extends Activity {
}
