/*
 * An empty Activity subclass that adds no behaviour of its own.
 */
package selnotia.pindao;

import android.app.Activity;

public class PindaoKindSelectActivity extends Activity {
}
