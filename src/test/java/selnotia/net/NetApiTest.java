/*
 * Checks that NetApi runs one request at a time: a second postApi while the first is in flight
 * returns false and sends nothing. The listener records what updateUi receives. The test waits for
 * that JSON, checks it belongs to the first login, and confirms one new /user/login request in the
 * server log and that loading has ended.
 */
package selnotia.net;

import static com.eltevio.dgc.Harness.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.eltevio.dgc.Harness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import selnotia.jgzp.R;

@RunWith(RobolectricTestRunner.class)
public class NetApiTest {

    @Test
    public void secondPostWhileLoadingIsRefusedAndFirstGetsJson() throws Exception {
        // Counts earlier logins because the server log is shared by all tests.
        int before = java.util.Collections.frequency(Harness.server().log, "/user/login");
        final List<JSONObject> shown = new ArrayList<>();
        NetApi api = new NetApi(RuntimeEnvironment.getApplication());
        api.setListener(new NetApi.NetApiListener() {
            // Returning true from processResult lets the result reach updateUi, which only records
            // it.
            public boolean processResult(JSONObject ret) {
                return true;
            }

            public boolean updateUi(JSONObject ret) {
                shown.add(ret);
                return true;
            }

            public void preLoad() {
            }
        });
        assertTrue(api.postApi(R.string.phone_user_login_url, "phone", "13800000002", "pwd", "654321"));
        // Refused because the first request is still loading; had it gone through, the log count
        // below would rise by 2.
        assertFalse(api.postApi(R.string.phone_user_login_url, "phone", "13800000001", "pwd", "123456"));
        waitUntil(() -> !shown.isEmpty());
        // 李四 belongs to the first phone number, so the result comes from the accepted request.
        assertEquals("李四", shown.get(0).getString("user_name"));
        assertEquals(1, java.util.Collections.frequency(Harness.server().log, "/user/login") - before);
        // Loading is over once the result has been delivered, so a new request would be accepted.
        assertFalse(api.isLoading());
    }
}
