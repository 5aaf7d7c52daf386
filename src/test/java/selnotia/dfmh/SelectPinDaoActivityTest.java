/*
 * Follows picking a channel from the post editor. Tapping the channel field starts the channel
 * picker for a result, the picker lists the logged-in user's followed channels, and a pick
 * finishes it with result code 88. The chosen id is also left in a static map on the picker.
 */
package selnotia.dfmh;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.activity.PostedNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class SelectPinDaoActivityTest {

    @Test
    public void thePostEditorPicksAFollowedChannel() throws Exception {
        Harness.logIn("13800000001", "123456");
        final PostedNewActivity posted = Robolectric.buildActivity(PostedNewActivity.class).setup().get();
        TextView channel = (TextView) posted.findViewById(R.id.posted_chose_channel_tv);
        channel.performClick();
        // The picker is started only after an asynchronous step, so the test waits until it has
        // been started.
        waitUntil(() -> shadowOf(posted).peekNextStartedActivityForResult() != null);
        Intent pick = shadowOf(posted).getNextStartedActivityForResult().intent;
        assertEquals(SelectPinDaoActivity.class.getName(), pick.getComponent().getClassName());

        SelectPinDaoActivity select = Robolectric.buildActivity(SelectPinDaoActivity.class, pick).setup().get();
        ListView list = (ListView) select.findViewById(R.id.select_pindao_list);
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("招工信息", ((TextView) row.findViewById(R.id.select_pindao_title)).getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(88, shadowOf(select).getResultCode());
        assertTrue(select.isFinishing());
        assertEquals("102", SelectPinDaoActivity.selectPindao.get("selectPindaoId"));

        // The result carries no data intent, yet the editor shows the channel name, so the name
        // comes from state held outside the result.
        shadowOf(posted).receiveResult(pick, 88, null);
        assertEquals("招工信息", channel.getText().toString());
    }
}
