/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package selnotia.sns;

import android.app.Activity;

public class UserSysMsgActivity extends Activity {
}
