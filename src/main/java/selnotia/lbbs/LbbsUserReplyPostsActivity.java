/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsUserReplyPostsActivity extends Activity {
}
