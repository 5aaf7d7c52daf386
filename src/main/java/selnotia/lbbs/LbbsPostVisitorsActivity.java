/*
 * Empty Activity with no members of its own.
 */
package selnotia.lbbs;

import android.app.Activity;

public class LbbsPostVisitorsActivity extends Activity {
}
