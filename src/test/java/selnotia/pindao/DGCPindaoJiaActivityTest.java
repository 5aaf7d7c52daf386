/*
 * Robolectric tests for PindaoJiaHuashuoActivity, the screen for adding channels. Logged out, it
 * asks the user to log in. Logged in, openWithTabs opens the screen twice: the first open fetches
 * /pindao/jia_list and fills the database cache, and the second shows three tabs from that cache.
 * Clicks go to adapter-built rows, and their effects are checked in the cached JSON, in a
 * broadcast, and in the server's saved channel list. The last test changes that server record and
 * puts it back when it finishes.
 */
package selnotia.pindao;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.MainActivity;
import com.eltevio.dgc.fragment.SectionFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import selnotia.basic.UserLoginActivity;
import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class DGCPindaoJiaActivityTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    /** Opens the screen and lets its 100 ms start delay pass. */
    static PindaoJiaHuashuoActivity open() {
        PindaoJiaHuashuoActivity activity = Robolectric.buildActivity(PindaoJiaHuashuoActivity.class).setup().get();
        // The screen starts its work 100 ms after setup, so the main looper is run for that long
        // before anything is checked.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    static View row(ListView list, int position) {
        // Builds a fresh row from the adapter with no view to reuse, so each call gives a new view
        // and reflects the adapter's data at that moment.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void loggedOutItAsksToLogIn() {
        PindaoJiaHuashuoActivity activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("建议您先登录帐号", shadowOf(dialog).getTitle().toString());
        // Pressing the positive button is expected to start UserLoginActivity.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logged in: the first open fills the tab cache, the second shows the tabs. */
    static ListView openWithTabs() throws Exception {
        Harness.logIn("13800000001", "123456");
        final int before = Collections.frequency(Harness.server().log, "/pindao/jia_list");
        final SelnotiaDb db = new SelnotiaDb(RuntimeEnvironment.getApplication());
        open();
        // A logged-in user gets no login dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Both conditions matter: exactly one new list request, and a cache entry under
        // DGC_PINDAO_JIA_CACHE_KEY.
        waitUntil(() -> Collections.frequency(Harness.server().log, "/pindao/jia_list") == before + 1
                && db.queryOnlyValue(DGCPindaoJiaActivity.DGC_PINDAO_JIA_CACHE_KEY) != null);

        // The second open is the one whose tabs are checked.
        final ListView tabs = (ListView) open().findViewById(R.id.listview);
        waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);
        return tabs;
    }

    /** Taps the follow toggle of a tab's first channel. */
    static void toggleFirstChannel(ListView tabs, int tab) {
        row(tabs, tab).findViewById(R.id.tab_area).performClick();
        // The tab row is built again after its click, so the inner channel list shows the expanded
        // tab.
        row((ListView) row(tabs, tab).findViewById(R.id.listview), 0).findViewById(R.id.focus_area).performClick();
    }

    @Test
    public void loggedInItShowsTabsAndTheToggleFollows() throws Exception {
        final SelnotiaDb db = new SelnotiaDb(RuntimeEnvironment.getApplication());
        ListView tabs = openWithTabs();
        Activity activity = (Activity) tabs.getContext();
        assertEquals("工地", ((TextView) row(tabs, 0).findViewById(R.id.tips)).getText().toString());

        row(tabs, 2).findViewById(R.id.tab_area).performClick();
        ListView channels = (ListView) row(tabs, 2).findViewById(R.id.listview);
        // A tab's channel list is shown only after its tab_area is clicked.
        assertEquals(View.VISIBLE, channels.getVisibility());
        View safety = row(channels, 0);
        assertEquals("安全生产", ((TextView) safety.findViewById(R.id.title)).getText().toString());
        assertEquals("关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());

        safety.findViewById(R.id.focus_area).performClick();
        // Following flips the label at once and adds channel 104 to the cached list stored under
        // this user's key.
        assertEquals("已关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());
        String cacheKey = "pindao_jia_list_13800000001";
        assertTrue(db.queryOnlyValue(cacheKey).contains("\"104\""));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // Following also sends a broadcast with the pindao_list_need_refresh action, the first one
        // recorded.
        assertEquals(activity.getString(R.string.pindao_list_need_refresh), refresh.getAction());

        safety.findViewById(R.id.focus_area).performClick();
        assertEquals("关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());
        // A second click undoes both the label and the cache entry.
        assertFalse(db.queryOnlyValue(cacheKey).contains("\"104\""));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void leavingSavesTheFollowedListAndTheChannelsPageShowsIt() throws Exception {
        // The server record is changed in place by this test, so its list is saved here and put
        // back in finally, even when an assertion fails.
        Map<String, Object> saved = Harness.server().find("user_channel_lists", "uid", "13800000001");
        Object list = saved.get("list");
        try {
            ListView tabs = openWithTabs();
            final MainActivity main = SectionFragmentTest.openChannels(3);
            toggleFirstChannel(tabs, 2);
            toggleFirstChannel(tabs, 1);
            ((Activity) tabs.getContext()).onBackPressed();
            waitUntil(() -> SectionFragmentTest.titles(main).toString().equals("[工友圈, 技术交流, 安全生产]"));
            List<String> ids = new ArrayList<>();
            for (Object entry : (List<Object>) saved.get("list")) ids.add((String) ((Map<String, Object>) entry).get("id"));
            // After both toggles the server list is expected to hold ids 101, 103 and 104, in that
            // order.
            assertEquals("[101, 103, 104]", ids.toString());
        } finally {
            saved.put("list", list);
        }
    }
}
