/*
 * Robolectric tests that open LbbsPostViewActivity against the shared Harness server and check
 * what it shows and starts. open builds the activity with post and kind extras and waits until it
 * has either loaded the post or begun finishing. list forces a tall layout so reply rows get
 * bound, and child and text pull views and strings out of the header, the body and the rows. Each
 * test then covers one path: a seeded post's header, body and replies, a new intent, a link
 * preview, paging, reversing the sort, an unknown post, and the photo preview.
 */
package selnotia.lbbs;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.widget.custom.AudioPlayLayout;
import com.ixmerel.tools.activity.PhotosPreviewActivity;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.widget.SuperLinkRL;
import com.ixmerel.tools.widget.SuperLinkWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import selnotia.dfmh.MoreInfoWebViewActivity;
import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class LbbsPostViewActivityTest {

    @Before
    public void setUp() {
        // Runs before every test so each test works against the shared Harness server, whose
        // request log the paging test counts.
        Harness.server();
    }

    static LbbsPostViewActivity open(String postId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LbbsPostViewActivity.class)
                .putExtra("post_id", postId).putExtra("kind_id", "101");
        final LbbsPostViewActivity activity = Robolectric.buildActivity(LbbsPostViewActivity.class, intent).setup().get();
        // Accepting isFinishing as well as bGetPostInfoEnd lets the unknown-post test get its
        // activity back after the screen closes itself.
        waitUntil(() -> activity.isFinishing() || activity.bGetPostInfoEnd);
        return activity;
    }

    /**
     * Scans only direct children, in index order, and returns the first of the given type, so a
     * body holding two images yields the first one; no match fails the test with the type's name.
     */
    static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) return type.cast(group.getChildAt(i));
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static String text(View root, int id) {
        // The id is looked up under the given root, so callers can pass the header, a reply row or
        // the whole decor view.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lays the list out tall enough to hold every row, so its children are the bound rows. */
    static ListView list(LbbsPostViewActivity activity) {
        // Calling this again measures and lays the list out anew; the paging test relies on that
        // alone to bring the list's end into view and start the next page load.
        ListView lv = (ListView) activity.findViewById(R.id.list);
        lv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 720, 20000);
        return lv;
    }

    @Test
    public void seedPostShowsItsHeaderBodyAndReplies() throws Exception {
        final LbbsPostViewActivity activity = open("1001");
        View top = activity.topAreaView;
        assertEquals("[置顶]工地安全帽怎么选", text(top, R.id.subject));
        assertEquals("张三", text(top, R.id.name));
        assertTrue(text(top, R.id.time).startsWith("楼主"));
        // The reply count is searched for in the whole window rather than under topAreaView.
        assertEquals("13", text(activity.getWindow().getDecorView(), R.id.post_reply_num));
        assertEquals("工友圈", text(top, R.id.kind));

        final ViewGroup body = (ViewGroup) top.findViewById(R.id.dynamic_view);
        // The post text is expected as the first child of dynamic_view, with the picture, audio
        // and link blocks after it, found by type.
        assertTrue(((TextView) body.getChildAt(0)).getText().toString().contains("安全帽的选法"));
        final ImageView pic = child(body, ImageView.class);
        // The picture loads asynchronously, so the test waits for a bitmap drawable instead of
        // asserting at once.
        waitUntil(() -> pic.getDrawable() instanceof BitmapDrawable);
        assertEquals("12''", text(child(body, AudioPlayLayout.class), R.id.audio_play_len_tv));
        final SuperLinkRL link = child(body, SuperLinkRL.class);
        // The link block gains its children only after its preview has been built.
        waitUntil(() -> link.getChildCount() > 0);

        ListView lv = list(activity);
        // The first page holds 10 replies, while the paging test later sees 12 in all for this
        // post.
        assertEquals(10, activity.replysList.size());
        // Header views come first in a ListView, so the first reply row sits at index
        // getHeaderViewsCount().
        View first = lv.getChildAt(lv.getHeaderViewsCount());
        assertEquals("1楼", text(first, R.id.reply_layer_tv));
        ListView subs = (ListView) first.findViewById(R.id.reply_sub_ilv);
        assertEquals(1, subs.getAdapter().getCount());
        assertEquals("张三", text(subs.getAdapter().getView(0, null, subs), R.id.sub_comment_name_tv));

        // The second reply's content list is built straight from its adapter; position 1 is
        // expected to be an image item whose bitmap ends up 400 px wide.
        ListView content = (ListView) lv.getChildAt(lv.getHeaderViewsCount() + 1).findViewById(R.id.reply_content_ilv);
        final ImageView replyPic = (ImageView) content.getAdapter().getView(1, null, content).findViewById(R.id.content_item_iv);
        waitUntil(() -> ((BitmapDrawable) replyPic.getDrawable()).getBitmap().getWidth() == 400);
    }

    @Test
    public void aNewIntentShowsTheOtherPostUnderOneHeader() throws Exception {
        // Unlike open, this intent carries no kind_id.
        Intent first = new Intent(RuntimeEnvironment.getApplication(), LbbsPostViewActivity.class).putExtra("post_id", "1001");
        ActivityController<LbbsPostViewActivity> controller = Robolectric.buildActivity(LbbsPostViewActivity.class, first).setup();
        final LbbsPostViewActivity activity = controller.get();
        waitUntil(() -> activity.bGetPostInfoEnd);
        // Delivers post 1002 to the activity that is already running instead of building a new
        // one.
        controller.newIntent(new Intent(first).putExtra("post_id", "1002"));
        waitUntil(() -> "招钢筋工十名".equals(text(activity.topAreaView, R.id.subject)));
        // Both waits are needed because the header and the reply list are refreshed separately;
        // post 1002 has one reply, id 3001.
        waitUntil(() -> activity.replysList.size() == 1 && "3001".equals(activity.replysList.get(0).reply_id));
        ListView lv = (ListView) activity.findViewById(R.id.list);
        // Exactly one header and one footer after the second load show that reloading did not add
        // another header or footer to the list.
        assertEquals(1, lv.getHeaderViewsCount());
        assertEquals(1, lv.getFooterViewsCount());
    }

    @Test
    public void aLinkInTheBodyPreviewOpensItsPageUnderItsTitle() throws Exception {
        final LbbsPostViewActivity activity = open("1001");
        final SuperLinkRL link = child((ViewGroup) activity.topAreaView.findViewById(R.id.dynamic_view), SuperLinkRL.class);
        // The cw_rl container only exists once the preview has been built, so the WebView is
        // looked up after this wait.
        waitUntil(() -> link.findViewById(R.id.cw_rl) != null);
        SuperLinkWebView preview = (SuperLinkWebView) ((ViewGroup) link.findViewById(R.id.cw_rl)).getChildAt(0);
        // Calls the preview's WebViewClient directly, as if the page inside it navigated to a
        // newtab: URL; the activity is expected to start a page screen for it.
        shadowOf(preview).getWebViewClient().shouldOverrideUrlLoading(preview, "newtab:http://pages.example/page/2?from=link");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        MoreInfoWebViewActivity page = Robolectric.buildActivity(MoreInfoWebViewActivity.class, intent).setup().get();
        assertEquals("工地风采", text(page.getWindow().getDecorView(), R.id.webview_title));
        final WebView wv = (WebView) page.findViewById(R.id.super_link_wv);
        waitUntil(() -> shadowOf(wv).getLastLoadedUrl() != null);
        // The query already has from=link, so oc_uid is expected to be appended with an ampersand
        // after it.
        assertTrue(shadowOf(wv).getLastLoadedUrl().startsWith("http://pages.example/page/2?from=link&oc_uid="));
    }

    @Test
    public void reachingTheEndLoadsTheNextPageThenStops() throws Exception {
        final LbbsPostViewActivity activity = open("1001");
        assertEquals(10, activity.replysList.size());
        list(activity);
        // Laying the list out tall shows its end, which loads page two: the replies grow from 10
        // to 12, and the wait also demands that no load is still in progress.
        waitUntil(() -> activity.replysList.size() == 12 && !activity.bGetReplysing);
        // Once the last page is in, pno is expected to be -2.
        assertEquals(-2, activity.pno);
        int requests = java.util.Collections.frequency(Harness.server().log, "/post/replys");
        list(activity).smoothScrollToPosition(20);
        ShadowLooper.idleMainLooper();
        // Scrolling past the end again must not send another /post/replys request, so the count
        // from before the scroll is unchanged.
        assertEquals(requests, java.util.Collections.frequency(Harness.server().log, "/post/replys"));
    }

    @Test
    public void sortButtonReloadsInTheOtherOrder() throws Exception {
        final LbbsPostViewActivity activity = open("1001");
        // The default order puts floor 1 first.
        assertEquals(1, activity.replysList.get(0).layer);
        activity.findViewById(R.id.op_sort).performClick();
        ShadowLooper.idleMainLooper();
        // The click shows the new order as a toast right away; the replies reload afterwards.
        assertEquals("最新的评论", ShadowToast.getTextOfLatestToast());
        // The null check covers the moment when replysList may be replaced while reloading.
        waitUntil(() -> activity.replysList != null && activity.replysList.size() == 10 && !activity.bGetReplysing);
        // After the reload, floor 12, the newest of the 12 replies, comes first.
        assertEquals(12, activity.replysList.get(0).layer);
    }

    @Test
    public void unknownPostSaysSoAndCloses() throws Exception {
        LbbsPostViewActivity activity = open("9999");
        assertTrue(activity.isFinishing());
        // Post 9999 is unknown, so the activity shows the not-found toast and finishes instead of
        // loading replies.
        assertEquals("帖子不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void tappingABodyImageOpensThePreview() throws Exception {
        LbbsPostViewActivity activity = open("1001");
        child((ViewGroup) activity.topAreaView.findViewById(R.id.dynamic_view), ImageView.class).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotosPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The preview gets the photo list as a serializable extra; the post body has one picture,
        // so the list holds one item and position 0 is chosen.
        List<ImageItem> photos = (List<ImageItem>) intent.getSerializableExtra("photos_data");
        assertEquals(1, photos.size());
        assertEquals("http://api.example/img/cut?id=4&w=2000&h=2000", photos.get(0).getOrigin_path());
        assertEquals(0, intent.getIntExtra("chosen_position", -1));

        final PhotosPreviewActivity preview = Robolectric.buildActivity(PhotosPreviewActivity.class, intent).setup().get();
        assertEquals("1/1", text(preview.getWindow().getDecorView(), R.id.preview_photos_num_tv));
        // The preview counter reads 1/1, and the choose icon is hidden because this preview only
        // views photos.
        assertEquals(View.GONE, preview.findViewById(R.id.preview_photos_chose_iv).getVisibility());
        waitUntil(() -> ((ImageView) preview.findViewById(R.id.preview_photos_iv)).getDrawable() instanceof BitmapDrawable);
        preview.findViewById(R.id.preview_photos_save_tv).performClick();
        // Saving writes the file under save_photos_path, named after the image id in its URL: id=4
        // gives 4.jpg.
        assertTrue(new java.io.File(intent.getStringExtra("save_photos_path"), "4.jpg").exists());
    }
}
