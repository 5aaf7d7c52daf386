/*
 * Reuses EditPostActivity unchanged under this package's class name.
 */
package selnotia.lbbs;

import com.eltevio.dgc.activity.EditPostActivity;

public class LbbsPostEditActivity extends EditPostActivity {
}
