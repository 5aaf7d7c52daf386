package selnotia.lbbs;

import static com.eltevio.dgc.Harness.logIn;
import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static selnotia.lbbs.LbbsPostViewActivityTest.list;
import static selnotia.lbbs.LbbsPostViewActivityTest.open;
import static selnotia.lbbs.LbbsPostViewActivityTest.text;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.activity.EditPostActivity;
import com.eltevio.dgc.activity.LoginActivity;
import com.ixmerel.tools.activity.AddPhotosActivity;
import com.ixmerel.tools.entity.ImageItem;
import com.ixmerel.tools.widget.CustomTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import selnotia.jgzp.R;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LbbsPostActionsTest {
    static final String WANG = "13800000003";

    private static Map<String, Object> post(String id) {
        return Harness.server().find("posts", "post_id", id);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> field(String postId, String key) {
        return ApiServer.listOf(post(postId), key);
    }

    private static void toast(final String text) throws Exception {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The bound row of a reply, with the list laid out. */
    private static View row(LbbsPostViewActivity activity, String replyId) {
        ListView lv = list(activity);
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++) {
            if (replyId.equals(activity.replysList.get(i - lv.getHeaderViewsCount()).reply_id)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + replyId);
    }

    private static void send(LbbsPostViewActivity activity, String text) {
        activity.findViewById(R.id.posted_rl).performClick();
        activity.group.content.setText(text);
        activity.group.sendBtn.performClick();
    }

    /** Fills the reply dialog and presses its button. */
    private static void dialog(LbbsPostViewActivity activity, String text) {
        ShadowLooper.idleMainLooper();
        ((EditText) activity.commReplyDialog.findViewById(R.id.edit_reply)).setText(text);
        activity.commReplyDialog.findViewById(R.id.dialog_sure_btn).performClick();
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void likeThenUnlike() throws Exception {
        logIn(WANG, "111111");
        LbbsPostViewActivity activity = open("1001");
        View bar = activity.getWindow().getDecorView();
        activity.findViewById(R.id.zan_rl).performClick();
        toast("已赞");
        assertEquals("2", text(bar, R.id.post_praise_num));
        assertTrue(field("1001", "praises").contains(WANG));
        activity.findViewById(R.id.zan_rl).performClick();
        toast("取消赞");
        assertEquals("1", text(bar, R.id.post_praise_num));
        assertFalse(field("1001", "praises").contains(WANG));
    }

    @Test
    public void collectFromTheMenuThenUncollect() throws Exception {
        LbbsPostViewActivity guest = open("1002");
        guest.menuLayout();
        assertEquals(View.GONE, guest.popMenu.getContentView().findViewById(R.id.post_sc_btn).getVisibility());

        logIn(WANG, "111111");
        LbbsPostViewActivity activity = open("1002");
        ((CustomTitleLayout) activity.findViewById(R.id.custom_title_layout)).getRightExpandLL().performClick();
        View menu = activity.popMenu.getContentView();
        assertEquals("收藏话题", text(menu, R.id.post_details_sc));
        menu.findViewById(R.id.post_sc_btn).performClick();
        toast("收藏成功");
        assertTrue(field("1002", "collects").contains(WANG));
        ((CustomTitleLayout) activity.findViewById(R.id.custom_title_layout)).getRightExpandLL().performClick();
        assertEquals("已  收  藏", text(activity.popMenu.getContentView(), R.id.post_details_sc));
        activity.popMenu.getContentView().findViewById(R.id.post_sc_btn).performClick();
        toast("收藏取消成功");
        assertFalse(field("1002", "collects").contains(WANG));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void shareHandsTheBuiltContentToThePlatform() throws Exception {
        LbbsPostViewActivity activity = open("1002");
        activity.topAreaView.findViewById(R.id.post_shart_btn).performClick();
        AlertDialog platforms = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(platforms).clickOnItem(2);
        toast("分享成功");
        Field content = activity.oks.getClass().getDeclaredField("content");
        content.setAccessible(true);
        Map<String, Object> shared = (Map<String, Object>) content.get(activity.oks);
        assertEquals("招钢筋工十名", shared.get("title"));
        assertEquals("工期三个月，包吃住。", shared.get("text"));
        assertEquals("http://m.site.example/post_view.jsp?id=1002&k=dgc", shared.get("url"));
        assertEquals("http://api.example/img/cut?id=1&w=100&h=100", shared.get("imageUrl"));
    }

    @Test
    public void replyWithTextFromTheInputGroupAndTheDialog() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        final int before = field("1002", "replies").size();
        int replies = java.util.Collections.frequency(Harness.server().log, "/post/reply");
        send(activity, "a");
        assertEquals("请输入两个以上字符或者一段语音。", ShadowToast.getTextOfLatestToast());
        assertEquals(replies, java.util.Collections.frequency(Harness.server().log, "/post/reply"));

        send(activity, "我也想去");
        toast("评论成功");
        assertEquals(before + 1, field("1002", "replies").size());
        assertEquals("我也想去", activity.replysList.get(activity.replysList.size() - 1).content);
        assertEquals(String.valueOf(before + 1), text(activity.getWindow().getDecorView(), R.id.post_reply_num));

        activity.topAreaView.findViewById(R.id.r_post).performClick();
        dialog(activity, "对话框里回复");
        waitUntil(() -> field("1002", "replies").size() == before + 2);
    }

    @Test
    public void replyWithAPicture() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.findViewById(R.id.posted_rl).performClick();
        activity.group.picBtn.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(AddPhotosActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.setOrigin_path(photo.getPath());
        ArrayList<ImageItem> chosen = new ArrayList<>();
        chosen.add(item);
        shadowOf(activity).receiveResult(picker, 99, new Intent().putExtra("chosen_photos_data", chosen));
        assertEquals("1", activity.group.pictrueNum.getText().toString());
        waitUntil(() -> activity.group.uploadSend.size() == 1);

        activity.group.content.setText("现场图");
        activity.group.sendBtn.performClick();
        toast("评论成功");
        String imgId = activity.uploadSend.get(photo.getPath());
        assertEquals("现场图\n[img:" + imgId + "]", activity.replysList.get(activity.replysList.size() - 1).content);
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL("http://api.example/img/show?id=" + imgId)
                .openConnection()).getResponseCode());
    }

    @Test
    public void replyWithARecordedClip() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        activity.findViewById(R.id.posted_rl).performClick();
        long now = SystemClock.uptimeMillis();
        activity.findViewById(R.id.send_audio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        PopupWindow recording = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(recording.isShowing());
        Thread.sleep(1100);
        recording.getContentView().findViewById(R.id.send).performClick();
        waitUntil(() -> activity.group.audio_id != null);
        assertEquals(1, activity.group.xlen);

        activity.group.sendBtn.performClick();
        toast("评论成功");
        LbbsPostReplyInfo reply = activity.replysList.get(activity.replysList.size() - 1);
        assertFalse("0".equals(reply.xid));
        assertEquals(1, reply.xlen);
        Map<?, ?> stored = (Map<?, ?>) field("1002", "replies").get(field("1002", "replies").size() - 1);
        assertEquals(reply.xid, stored.get("xid"));
    }

    @Test
    public void subReplyAppearsUnderItsReply() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1003");
        row(activity, "4001").findViewById(R.id.reply_btn).performClick();
        dialog(activity, "学到了");
        toast("评论成功！");
        final LbbsPostReplyInfo reply = activity.replysList.get(0);
        assertEquals("学到了", reply.list.get(0).content);
        ListView subs = (ListView) row(activity, "4001").findViewById(R.id.reply_sub_ilv);
        assertEquals("刚刚", text(subs.getAdapter().getView(0, null, subs), R.id.sub_comment_time_tv));
        assertEquals(1, ApiServer.listOf((Map<String, Object>) field("1003", "replies").get(0), "subs").size());
    }

    @Test
    public void authorEditsAndDeletesReplies() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1003");
        row(activity, "4001").findViewById(R.id.reply_edit_btn).performClick();
        dialog(activity, "补充：要有扫地杆和剪刀撑");
        toast("保存修改成功！");
        assertEquals("补充：要有扫地杆和剪刀撑", ((Map<?, ?>) field("1003", "replies").get(0)).get("content"));

        row(activity, "4002").findViewById(R.id.reply_del_btn).performClick();
        confirm();
        toast("删除发言成功！");
        assertEquals(1, activity.replysList.size());
        assertEquals(1, field("1003", "replies").size());
    }

    @Test
    public void authorDeletesThePost() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1004");
        activity.topAreaView.findViewById(R.id.del_post).performClick();
        confirm();
        toast("删帖成功");
        assertTrue(activity.isFinishing());
        assertNull(post("1004"));
    }

    @Test
    public void authorEditsThePost() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1003");
        ((CustomTitleLayout) activity.findViewById(R.id.custom_title_layout)).getRightExpandLL().performClick();
        activity.popMenu.getContentView().findViewById(R.id.post_bj_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        final EditPostActivity editor = Robolectric.buildActivity(EditPostActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_post_title)).setText("脚手架搭设要点（修订）");
        editor.findViewById(R.id.edit_post_save).performClick();
        waitUntil(() -> editor.isFinishing());
        assertEquals(89, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit, 89, shadowOf(editor).getResultIntent());
        waitUntil(() -> !activity.bLoading && text(activity.topAreaView, R.id.subject).endsWith("（修订）"));
        assertEquals("脚手架搭设要点（修订）", post("1003").get("subject"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void followTogglesTheChannelAndSavesTheList() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1002");
        final Map<String, Object> saved = Harness.server().find("user_channel_lists", "uid", "13800000001");
        final int ver = ((Number) saved.get("ver")).intValue();
        Object list = saved.get("list");
        try {
            assertEquals("已关注", text(activity.topAreaView, R.id.focus_tips));
            activity.topAreaView.findViewById(R.id.add_pd).performClick();
            assertEquals("关注", text(activity.topAreaView, R.id.focus_tips));
            Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
            assertEquals(activity.getString(R.string.pindao_list_need_refresh), broadcast.getAction());
            assertEquals("refresh", broadcast.getStringExtra("op"));
            waitUntil(() -> ((Number) saved.get("ver")).intValue() == ver + 1 && !activity.cacheNetApi.isLoading());
            assertEquals(2, ((List<Object>) saved.get("list")).size());

            activity.topAreaView.findViewById(R.id.add_pd).performClick();
            assertEquals("已关注", text(activity.topAreaView, R.id.focus_tips));
            waitUntil(() -> ((Number) saved.get("ver")).intValue() == ver + 2);
            assertEquals("102", ((Map<String, Object>) ((List<Object>) saved.get("list")).get(2)).get("id"));
        } finally {
            saved.put("list", list);
        }
    }

    @Test
    public void visitorsShowAndMoreOpensTheList() throws Exception {
        logIn("13800000001", "123456");
        LbbsPostViewActivity activity = open("1003");
        assertEquals(5, activity.visitorList.size());
        View more = activity.findViewById(R.id.visitor_more);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LbbsPostVisitorsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1003", intent.getStringExtra("post_id"));
    }

    @Test
    public void loggedOutActionsAskForLoginThenGoThrough() throws Exception {
        Harness.server();
        final LbbsPostViewActivity activity = open("1002");
        activity.findViewById(R.id.zan_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final int before = field("1002", "replies").size();
        activity.topAreaView.findViewById(R.id.r_post).performClick();
        dialog(activity, "能带家属吗");
        assertEquals("请先登录帐号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(WANG, "111111");
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertEquals(0, activity.group.pictrueMap.size());
        activity.commReplyDialog.findViewById(R.id.dialog_sure_btn).performClick();
        toast("评论成功");
        assertEquals(before + 1, field("1002", "replies").size());
    }
}
