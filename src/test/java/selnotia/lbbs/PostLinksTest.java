package selnotia.lbbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;

import com.eltevio.dgc.Harness;
import com.eltevio.dgc.activity.SectionMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Comparator;

import selnotia.basic.ShopListActivity;
import selnotia.emoji.CSProcessor;
import selnotia.jgzp.R;
import selnotia.pindao.PindaoJiaHuashuoActivity;
import selnotia.sns.NearbyUsersActivity;
import selnotia.widget.CommTextView;

@RunWith(RobolectricTestRunner.class)
public class PostLinksTest {

    @Before
    public void setUp() {
        Harness.server();
    }

    /**
     * Depth-first and pre-order: a view is tested before its children, and the first CommTextView
     * whose text contains part is returned; null if the tree has none.
     */
    static CommTextView find(View v, String part) {
        if (v instanceof CommTextView && ((CommTextView) v).getText().toString().contains(part)) return (CommTextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CommTextView found = find(((ViewGroup) v).getChildAt(i), part);
                if (found != null) return found;
            }
        }
        return null;
    }

    static CSProcessor[] spans(CommTextView tv) {
        final Spanned text = (Spanned) tv.getText();
        CSProcessor[] spans = text.getSpans(0, text.length(), CSProcessor.class);
        // getSpans does not promise any order, so the spans are sorted by start to make spans[0]
        // the first link in the text.
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    @Test
    public void eachLinkKindInAReplyOpensItsScreen() throws Exception {
        LbbsPostViewActivity activity = LbbsPostViewActivityTest.open("1005");
        CommTextView tv = find(LbbsPostViewActivityTest.list(activity), "安全帽的事");
        // The displayed text holds only the visible labels, with no link markup left in it.
        assertEquals("看帖 安全帽的事 进频道 招工信息 吃饭 美食:餐馆 关注 关注话说频道 旧页 没有的页面", tv.getText().toString());
        assertTrue(tv.getMovementMethod() instanceof LinkMovementMethod);
        CSProcessor[] spans = spans(tv);
        // Five labels are clickable (安全帽的事, 招工信息, 美食:餐馆, 关注话说频道 and 没有的页面), so five spans are
        // expected.
        assertEquals(5, spans.length);
        assertEquals("正文头  中段  正文尾", activity.replaceCs("正文头 cs://话说.1/L1// 中段 cs://话说.2/L2// 正文尾"));

        spans[0].onClick(tv);
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(LbbsPostViewActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1002", post.getStringExtra("post_id"));

        spans[1].onClick(tv);
        Intent channel = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionMainActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("102", channel.getStringExtra("kind_id"));
        assertEquals("招工信息", channel.getStringExtra("kind_name"));

        spans[2].onClick(tv);
        Intent shops = shadowOf(activity).getNextStartedActivity();
        // The 美食:餐馆 label is split at the colon into the shop list's title and keywords.
        assertEquals(ShopListActivity.class.getName(), shops.getComponent().getClassName());
        assertEquals("美食", shops.getStringExtra("title"));
        assertEquals("餐馆", shops.getStringExtra("keywords"));

        spans[3].onClick(tv);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(PindaoJiaHuashuoActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("user_start", false));

        spans[4].onClick(tv);
        // The last link opens nothing and shows the cs_unexist toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cs_unexist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownKindsStayTextCommonFunctionsResolveByTheirListAndEmojiShow() throws Exception {
        LbbsPostViewActivity activity = LbbsPostViewActivityTest.open("1005");
        CommTextView tv = new CommTextView(activity);
        String plain = "见 cs://广告.7/别点//";
        // An unknown kind such as 广告 gives no link, so the text stays exactly as set.
        tv.setText(plain);
        assertEquals(plain, tv.getText().toString());

        // The 常用功能 kind resolves by its number: 120 opens NearbyUsersActivity, while 160 gets the
        // not-found toast even though a link labelled 关注话说频道 in the reply above opened
        // PindaoJiaHuashuoActivity.
        tv.setText("cs://常用功能.120/附近的人// cs://常用功能.160/关注话说频道//");
        CSProcessor[] spans = spans(tv);
        spans[0].onClick(tv);
        assertEquals(NearbyUsersActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        spans[1].onClick(tv);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.cs_unexist), ShadowToast.getTextOfLatestToast());

        // Only [f001] becomes an image: the span runs from index 1 to 7, the six characters of
        // "[f001]", and "[f199]" stays text.
        tv.setText("好[f001][f199]");
        Spanned emoji = (Spanned) tv.getText();
        ImageSpan[] images = emoji.getSpans(0, emoji.length(), ImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(1, emoji.getSpanStart(images[0]));
        assertEquals(7, emoji.getSpanEnd(images[0]));
    }
}
