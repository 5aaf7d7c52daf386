/*
 * Tests the channel page that MainActivity shows behind section_btn_ll. The user's channel list
 * comes from the ApiServer on first open and is kept in the local DBManager database. The tests
 * cover deleting a channel and saving that to the server, the header shortcuts, the server
 * settings and the red dots. The public openChannels and titles helpers read the list by measuring
 * and laying it out first, since rows exist only after layout. Tests sign in either by writing
 * SharedPrefs directly or through Harness.logIn, and put back any server record or proxy port they
 * change.
 */
package com.eltevio.dgc.fragment;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.MainActivity;
import com.eltevio.dgc.PublicSectionActivity;
import com.eltevio.dgc.activity.InboxMeActivity;
import com.eltevio.dgc.activity.LoginActivity;
import com.eltevio.dgc.activity.PostedNewActivity;
import com.eltevio.dgc.activity.RecommendActivity;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.entity.PindaoInfo;
import com.eltevio.dgc.util.DBManager;
import com.eltevio.dgc.util.sp.SharedPrefUtils;
import com.eltevio.dgc.widget.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import selnotia.jgzp.R;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SectionFragmentTest {
    /**
     * Set from Harness in setUp; tests look up and change server records through it.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Marks the seed user as logged in only by writing local prefs; no login request is made.
     */
    private void logIn() {
        SharedPrefUtils.getInstance().putsUdid("13800000001");
        SharedPrefUtils.getInstance().putUserName("张三");
    }

    /** MainActivity with the channel tab tapped; waits until the list shows rows. */
    public static MainActivity openChannels(final int rows) throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.section_btn_ll).performClick();
        // Channels arrive asynchronously, so this waits until the list exists and shows exactly
        // rows titles.
        waitUntil(() -> list(activity) != null && titles(activity).size() == rows);
        return activity;
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.section_list_view);
    }

    public static List<String> titles(Activity activity) {
        List<String> out = new java.util.ArrayList<>();
        ListView lv = list(activity);
        // Laid out 4000 px tall so every row gets a child view; rows without a title view are
        // skipped.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 4000);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView title = (TextView) lv.getChildAt(i).findViewById(R.id.section_channel_item_title);
            if (title != null) out.add(title.getText().toString());
        }
        return out;
    }

    private static View row(Activity activity, String title) {
        ListView lv = list(activity);
        for (int i = 0; i < lv.getChildCount(); i++) {
            TextView t = (TextView) lv.getChildAt(i).findViewById(R.id.section_channel_item_title);
            if (t != null && t.getText().toString().equals(title)) return lv.getChildAt(i);
        }
        // Fails the test at once when no row has that title.
        throw new AssertionError("no row " + title);
    }

    @Test
    public void firstOpenShowsServerDefaultsAndKeepsThemLocally() throws Exception {
        MainActivity activity = openChannels(3);
        // Opening the channel tab must leave the main pager on page 2.
        assertEquals(2, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals("[工友圈, 招工信息, 技术交流]", titles(activity).toString());
        // A null name selects the database used without a user; the delete test passes the udid to
        // read that user's database.
        List<PindaoInfo> stored = DBManager.createDb(activity, null).findAll(PindaoInfo.class);
        assertEquals(3, stored.size());
        // the news merge writes the channel's newest post subject into its stored row
        waitUntil(() -> DBManager.createDb(activity, null).findAll(PindaoInfo.class).get(1).getDesc().startsWith("招工启事"));

        String port = System.getProperty("http.proxyPort");
        // With the server unreachable, a second MainActivity must still show the three channels,
        // this time read from the local database.
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
            again.findViewById(R.id.section_btn_ll).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("[工友圈, 招工信息, 技术交流]", titles(again).toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void deletedChannelIsSavedToTheServerWhichAnswersItsVersion() throws Exception {
        logIn();
        final MainActivity activity = openChannels(3);
        // The server's saved list for this user: its ver is read first, and its list is put back
        // in finally so later tests see the original.
        Map<String, Object> saved = server.find("user_channel_lists", "uid", "13800000001");
        final int before = ((Number) saved.get("ver")).intValue();
        Object list = saved.get("list");
        try {
            row(activity, "招工信息").findViewById(R.id.section_channel_delete_ll).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("[工友圈, 技术交流]", titles(activity).toString());
            assertEquals(2, DBManager.createDb(activity, "13800000001").findAll(PindaoInfo.class).size());
            // The com.msg broadcast leads the app to upload the changed list; the server's ver
            // must rise to before + 1 and the app must store that value as ver in the user's
            // prefs.
            activity.sendBroadcast(new Intent("com.msg"));
            waitUntil(() -> ((Number) saved.get("ver")).intValue() == before + 1);
            assertEquals(2, ((List<Object>) saved.get("list")).size());
            waitUntil(() -> activity.getSharedPreferences("13800000001", Context.MODE_PRIVATE).getInt("ver", 0) == before + 1);
        } finally {
            saved.put("list", list);
        }
    }

    @Test
    public void loggingInFromThePageShowsThatUsersChannels() throws Exception {
        final MainActivity activity = openChannels(3);
        activity.findViewById(R.id.section_header_post).performClick();
        // Without a user, the post shortcut shows the login dialog, and its positive button starts
        // LoginActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Logging in as this other account must replace the list with that user's two channels.
        Harness.logIn("13800000006", "111111");
        waitUntil(() -> titles(activity).toString().equals("[技术交流, 安全生产]"));
    }

    @Test
    public void deleteWithoutNetworkKeepsTheListAndSaysSo() throws Exception {
        MainActivity activity = openChannels(3);
        // Clearing the active network and sending the connectivity broadcast tells the page it is
        // offline.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        row(activity, "招工信息").findViewById(R.id.section_channel_delete_ll).performClick();
        // Offline, the delete is refused: the toast appears at once and all three rows stay.
        assertEquals("无法连接到网络，请先连接网络", ShadowToast.getTextOfLatestToast());
        assertEquals(3, titles(activity).size());
    }

    @Test
    public void shortcutsAskForLoginThenOpenTheirScreens() throws Exception {
        MainActivity activity = openChannels(3);
        activity.findViewById(R.id.section_header_post).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        // With no user, the dialog is the only result and no screen opens.
        assertNull(shadowOf(activity).getNextStartedActivity());

        logIn();
        activity.findViewById(R.id.section_header_post).performClick();
        assertEquals(PostedNewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.section_header_atme).performClick();
        Intent inbox = shadowOf(activity).getNextStartedActivity();
        assertEquals(InboxMeActivity.class.getName(), inbox.getComponent().getClassName());
        // The @me shortcut must open InboxMeActivity with flag inbox_page.
        assertEquals("inbox_page", inbox.getStringExtra("flag"));

        activity.findViewById(R.id.section_header_recommend).performClick();
        Intent recommend = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        final RecommendActivity friends = Robolectric.buildActivity(RecommendActivity.class, recommend).setup().get();
        final ListView lv = (ListView) friends.findViewById(R.id.recommend_lv);
        waitUntil(() -> lv.getAdapter() != null);
        // The recommend screen must list five friends from the server, with 李四 first.
        assertEquals(5, lv.getAdapter().getCount());
        View friend = lv.getAdapter().getView(0, null, lv);
        assertEquals("李四", ((TextView) friend.findViewById(R.id.recom_friend_name)).getText().toString());

        activity.findViewById(R.id.section_header_channel).performClick();
        Intent channels = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicSectionActivity.class.getName(), channels.getComponent().getClassName());
        // The channel shortcut must hand the three current channels to PublicSectionActivity as a
        // serializable extra.
        assertEquals(3, ((List<?>) channels.getSerializableExtra("pin_dao_list")).size());
        PublicSectionActivity pub = Robolectric.buildActivity(PublicSectionActivity.class, channels).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) pub.findViewById(R.id.public_section_viewpager);
        GridView found = null;
        // Picks the GridView among the pager's children; if there are several, the last one is
        // used.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof GridView) found = (GridView) pager.getChildAt(i);
        }
        final GridView grid = found;
        waitUntil(() -> grid.getAdapter() != null);
        View reused = grid.getAdapter().getView(0, null, grid);
        final ImageView logo = (ImageView) reused.findViewById(R.id.sub_section_item_riv);
        waitUntil(() -> logo.getDrawable() != null);
        // Rebinding the cell to another position must clear the old logo, so an image never shows
        // on the wrong channel while the new one loads.
        grid.getAdapter().getView(2, reused, grid);
        assertNull(logo.getDrawable());
        // Cell 1 is 招工信息; tapping it opens SectionMainActivity for kind 102, which shows the
        // channel name as its title.
        View cell = grid.getAdapter().getView(1, null, grid);
        assertEquals("招工信息", ((TextView) cell.findViewById(R.id.sub_section_item_tv)).getText().toString());
        cell.performClick();
        Intent open = shadowOf(pub).getNextStartedActivity();
        assertEquals(SectionMainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("102", open.getStringExtra("kind_id"));
        SectionMainActivity main = Robolectric.buildActivity(SectionMainActivity.class, open).setup().get();
        assertEquals("招工信息", ((TextView) main.findViewById(R.id.pindao_main_title)).getText().toString());
    }

    @Test
    public void emptyListButtonOpensPublicChannels() throws Exception {
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(R.id.section_btn_ll).performClick();
            ShadowLooper.idleMainLooper();
            // Offline on a first open the list is empty; titles is called only so the list is laid
            // out before the zero button is tapped.
            titles(activity);
            activity.findViewById(R.id.section_channel_zero_btn).performClick();
            assertEquals(PublicSectionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void serverSettingsHideTheCentreAndStoreTheCodeFlag() throws Exception {
        // Setting this server value to 1 must hide the header centre; finally puts it back to 0
        // for later tests.
        Map<String, Object> life = server.find("app_settings", "key", "isOpenLifePindao");
        life.put("setting", "1");
        try {
            final MainActivity activity = openChannels(3);
            waitUntil(() -> activity.findViewById(R.id.section_head_center_ll).getVisibility() == View.GONE);
            // The same settings load must also store open_code in the dgc_user prefs.
            assertEquals("isOpenValidateCode", RuntimeEnvironment.getApplication()
                    .getSharedPreferences("dgc_user", Context.MODE_PRIVATE).getString("open_code", null));
        } finally {
            life.put("setting", "0");
        }
    }

    @Test
    public void messageBroadcastShowsTheRedDots() throws Exception {
        MainActivity activity = openChannels(3);
        assertEquals(View.GONE, activity.findViewById(R.id.indox_remind).getVisibility());
        // The dots stay hidden until a com.msg broadcast makes the page read the feed and freq
        // counts, here 2 and 1.
        SharedPrefUtils.getInstance().putFeedCnt("2");
        SharedPrefUtils.getInstance().putFreqCnt("1");
        activity.sendBroadcast(new Intent("com.msg"));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.indox_remind).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chat_remind).getVisibility());
    }
}
