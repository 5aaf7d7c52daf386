/*
 * Robolectric tests of MainActivity's bottom tabs and home grid. They check the pager page, tab
 * icons and colours after taps, and the Intent each grid tile opens.
 */
package com.eltevio.dgc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.eltevio.dgc.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Idling the main looper runs work posted during setup before any checks.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void homeTabIsChosenAndShowsPageZero() {
        MainActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_indicator).getVisibility());
        // Moving away to another tab first shows that tapping home switches back to page 0.
        activity.findViewById(R.id.section_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        // A chosen tab uses the underscore drawable, for example icon2_, and other tabs use the
        // plain one.
        assertEquals(R.drawable.icon2_, shadowOf(activity.findViewById(R.id.section_iv).getBackground()).getCreatedFromResId());
        activity.findViewById(R.id.home_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(R.drawable.icon0_, shadowOf(activity.findViewById(R.id.home_iv).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon1, shadowOf(activity.findViewById(R.id.hot_iv).getBackground()).getCreatedFromResId());
        // The chosen tab's text also turns to the bottom_nav_green colour.
        assertEquals(activity.getResources().getColor(R.color.bottom_nav_green),
                ((TextView) activity.findViewById(R.id.home_tv)).getCurrentTextColor());
    }

    @Test
    public void meTabIsChosenAndShowsItsPage() {
        MainActivity activity = start();
        activity.findViewById(R.id.me_btn_ll).performClick();
        ShadowLooper.idleMainLooper();
        // The me tab is pager page 3, and the previously chosen tab's icon goes back to plain.
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.main_viewpager)).getCurrentItem());
        assertEquals(R.drawable.icon3_, shadowOf(activity.findViewById(R.id.me_iv).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.icon2, shadowOf(activity.findViewById(R.id.section_iv).getBackground()).getCreatedFromResId());
    }

    @Test
    public void homeTilesShowTitlesAndOpenTheirPage() {
        MainActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.gridview);
        // The home grid has 8 tiles; the tile at position 2 is checked for its title and its
        // click.
        assertEquals(8, grid.getAdapter().getCount());
        View tile = grid.getAdapter().getView(2, null, grid);
        assertEquals("招技工", ((TextView) tile.findViewById(R.id.gridview_item_text)).getText().toString());

        grid.performItemClick(tile, 2, 2);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://links.example/Xn65Y", intent.getStringExtra("webview_extra_url"));
        assertEquals("招技工", intent.getStringExtra("webview_extra_title"));
        // Position 2 opens the web page without the load flag, while positions 6 and 7 set it to
        // true.
        assertTrue(!intent.hasExtra("webview_extra_load_flag"));

        // A null view works here, so the click handler relies only on the position.
        grid.performItemClick(null, 6, 6);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("webview_extra_load_flag", false));
        grid.performItemClick(null, 7, 7);
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("webview_extra_load_flag", false));
    }
}
