/*
 * Empty Activity subclass with nothing overridden.
 */
package selnotia.basic;

import android.app.Activity;

public class UserHomeActivity extends Activity {
}
