/*
 * Tests the nearby-shop list. setUp starts the local server and plants a last known GPS fix, and
 * open() launches the list with a title and keywords. The activity then queries the server by
 * location, shows nine shops per page and appends another page when scrolled to the end. Its
 * bLoading flag tells the tests when a request is still in flight.
 */
package selnotia.basic;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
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

import java.util.Collections;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {

    @Before
    public void setUp() {
        Harness.server();
        // A fixed fix stamped with the current time, so it reads as fresh; a later check looks for
        // its longitude in the location text.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.40);
        here.setLatitude(39.90);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    static ShopListActivity open(String title, String keywords) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopListActivity.class)
                .putExtra("title", title).putExtra("keywords", keywords);
        return Robolectric.buildActivity(ShopListActivity.class, intent).setup().get();
    }

    @Test
    public void listsNearbyShopsNineAtATimeAndLoadsMoreOnScroll() throws Exception {
        // The server log is kept across tests, so nearby requests are counted from this starting
        // figure.
        int before = Collections.frequency(Harness.server().log, "/shop/nearby");
        final ShopListActivity activity = open("美食", "餐馆");
        final ListView list = (ListView) activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && !activity.bLoading);
        // Nine shops plus one footer row, since the adapter count includes the footer.
        assertEquals(9 + 1, list.getAdapter().getCount());
        ShopItemInfo nearest = (ShopItemInfo) list.getAdapter().getItem(0);
        assertEquals("老王面馆", nearest.getName());
        assertEquals("171米", nearest.getDistance());
        assertTrue(((TextView) activity.findViewById(R.id.gps_info_text)).getText().toString().contains("116.4"));

        // First visible row 5 plus 5 visible rows equals the 10 rows in total, so the footer is on
        // screen and the next page is requested.
        activity.onScroll(list, 5, 5, list.getAdapter().getCount());
        // Three more shops arrive: 12 shops plus the footer make 13, and the server has now seen
        // two nearby requests.
        waitUntil(() -> list.getAdapter().getCount() == 12 + 1 && !activity.bLoading);
        assertEquals(before + 2, Collections.frequency(Harness.server().log, "/shop/nearby"));
        // 8 plus 5 again reaches the end, but after that short page of three the test expects no
        // third request.
        activity.onScroll(list, 8, 5, list.getAdapter().getCount());
        assertEquals(before + 2, Collections.frequency(Harness.server().log, "/shop/nearby"));

        activity.findViewById(R.id.inner_title).performClick();
        // The title dialog shows a channel address built from the title and keywords passed to
        // open().
        assertEquals("cs://生活频道.-1/美食:餐馆//", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void categoryWithoutShopsShowsAnEmptyList() throws Exception {
        final ShopListActivity activity = open("银行", "银行");
        final ListView list = (ListView) activity.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter() != null && !activity.bLoading);
        // The footer wrapper is unwrapped so that only shops are counted, and this category has
        // none.
        assertEquals(0, ((ShopItemAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.load_result).getVisibility());
    }
}
