/*
 * Empty Activity; only the inherited platform behaviour applies.
 */
package selnotia.circle;

import android.app.Activity;

public class CircleCreatorActivity extends Activity {
}
