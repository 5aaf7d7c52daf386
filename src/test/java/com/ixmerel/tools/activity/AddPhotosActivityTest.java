/*
 * Drives the photo picker and its full-screen preview together: the picker lists photos by folder
 * and caps how many can be chosen, the preview is opened with the picker's own intent, and the
 * preview's result is fed back to the picker. What the user does in the preview, unchoosing and
 * rotating, must come back in that result and show in the picker's label and grid.
 */
package com.ixmerel.tools.activity;

import static com.eltevio.dgc.Harness.photo;
import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixmerel.tools.entity.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class AddPhotosActivityTest {

    /**
     * Reads a TextView's text by id; the cast fails if the id names any other kind of view.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void foldersTenthPickAndThePreviewsChoice() throws Exception {
        // Eleven camera photos one second apart plus one photo in a second folder, so the folder
        // list has two entries with different counts.
        for (int i = 0; i < 11; i++) photo("DCIM/Camera", "c" + i + ".png", 1765000000000L + i * 1000);
        photo("Pictures/Saved", "s0.png", 1765000000000L);
        final AddPhotosActivity picker = Robolectric.buildActivity(AddPhotosActivity.class).setup().get();
        final GridView grid = (GridView) picker.findViewById(R.id.add_photos_gv);
        // The grid fills asynchronously, so the test waits for the eleven camera photos; the
        // twelfth photo is in the other folder and must not appear here.
        waitUntil(() -> grid.getAdapter().getCount() == 11);
        assertEquals("Camera", text(picker, R.id.add_photos_folder_tv));
        ListView folders = (ListView) picker.findViewById(R.id.add_photos_lv);
        // Row 1 of the folder list is the second folder, which holds the single extra photo.
        assertEquals("共有1张", ((TextView) folders.getAdapter().getView(1, null, folders).findViewById(R.id.add_photos_lv_pic_num_tv)).getText().toString());

        // Ten taps against a cap of nine: a label of 9/9 shows the tenth pick was refused rather
        // than counted.
        for (int i = 0; i < 10; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.add_photos_item_chose_iv).performClick();
        }
        assertEquals("完成(9/9)", text(picker, R.id.add_photos_data_tv));

        // Tapping the image itself, not its choose icon, opens the preview for a result instead of
        // toggling the choice.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_photos_item_iv).performClick();
        Intent open = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals("add_photos_action", open.getStringExtra("from"));
        // The preview is built from the exact intent the picker started, so it sees the same
        // extras it would get on a device.
        PhotosPreviewActivity preview = Robolectric.buildActivity(PhotosPreviewActivity.class, open).setup().get();
        // The preview opens on the first of eleven photos, and its save action is hidden when it
        // is reached from the picker.
        assertEquals("1/11", text(preview, R.id.preview_photos_num_tv));
        assertEquals(View.GONE, preview.findViewById(R.id.preview_photos_save_tv).getVisibility());
        // Unchooses the current photo, turns it, then steps right, so the counter goes from 1/11
        // to 2/11 and the nine chosen photos become eight.
        preview.findViewById(R.id.preview_photos_chose_iv).performClick();
        preview.findViewById(R.id.preview_photos_rotate_tv).performClick();
        preview.findViewById(R.id.activity_photos_pager_right_iv).performClick();
        assertEquals("2/11", text(preview, R.id.preview_photos_num_tv));
        preview.onBackPressed();
        // Going back sets a result rather than dropping it, and that result lists the eight photos
        // still chosen.
        assertEquals(8, ((List<ImageItem>) shadowOf(preview).getResultIntent().getSerializableExtra("chosen_photos_data")).size());

        // Hands the preview's result to the picker as if the preview had finished, then idles the
        // main looper so the queued UI updates run before the checks.
        shadowOf(picker).receiveResult(open, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        ShadowLooper.idleMainLooper();
        assertEquals("完成(8/9)", text(picker, R.id.add_photos_data_tv));
        // The rotation made in the preview comes back on photo 0 as a 90 degree view rotation.
        assertEquals(90f, grid.getAdapter().getView(0, null, grid).findViewById(R.id.add_photos_item_iv).getRotation(), 0f);
    }
}
