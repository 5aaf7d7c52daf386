/*
 * Empty Activity; it shows only the default blank window.
 */
package selnotia.basic;

import android.app.Activity;

public class SetMyPosActivity extends Activity {
}
