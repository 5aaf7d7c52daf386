package selnotia.pindao;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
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
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void loggedOutItAsksToLogIn() {
        PindaoJiaHuashuoActivity activity = open();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("建议您先登录帐号", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(UserLoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedInItShowsTabsAndTheToggleFollows() throws Exception {
        Harness.logIn("13800000001", "123456");
        final int before = Collections.frequency(Harness.server().log, "/pindao/jia_list");
        final SelnotiaDb db = new SelnotiaDb(RuntimeEnvironment.getApplication());
        open();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        waitUntil(() -> Collections.frequency(Harness.server().log, "/pindao/jia_list") == before + 1
                && db.queryOnlyValue(DGCPindaoJiaActivity.DGC_PINDAO_JIA_CACHE_KEY) != null);

        final PindaoJiaHuashuoActivity activity = open();
        final ListView tabs = (ListView) activity.findViewById(R.id.listview);
        waitUntil(() -> tabs.getAdapter() != null && tabs.getAdapter().getCount() == 3);
        assertEquals("工地", ((TextView) row(tabs, 0).findViewById(R.id.tips)).getText().toString());

        row(tabs, 2).findViewById(R.id.tab_area).performClick();
        ListView channels = (ListView) row(tabs, 2).findViewById(R.id.listview);
        assertEquals(View.VISIBLE, channels.getVisibility());
        View safety = row(channels, 0);
        assertEquals("安全生产", ((TextView) safety.findViewById(R.id.title)).getText().toString());
        assertEquals("关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());

        safety.findViewById(R.id.focus_area).performClick();
        assertEquals("已关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());
        String cacheKey = "pindao_jia_list_13800000001";
        assertTrue(db.queryOnlyValue(cacheKey).contains("\"104\""));
        Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(activity.getString(R.string.pindao_list_need_refresh), refresh.getAction());

        safety.findViewById(R.id.focus_area).performClick();
        assertEquals("关注", ((TextView) safety.findViewById(R.id.focus_tips)).getText().toString());
        assertFalse(db.queryOnlyValue(cacheKey).contains("\"104\""));
    }
}
