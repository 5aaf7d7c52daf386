/*
 * Declares an Activity that defines no behaviour of its own.
 */
package selnotia.basic;

import android.app.Activity;

public class ShopServiceActivity extends Activity {
}
