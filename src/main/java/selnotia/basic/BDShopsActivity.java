/*
 * Empty Activity that adds nothing to the platform's default behaviour.
 */
package selnotia.basic;

import android.app.Activity;

public class BDShopsActivity extends Activity {
}
