/*
 * Exercises the actions on a forum post page against the local API server: liking, collecting,
 * sharing, replying with text, pictures, voice and sub-replies, editing and deleting as author,
 * following the post's channel, listing visitors, and the login detour for guests. Each test opens
 * a post through helpers shared with LbbsPostViewActivityTest, acts on its views, then checks both
 * the screen and the server's stored record. Tests that change a record other tests read put the
 * old value back in a finally block.
 */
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.activity.EditPostActivity;
import com.eltevio.dgc.activity.LoginActivity;
import com.ixmerel.tools.activity.AddPhotosActivity;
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
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import selnotia.jgzp.R;
import server.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LbbsPostActionsTest {
    /**
     * The login of a user who is not the post's author; it is used for likes, collects and replies
     * and appears in the post's praise and collect lists.
     */
    static final String WANG = "13800000003";

    /**
     * The server-side record for a post, looked up by post_id; after authorDeletesThePost it is
     * expected to be null.
     */
    private static Map<String, Object> post(String id) {
        return Harness.server().find("posts", "post_id", id);
    }

    @SuppressWarnings("unchecked")
    private static List<Object> field(String postId, String key) {
        return ApiServer.listOf(post(postId), key);
    }

    private static void toast(final String text) throws Exception {
        // Toasts appear after a network reply, so the latest toast text is polled until it
        // matches.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The bound row of a reply, with the list laid out. */
    private static View row(LbbsPostViewActivity activity, String replyId) {
        ListView lv = list(activity);
        // Child indexes include the header views, so the reply index is the child index minus the
        // header count, and footers are skipped; this matches adapter positions only while the
        // list shows its first row at the top.
        for (int i = lv.getHeaderViewsCount(); i < lv.getChildCount() - lv.getFooterViewsCount(); i++) {
            if (replyId.equals(activity.replysList.get(i - lv.getHeaderViewsCount()).reply_id)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + replyId);
    }

    private static void send(LbbsPostViewActivity activity, String text) {
        activity.findViewById(R.id.posted_rl).performClick();
        // The text is set only after posted_rl has opened the input group, whose field and send
        // button are used here.
        activity.group.content.setText(text);
        activity.group.sendBtn.performClick();
    }

    /** Opens the input group and touches the mic; answers the recording popup. */
    private static PopupWindow record(LbbsPostViewActivity activity) {
        activity.findViewById(R.id.posted_rl).performClick();
        long now = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is dispatched; the popup it brings up is returned so the test can press
        // send on it.
        activity.findViewById(R.id.send_audio).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Fills the reply dialog and presses its button. */
    private static void dialog(LbbsPostViewActivity activity, String text) {
        // The reply dialog is shown through the main looper, so the looper is idled before the
        // dialog's fields are used.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.commReplyDialog.findViewById(R.id.edit_reply)).setText(text);
        activity.commReplyDialog.findViewById(R.id.dialog_sure_btn).performClick();
    }

    private static void confirm() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Presses OK on the latest confirm dialog and runs whatever that posts to the main looper.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void likeThenUnlike() throws Exception {
        logIn(WANG, "111111");
        LbbsPostViewActivity activity = open("1001");
        View bar = activity.getWindow().getDecorView();
        // zan_rl toggles: the first tap likes (count 1 to 2) and the second unlikes (back to 1),
        // and each change is mirrored in the server's praises list.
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
        // A guest's menu hides the collect button; this is checked before logging in.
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
        // Item 2 of the platform list is chosen; the shared fields are then read by reflection
        // from the share object's private content map.
        shadowOf(platforms).clickOnItem(2);
        toast("分享成功");
        Field content = activity.oks.getClass().getDeclaredField("content");
        content.setAccessible(true);
        Map<String, Object> shared = (Map<String, Object>) content.get(activity.oks);
        assertEquals("招钢筋工十名", shared.get("title"));
        assertEquals("工期三个月，包吃住。", shared.get("text"));
        assertEquals("http://m.site.example/post_view.jsp?id=1002&k=dgc", shared.get("url"));
        // The image is shared as a 100 by 100 cut from the cut-image endpoint.
        assertEquals("http://api.example/img/cut?id=1&w=100&h=100", shared.get("imageUrl"));
    }

    @Test
    public void replyWithTextFromTheInputGroupAndTheDialog() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        final int before = field("1002", "replies").size();
        int replies = java.util.Collections.frequency(Harness.server().log, "/post/reply");
        // One character is below the minimum, so a toast refuses it and the reply request count
        // stays the same.
        send(activity, "a");
        assertEquals("请输入两个以上字符或者一段语音。", ShadowToast.getTextOfLatestToast());
        assertEquals(replies, java.util.Collections.frequency(Harness.server().log, "/post/reply"));

        send(activity, "我也想去");
        toast("评论成功");
        // The sending dialog was shown while posting and is dismissed by the time the success
        // toast appears.
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("正在发送...", text(sending.getWindow().getDecorView(), R.id.retInfo));
        assertFalse(sending.isShowing());
        assertEquals(before + 1, field("1002", "replies").size());
        assertEquals("我也想去", activity.replysList.get(activity.replysList.size() - 1).content);
        // The page's reply counter follows the new server total.
        assertEquals(String.valueOf(before + 1), text(activity.getWindow().getDecorView(), R.id.post_reply_num));

        // r_post opens the reply dialog rather than the input group; that reply is posted
        // asynchronously, so the test waits on the server count.
        activity.topAreaView.findViewById(R.id.r_post).performClick();
        dialog(activity, "对话框里回复");
        waitUntil(() -> field("1002", "replies").size() == before + 2);
    }

    @Test
    public void replyWithPicturesFromThePicker() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        // Two fresh photos in their own folder, which gives the picker exactly two to show.
        File first = Harness.photo("DCIM/Site", "a.png", 1765000000000L);
        File second = Harness.photo("DCIM/Site", "b.png", 1765000001000L);
        activity.findViewById(R.id.posted_rl).performClick();
        activity.group.picBtn.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        final AddPhotosActivity photos = Robolectric.buildActivity(AddPhotosActivity.class, picker).setup().get();
        final GridView grid = (GridView) photos.findViewById(R.id.add_photos_gv);
        waitUntil(() -> grid.getAdapter().getCount() == 2);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_photos_item_chose_iv).performClick();
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.add_photos_item_chose_iv).performClick();
        assertEquals("完成(2/9)", text(photos.getWindow().getDecorView(), R.id.add_photos_data_tv));
        // The done button finishes the picker with result code 99 and the chosen photos.
        photos.findViewById(R.id.add_photos_data_ll).performClick();
        assertEquals(99, shadowOf(photos).getResultCode());
        shadowOf(activity).receiveResult(picker, 99, shadowOf(photos).getResultIntent());
        assertEquals("2", activity.group.pictrueNum.getText().toString());
        // The pictures upload in the background, so the test waits until both have been recorded
        // before sending.
        waitUntil(() -> activity.group.uploadSend.size() == 2);

        activity.group.content.setText("现场图");
        activity.group.sendBtn.performClick();
        toast("评论成功");
        String content = activity.replysList.get(activity.replysList.size() - 1).content;
        // The stored reply is the text, a newline, then one [img:id] tag per picture, with each id
        // taken from the activity's path-to-id map.
        assertTrue(content.startsWith("现场图\n[img:"));
        assertTrue(content.contains("[img:" + activity.uploadSend.get(first.getPath()) + "]"));
        assertTrue(content.contains("[img:" + activity.uploadSend.get(second.getPath()) + "]"));
        // The uploaded image is really on the server: fetching it by id answers 200.
        assertEquals(200, ((java.net.HttpURLConnection) new java.net.URL("http://api.example/img/show?id=" + activity.uploadSend.get(first.getPath()))
                .openConnection()).getResponseCode());
    }

    @Test
    public void replyWithARecordedClip() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        PopupWindow recording = record(activity);
        assertTrue(recording.isShowing());
        // Just over a second, so the clip counts as one second long (xlen 1).
        Thread.sleep(1100);
        recording.getContentView().findViewById(R.id.send).performClick();
        waitUntil(() -> activity.group.audio_id != null);
        assertEquals(1, activity.group.xlen);

        activity.group.sendBtn.performClick();
        toast("评论成功");
        LbbsPostReplyInfo reply = activity.replysList.get(activity.replysList.size() - 1);
        // A saved clip gets a real id rather than 0, and the server stores the same id on the
        // reply.
        assertFalse("0".equals(reply.xid));
        assertEquals(1, reply.xlen);
        Map<?, ?> stored = (Map<?, ?>) field("1002", "replies").get(field("1002", "replies").size() - 1);
        assertEquals(reply.xid, stored.get("xid"));
    }

    @Test
    public void aClipUnderASecondIsRefusedAndTheCounterResets() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1002");
        PopupWindow recording = record(activity);
        // Sending at once gives a clip shorter than a second: it is refused with a toast, no audio
        // id is kept and the timer text resets to zero.
        recording.getContentView().findViewById(R.id.send).performClick();
        toast("保存语音失败.原因:录音时间太短");
        assertNull(activity.group.audio_id);
        assertEquals("已录0秒..", text(recording.getContentView(), R.id.now_time));
    }

    @Test
    public void theBoardColourGoesToThePaintBoard() throws Exception {
        final LbbsPostViewActivity activity = open("1002");
        activity.findViewById(R.id.posted_rl).performClick();
        // The paint button reveals the paint board; its colour button opens a dialog whose content
        // view holds a grid of three colours.
        activity.findViewById(R.id.dw_paint_btn).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.paint_board_area).getVisibility());
        activity.findViewById(R.id.paint_board_color_btn).performClick();
        com.eltevio.dgc.widget.BgColorDialog dialog = (com.eltevio.dgc.widget.BgColorDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        GridView colors = (GridView) ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, colors.getAdapter().getCount());
        // Picking colour 1 closes the dialog and sets that colour as the board's background.
        colors.performItemClick(colors.getAdapter().getView(1, null, colors), 1, 1);
        assertFalse(dialog.isShowing());
        assertEquals(0xFFFFF9C4, ((android.graphics.drawable.ColorDrawable) activity.group.paintBoardView.getBackground()).getColor());
    }

    @Test
    public void subReplyAppearsUnderItsReply() throws Exception {
        logIn(WANG, "111111");
        final LbbsPostViewActivity activity = open("1003");
        // Reply 4001 comes first in replysList, so its sub-replies are read from index 0.
        row(activity, "4001").findViewById(R.id.reply_btn).performClick();
        dialog(activity, "学到了");
        toast("评论成功！");
        final LbbsPostReplyInfo reply = activity.replysList.get(0);
        assertEquals("学到了", reply.list.get(0).content);
        ListView subs = (ListView) row(activity, "4001").findViewById(R.id.reply_sub_ilv);
        // The sub-reply list under the parent row shows the new entry's time label, and the server
        // stores exactly one sub-reply on the first reply.
        assertEquals("刚刚", text(subs.getAdapter().getView(0, null, subs), R.id.sub_comment_time_tv));
        assertEquals(1, ApiServer.listOf((Map<String, Object>) field("1003", "replies").get(0), "subs").size());
    }

    @Test
    public void authorEditsAndDeletesReplies() throws Exception {
        // Logged in as the post's author, whose reply rows offer edit and delete buttons.
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1003");
        row(activity, "4001").findViewById(R.id.reply_edit_btn).performClick();
        dialog(activity, "补充：要有扫地杆和剪刀撑");
        toast("保存修改成功！");
        assertEquals("补充：要有扫地杆和剪刀撑", ((Map<?, ?>) field("1003", "replies").get(0)).get("content"));

        // Deleting asks for confirmation; afterwards the page list and the server each keep one
        // reply.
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
        // Deleting the post closes the page and removes its record from the server.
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
        // The menu's edit item starts EditPostActivity for a result; passing RESULT_EDITED back
        // makes the page reload the post, which shows when loading ends and the subject carries
        // the new suffix.
        activity.popMenu.getContentView().findViewById(R.id.post_bj_btn).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        final EditPostActivity editor = Robolectric.buildActivity(EditPostActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.edit_post_title)).setText("脚手架搭设要点（修订）");
        editor.findViewById(R.id.edit_post_save).performClick();
        waitUntil(() -> editor.isFinishing());
        assertEquals(EditPostActivity.RESULT_EDITED, shadowOf(editor).getResultCode());
        shadowOf(activity).receiveResult(edit, EditPostActivity.RESULT_EDITED, shadowOf(editor).getResultIntent());
        waitUntil(() -> !activity.bLoading && text(activity.topAreaView, R.id.subject).endsWith("（修订）"));
        assertEquals("脚手架搭设要点（修订）", post("1003").get("subject"));
    }

    @Test
    public void theHeadersEditButtonOpensTheEditor() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1003");
        Object subject = post("1003").get("subject");
        // The new subject is written to the server, so the finally block restores the old one for
        // other tests.
        try {
            activity.topAreaView.findViewById(R.id.edit_post).performClick();
            // The header button starts LbbsPostEditActivity with a plain start, not for a result,
            // so the test checks the server record.
            Intent edit = shadowOf(activity).getNextStartedActivity();
            final LbbsPostEditActivity editor = Robolectric.buildActivity(LbbsPostEditActivity.class, edit).setup().get();
            assertEquals(subject, ((EditText) editor.findViewById(R.id.edit_post_title)).getText().toString());
            ((EditText) editor.findViewById(R.id.edit_post_title)).setText("立杆间距");
            editor.findViewById(R.id.edit_post_save).performClick();
            waitUntil(() -> editor.isFinishing());
            assertEquals("立杆间距", post("1003").get("subject"));
        } finally {
            post("1003").put("subject", subject);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void followTogglesTheChannelAndSavesTheList() throws Exception {
        logIn("13800000001", "123456");
        final LbbsPostViewActivity activity = open("1002");
        // The user's saved channel list carries a version number that grows by one with each save.
        final Map<String, Object> saved = Harness.server().find("user_channel_lists", "uid", "13800000001");
        final int ver = ((Number) saved.get("ver")).intValue();
        Object list = saved.get("list");
        try {
            assertEquals("已关注", text(activity.topAreaView, R.id.focus_tips));
            // Unfollowing changes the label at once and broadcasts the channel-list refresh action
            // with op set to refresh.
            activity.topAreaView.findViewById(R.id.add_pd).performClick();
            assertEquals("关注", text(activity.topAreaView, R.id.focus_tips));
            Intent broadcast = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
            assertEquals(activity.getString(R.string.pindao_list_need_refresh), broadcast.getAction());
            assertEquals("refresh", broadcast.getStringExtra("op"));
            waitUntil(() -> ((Number) saved.get("ver")).intValue() == ver + 1 && !activity.cacheNetApi.isLoading());
            // After the first save the list holds two channels; following again appends channel
            // 102 at index 2.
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
        // Five visitors fill the strip, and the more button opens the full visitor list for this
        // post.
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
        // No logIn call is made, so the page is used as a guest.
        Harness.server();
        final LbbsPostViewActivity activity = open("1002");
        // A guest's like goes straight to the login screen.
        activity.findViewById(R.id.zan_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        final int before = field("1002", "replies").size();
        activity.topAreaView.findViewById(R.id.r_post).performClick();
        dialog(activity, "能带家属吗");
        // A guest's reply asks the user to log in first, and confirming starts the login screen
        // for a result.
        assertEquals("请先登录帐号", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        confirm();
        Intent login = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        logIn(WANG, "111111");
        // After logging in, RESULT_OK is returned; the dialog still holds its text and no pictures
        // are attached, so pressing its button again posts the reply.
        shadowOf(activity).receiveResult(login, android.app.Activity.RESULT_OK, null);
        assertEquals(0, activity.group.pictrueMap.size());
        activity.commReplyDialog.findViewById(R.id.dialog_sure_btn).performClick();
        toast("评论成功");
        assertEquals(before + 1, field("1002", "replies").size());
    }
}
