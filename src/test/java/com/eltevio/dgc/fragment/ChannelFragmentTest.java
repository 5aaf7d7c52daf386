/*
 * Exercises the channels page of MainActivity: its tab strip, the ViewPager of fragments behind
 * it, the hot list, the per-channel post lists with paging, refresh and a more menu, and the popup
 * used to pick and reorder tabs. A last test follows a channel from the section tab into
 * SectionMainActivity. Each test builds a fresh MainActivity against the ApiServer from Harness
 * and polls with waitUntil while data loads. Rows exist only after an explicit measure and layout,
 * so list() does that before rows are read. Some tests edit the server's records directly, or set
 * http.proxyPort to 1 so requests fail and put the port back in finally.
 */
package com.eltevio.dgc.fragment;

import static com.eltevio.dgc.Harness.logIn;
import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.MainActivity;
import com.eltevio.dgc.activity.SectionMainActivity;
import com.eltevio.dgc.adapter.HotFragmentAdapter;
import com.eltevio.dgc.entity.HotInfo;
import com.eltevio.dgc.entity.PostItem;
import com.eltevio.dgc.fragment.hot.HotFragment;
import com.eltevio.dgc.fragment.hot.WebViewFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import selnotia.jgzp.R;
import selnotia.lbbs.LbbsPostViewActivity;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelFragmentTest {
    /**
     * The in-JVM server from Harness; tests read its records to check what the app sent.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = Harness.server();
    }

    /**
     * Returns as soon as the page is switched, so the server's tabs may still be loading.
     */
    private static MainActivity openChannels() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.hot_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static ViewPager pager(MainActivity activity) {
        return (ViewPager) activity.findViewById(R.id.viewpager);
    }

    private static List<String> tabs(MainActivity activity) {
        // The tab strip's first child holds one view per tab, each carrying its label in tv_tabs.
        ViewGroup container = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.scrolling_tabs)).getChildAt(0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            names.add(((TextView) container.getChildAt(i).findViewById(R.id.tv_tabs)).getText().toString());
        }
        return names;
    }

    private static void showTab(MainActivity activity, int position) {
        // Passing false skips the page animation, and idling the looper then lets the pager create
        // and attach the fragment.
        pager(activity).setCurrentItem(position, false);
        ShadowLooper.idleMainLooper();
    }

    /** The channels page on its 招工信息 tab, with the first page of posts shown. */
    private static MainActivity openJobsTab() throws Exception {
        final MainActivity activity = openChannels();
        // Four tabs with 招工信息 third means the server's tabs have replaced the built-in ones.
        waitUntil(() -> tabs(activity).size() == 4 && tabs(activity).get(2).equals("招工信息"));
        showTab(activity, 2);
        // Twenty-two adapter rows means the first page is shown: 20 posts, plus the row at
        // position 0 and the footer at the end.
        waitUntil(() -> postsRoot(activity) != null && list(postsRoot(activity), R.id.posts_collection_lv).getAdapter().getCount() == 22);
        return activity;
    }

    /** The visible list of the current tab, laid out tall enough to hold every row. */
    static ListView list(View root, int id) {
        ListView lv = (ListView) root.findViewById(id);
        // A ListView that is not laid out has no children, so it is measured and laid out 40000 px
        // tall to create a child for every adapter row, including the footer.
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 40000);
        return lv;
    }

    private static View postsRoot(MainActivity activity) {
        HotFragmentAdapter adapter = (HotFragmentAdapter) pager(activity).getAdapter();
        // The view of the fragment now on screen is null until the pager has created it, which is
        // why callers check it for null while waiting.
        return adapter.getItem(pager(activity).getCurrentItem()).getView();
    }

    @Test
    public void builtInTabsThenTheServersTabsEachWithItsPage() throws Exception {
        String port = System.getProperty("http.proxyPort");
        // With the proxy port at 1 the server cannot be reached, so only the built-in tabs appear;
        // the old port is restored before the second open, which is online.
        System.setProperty("http.proxyPort", "1");
        try {
            assertEquals("[热点, 游戏, 每日签到, 每日一炮]", tabs(openChannels()).toString());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        final MainActivity activity = openChannels();
        waitUntil(() -> tabs(activity).toString().equals("[热点, 游戏, 招工信息, 工友圈]"));
        HotFragmentAdapter adapter = (HotFragmentAdapter) pager(activity).getAdapter();
        assertTrue(adapter.getItem(0) instanceof HotFragment);
        assertTrue(adapter.getItem(1) instanceof WebViewFragment);
        // The server's tabs map to fragments by kind: the third is a CommPostsFragment given
        // kind_id 102.
        assertEquals("102", adapter.getItem(2).getArguments().getString("kind_id"));
        assertTrue(adapter.getItem(2) instanceof CommPostsFragment);
    }

    @Test
    public void hotListShowsTheServersHotPostsAndOpensOne() throws Exception {
        final MainActivity activity = openChannels();
        waitUntil(() -> list(postsRoot(activity), R.id.hot_posts_lv).getCount() > 3);
        ListView lv = list(postsRoot(activity), R.id.hot_posts_lv);
        // Position 0 is not a post, so the first post sits at position 1.
        HotInfo first = (HotInfo) lv.getItemAtPosition(1);
        assertEquals("工地安全帽怎么选", first.getSubject());
        // The click starts LbbsPostViewActivity with page hotInfo_page and the post id 1001; the
        // test then opens that screen and waits for the subject, which is shown with a [置顶]
        // prefix.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("hotInfo_page", intent.getStringExtra("page"));
        assertEquals("1001", intent.getStringExtra("post_id"));
        final LbbsPostViewActivity post = Robolectric.buildActivity(LbbsPostViewActivity.class, intent).setup().get();
        waitUntil(() -> ((TextView) list(post.getWindow().getDecorView(), R.id.list).findViewById(R.id.subject))
                .getText().toString().equals("[置顶]工地安全帽怎么选"));
    }

    @Test
    public void hotListLoadsTheNextPagesUntilAShortOne() throws Exception {
        final MainActivity activity = openChannels();
        waitUntil(() -> list(postsRoot(activity), R.id.hot_posts_lv).getAdapter().getCount() == 22);
        final ListView lv = list(postsRoot(activity), R.id.hot_posts_lv);
        // all is the number of posts the server holds; once paging ends, the adapter holds them
        // plus the two extra rows.
        final int all = ApiServer.listOf(Harness.server().data, "posts").size();
        while (lv.getAdapter().getCount() < all + 2) {
            final int before = lv.getAdapter().getCount();
            // The last adapter row is the footer, and clicking it asks for the next page; the loop
            // waits for the count to grow before clicking again, so 22, then 42, and so on up to
            // all + 2.
            lv.getAdapter().getView(before - 1, null, lv).performClick();
            waitUntil(() -> lv.getAdapter().getCount() > before);
        }
        // With every post loaded, the footer at position all + 1 must say there is no more.
        TextView footer = (TextView) ((ViewGroup) lv.getAdapter().getView(all + 1, null, lv)).getChildAt(0);
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void postListPagesRefreshesAndOpensAPost() throws Exception {
        final MainActivity activity = openJobsTab();
        final ListView lv = list(postsRoot(activity), R.id.posts_collection_lv);
        // Clicking the last laid-out child, the footer, loads page two, so 22 rows become 42.
        View footer = lv.getChildAt(lv.getChildCount() - 1);
        footer.performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 42);

        long t = SystemClock.uptimeMillis();
        // A drag at the top of the list from y 10 down to y 400 pulls to refresh, which reloads
        // only the first page and brings the count back to 22.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 20, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 400, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 400, 0));
        waitUntil(() -> lv.getAdapter().getCount() == 22);

        // The first post in channel 102 is post 2041, and its intent must carry both the post id
        // and the kind id.
        lv.performItemClick(null, 1, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LbbsPostViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2041", intent.getStringExtra("post_id"));
        assertEquals("102", intent.getStringExtra("kind_id"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void moreMenuLikesCollectsAndReports() throws Exception {
        // Liking, collecting and reporting need a user, so this seed account is signed in through
        // Harness first.
        logIn("13800000004", "111111");
        final MainActivity activity = openJobsTab();
        final View row = list(postsRoot(activity), R.id.posts_collection_lv).getChildAt(1);
        // The live server record for post 2041; its praises, collects and reports lists change as
        // the app's requests arrive.
        final Map<String, Object> post = server.find("posts", "post_id", "2041");

        row.findViewById(R.id.hot_item_more).performClick();
        // The more button opens a PopupWindow, and the like entry is clicked inside its content
        // view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hot_more_pop_zan_ll).performClick();
        waitUntil(() -> ((TextView) row.findViewById(R.id.hot_item_good)).getText().toString().equals("赞1"));
        assertTrue(ApiServer.listOf(post, "praises").contains("13800000004"));

        // Collecting twice: the first click adds the user, and the second must lead to the 已经收藏过了
        // toast.
        for (String expected : new String[]{"收藏成功", "已经收藏过了"}) {
            row.findViewById(R.id.hot_item_more).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hot_more_pop_favorite_ll).performClick();
            waitUntil(() -> ApiServer.listOf(post, "collects").contains("13800000004"));
            if (expected.equals("已经收藏过了")) {
                waitUntil(() -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));
            }
        }

        row.findViewById(R.id.hot_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hot_more_pop_warning_ll).performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        // Item 1 of the reason list must reach the server as 广告.
        shadowOf(reasons).clickOnItem(1);
        waitUntil(() -> !ApiServer.listOf(post, "reports").isEmpty());
        assertEquals("广告", ((Map<String, Object>) ApiServer.listOf(post, "reports").get(0)).get("reason"));
    }

    @Test
    public void aLikeAnsweredAfterItsRowWasReusedCountsForItsPostOnly() throws Exception {
        logIn("13800000004", "111111");
        final MainActivity activity = openJobsTab();
        final ListView lv = list(postsRoot(activity), R.id.posts_collection_lv);
        // A row built by hand for position 1; a like for its post is sent before any answer
        // arrives.
        View row = lv.getAdapter().getView(1, null, lv);
        row.findViewById(R.id.hot_item_more).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.hot_more_pop_zan_ll).performClick();
        // scrolled away before the answer: the row now shows another post
        lv.getAdapter().getView(12, row, lv);
        // When the answer comes in, the post at position 1 gets a praise count of 1, yet the
        // reused row, now bound to position 12, must keep the text it already shows.
        final TextView good = (TextView) row.findViewById(R.id.hot_item_good);
        String shown = good.getText().toString();
        waitUntil(() -> "1".equals(((PostItem) lv.getItemAtPosition(1)).getPraise_num()));
        assertEquals(shown, good.getText().toString());
    }

    @Test
    public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
        final MainActivity activity = openJobsTab();
        final ListView lv = list(postsRoot(activity), R.id.posts_collection_lv);
        final View footer = lv.getChildAt(lv.getChildCount() - 1);
        String port = System.getProperty("http.proxyPort");
        // With the server unreachable, the footer must return to 加载更多 after the failure; clicking
        // it again online must still fetch page two, giving 42 rows.
        System.setProperty("http.proxyPort", "1");
        try {
            footer.performClick();
            waitUntil(() -> "加载更多".equals(((TextView) ((ViewGroup) footer).getChildAt(0)).getText().toString()));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        footer.performClick();
        waitUntil(() -> lv.getAdapter().getCount() == 42);
    }

    @Test
    public void dragPopupSelectsATabReordersAndClosesOnBack() throws Exception {
        final MainActivity activity = openChannels();
        waitUntil(() -> tabs(activity).toString().equals("[热点, 游戏, 招工信息, 工友圈]"));
        // home_nav_jt_ll opens the tab popup, whose content holds a draggable grid of the
        // channels.
        activity.findViewById(R.id.home_nav_jt_ll).performClick();
        GridView grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dragGridView);
        // Sized and laid out by hand so the grid creates its cells and getChildAt can reach them.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 200);
        // Tapping cell 3 must select tab 3 and close the popup.
        grid.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, pager(activity).getCurrentItem());
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        activity.findViewById(R.id.home_nav_jt_ll).performClick();
        grid = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.dragGridView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 200);
        View from = grid.getChildAt(0), to = grid.getChildAt(2);
        long t = SystemClock.uptimeMillis();
        // Press on cell 0 and hold for 600 ms so a long press starts the drag, then move onto cell
        // 2 and release; the 700 and 800 ms event times place the move and release after the hold.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from.getLeft() + 5, from.getTop() + 5, 0));
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_MOVE, to.getLeft() + 5, to.getTop() + 5, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, to.getLeft() + 5, to.getTop() + 5, 0));
        // The finish hint applies the new order, moving 热点 from first to third.
        activity.findViewById(R.id.pop_win_hint_finish).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("[游戏, 招工信息, 热点, 工友圈]", tabs(activity).toString());

        activity.findViewById(R.id.home_nav_jt_ll).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Back while the popup is open must close it and hide the hint bar.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.pop_win_hint).getVisibility());
    }

    @Test
    public void webTabGoesBackInItsHistory() throws Exception {
        final MainActivity activity = openChannels();
        waitUntil(() -> tabs(activity).size() == 4 && tabs(activity).get(2).equals("招工信息"));
        showTab(activity, 1);
        android.webkit.WebView wv = (android.webkit.WebView) postsRoot(activity).findViewById(R.id.fragment_webview_wv);
        // Tab 1 is a WebViewFragment that loads a fixed short link.
        assertEquals("http://short.example/0FFgO", shadowOf(wv).getLastLoadedUrl());
        // With two history entries, back must go back once in the WebView instead of leaving the
        // screen.
        shadowOf(wv).pushEntryToHistory("http://short.example/0FFgO");
        shadowOf(wv).pushEntryToHistory("http://short.example/next");
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
    }

    @Test
    public void aChannelFromPageTwoShowsItsPostsInSectionMain() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.section_btn_ll).performClick();
        // The section tab's channel list lives inside main_viewpager.
        final View page = main.findViewById(R.id.main_viewpager);
        waitUntil(() -> page.findViewById(R.id.section_list_view) != null
                && list(page, R.id.section_list_view).findViewById(R.id.channel_item_content_rl) != null);
        ListView lv = list(page, R.id.section_list_view);
        // Row 3's content area opens SectionMainActivity with that channel's kind_id.
        lv.getChildAt(3).findViewById(R.id.channel_item_content_rl).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SectionMainActivity.class.getName(), intent.getComponent().getClassName());
        final String kind = intent.getStringExtra("kind_id");
        final SectionMainActivity section = Robolectric.buildActivity(SectionMainActivity.class, intent).setup().get();
        // The first post shown there must belong to that same kind.
        waitUntil(() -> kind.equals(((PostItem) list(section.getWindow().getDecorView(), R.id.posts_collection_lv)
                .getItemAtPosition(1)).getKind_id()));
    }
}
