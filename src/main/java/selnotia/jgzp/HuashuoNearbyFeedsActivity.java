/*
 * Declares an Activity with no fields or overrides.
 */
package selnotia.jgzp;

import android.app.Activity;

public class HuashuoNearbyFeedsActivity extends Activity {
}
