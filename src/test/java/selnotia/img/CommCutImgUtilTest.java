/*
 * Checks the cut-image loader. getCommBmp returns a placeholder at once and later hands the
 * downloaded bitmap, scaled to the size given to the constructor, to the callback. A second
 * request for the same id is answered from its cache without contacting the server.
 */
package selnotia.img;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.eltevio.dgc.Harness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommCutImgUtilTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    @Test
    public void seedImageComesAtTheAskedSizeThenFromTheCache() throws Exception {
        CommCutImgUtil util = new CommCutImgUtil(RuntimeEnvironment.getApplication(), 60, 40);
        final List<Bitmap> loaded = new ArrayList<>();
        // What the call returns straight away is the default image itself; the real bitmap comes
        // later through loaded::add.
        assertSame(util.DEFAULT_IMG, util.getCommBmp("4", loaded::add));
        waitUntil(() -> !loaded.isEmpty());
        assertEquals(60, loaded.get(0).getWidth());
        assertEquals(40, loaded.get(0).getHeight());

        // The cut-image request count before the repeat call, which must not grow.
        int requests = java.util.Collections.frequency(Harness.server().log, "/img/cut");
        Bitmap again = util.getCommBmp("4", loaded::add);
        assertEquals(60, again.getWidth());
        Thread.sleep(100); // a download, had one been sent, reaches the local server by now
        assertEquals(requests, java.util.Collections.frequency(Harness.server().log, "/img/cut"));
    }

    @Test
    public void unknownIdLeavesTheDefault() throws Exception {
        CommCutImgUtil util = new CommCutImgUtil(RuntimeEnvironment.getApplication(), 60, 40);
        final List<Bitmap> loaded = new ArrayList<>();
        assertSame(util.DEFAULT_IMG, util.getCommBmp("999", loaded::add));
        waitUntil(() -> !loaded.isEmpty());
        // An id the server does not know still triggers the callback, with null, and the caller
        // keeps the default image.
        assertNull(loaded.get(0));
    }
}
