/*
 * Robolectric test of the photo picker. It writes photos on two days, opens the picker from
 * PostedNewActivity, and checks grouping by day, the nine-photo limit, and the result handed back
 * to the editor.
 */
package com.cyvara;

import static com.eltevio.dgc.Harness.photo;
import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.dgc.activity.PostedNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import selnotia.dbop.SelnotiaDb;
import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class AddPhotosActivityTest {

    /**
     * Timestamp on a December day at 10:00; milliseconds are not reset, which does not affect
     * grouping by day.
     */
    static long at(int day) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.DECEMBER, day, 10, 0, 0);
        return c.getTimeInMillis();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void photosGroupByDayUpToNineAndGoToTheEditor() throws Exception {
        // Seven photos on day 16 and five on day 15, one second apart, so the two groups hold 7
        // and 5.
        for (int i = 0; i < 7; i++) photo("DCIM/Camera", "new" + i + ".png", at(16) + i * 1000);
        for (int i = 0; i < 5; i++) photo("DCIM/Camera", "old" + i + ".png", at(15) + i * 1000);
        PostedNewActivity posted = Robolectric.buildActivity(PostedNewActivity.class).setup().get();
        posted.findViewById(R.id.posted_pic_btn).performClick();
        Intent pick = shadowOf(posted).getNextStartedActivity();
        final AddPhotosActivity picker = Robolectric.buildActivity(AddPhotosActivity.class, pick).setup().get();
        // The picker loads in the background; waiting for the loading view to be GONE makes sure
        // the groups are built.
        waitUntil(() -> picker.findViewById(R.id.add_loading).getVisibility() == View.GONE);

        LinearLayout groups = picker.layout;
        // An exact 720 px width forces the grids to create their child tiles so they can be
        // counted and clicked.
        groups.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        groups.layout(0, 0, 720, groups.getMeasuredHeight());
        assertEquals(2, groups.getChildCount());
        assertEquals("12月16日", text(groups.getChildAt(0), R.id.date));
        assertEquals("12月15日", text(groups.getChildAt(1), R.id.date));
        MyGridView newer = (MyGridView) groups.getChildAt(0).findViewById(R.id.grid);
        MyGridView older = (MyGridView) groups.getChildAt(1).findViewById(R.id.grid);
        assertEquals(7, newer.getChildCount());
        assertEquals(5, older.getChildCount());

        // Selecting the whole newer group takes 7; two older tiles reach the 9 limit, and a third
        // is refused with a toast.
        groups.getChildAt(0).findViewById(R.id.btn_flag).performClick();
        assertEquals("完成(7/9)", picker.checkNum.getText().toString());
        older.getChildAt(0).performClick();
        older.getChildAt(1).performClick();
        assertEquals("完成(9/9)", picker.checkNum.getText().toString());
        older.getChildAt(2).performClick();
        assertEquals("最多只能选9张图片", ShadowToast.getTextOfLatestToast());
        // The editor's list already holds 9 before confirming, so the selection is shared with it.
        assertEquals(9, posted.checkImages.size());

        picker.checkNum.performClick();
        assertTrue(picker.isFinishing());
        assertEquals("已选9张图片", text(posted.getWindow().getDecorView(), R.id.posted_pic_num_tv));
        // old4.png is the latest photo on day 15, so it is the first older tile and was picked;
        // its copy must exist at the loading-image path.
        assertTrue(new File(new SelnotiaDb(posted).getSDCardLoadingImage("old4.png")).exists());
    }
}
