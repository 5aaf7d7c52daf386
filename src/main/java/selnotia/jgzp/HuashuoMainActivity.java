/*
 * Activity subclass with no code of its own.
 */
package selnotia.jgzp;

import android.app.Activity;

public class HuashuoMainActivity extends Activity {
}
