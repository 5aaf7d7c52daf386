/*
 * Empty Activity; nothing is added to the default behaviour.
 */
package selnotia.jgzp;

import android.app.Activity;

public class HuashuoShequnNearbyActivity extends Activity {
}
