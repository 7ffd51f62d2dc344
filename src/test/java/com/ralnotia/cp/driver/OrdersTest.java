/*
 * Robolectric tests drive the order list (MyOrderActivity) and the review screen
 * (EvaluationActivity) against the test server reached through api and server, checking rows,
 * paging, voice playback, the pay and dial intents, reviews and the order-again event. Each test
 * makes a fresh user and orders with the static helpers, then opens the list. open, pullUp and
 * latePullUp count the reply log lines first and wait for that count to grow, so they must run one
 * after another on the test thread. Rows are found by the order's sn among the laid-out children,
 * not by index.
 */
package com.ralnotia.cp.driver;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnotia.cp.driver.activity.EvaluationActivity;
import com.ralnotia.cp.driver.activity.MyOrderActivity;
import com.ralnotia.cp.driver.activity.PayDingActivity;
import com.ralnotia.cp.driver.modle.MyHui;
import com.ralnotia.cp.driver.view.FlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrdersTest extends AppTestBase {

    /**
     * EventBus subscriber that keeps the last MyHui posted while it is registered; the main test
     * registers it only around the order-again tap.
     */
    public static class Again {
        MyHui got;

        @Subscribe
        public void on(MyHui h) {
            // got stays null if nothing is posted, so again.got.getId() would then throw a
            // NullPointerException rather than fail an assertion.
            got = h;
        }
    }

    @Test
    public void listsOrdersPlaysVoicePaysCallsReviewsAndOrdersAgain() throws Exception {
        // Logging in through the screen makes the list open on this user's orders.
        int uid = user(true);
        JSONObject a = order(uid);
        String voice = server.url() + "/files/voice.amr";
        // Order b carries a voice clip on the test server whose length of 5 the row shows as "5
        // ″".
        JSONObject b = order(uid, "voice_url", voice, "voice_length", "5");
        // The confirmed offer of 150 is what the pay button later passes as the money extra.
        price(b, "150");
        // The shadow player needs the clip registered by data source; MediaInfo(1000, 0) makes it
        // 1000 ms long with no preparation delay, so idling one second ends playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(voice)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));

        MyOrderActivity m = open();
        ListView lv = list(m);
        View rb = row(lv, b);
        assertTrue(shows(rb, "李师傅") && shows(rb, "选定师傅") && shows(rb, "5 ″"));
        // The icon's background is an AnimationDrawable only while the clip plays and is swapped
        // back on completion.
        rb.findViewById(R.id.yuyin_bg).performClick();
        View icon = rb.findViewById(R.id.order_list_yuyin);
        assertTrue(icon.getBackground() instanceof AnimationDrawable);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(icon.getBackground() instanceof AnimationDrawable);

        rb.findViewById(R.id.order_list_zhi).performClick();
        Intent pay = waitStarted(PayDingActivity.class);
        assertEquals("150", pay.getStringExtra("money"));
        assertEquals(b.getString("sn"), pay.getStringExtra("sn"));
        // The dial intent carries the fixed number asserted below, not a number from the order.
        rb.findViewById(R.id.order_list_zhong).performClick();
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        View ra = row(lv, a);
        // getPositionForView gives the position in the header-wrapped list; the started intent
        // must still carry a's id.
        lv.performItemClick(ra, lv.getPositionForView(ra), 0);
        Intent in = waitStarted(EvaluationActivity.class);
        assertEquals(a.getInt("id"), in.getIntExtra("id", 0));
        // Robolectric only records started intents, so the screen is started by hand from the
        // recorded one.
        EvaluationActivity e = start(EvaluationActivity.class, in);
        // Order a has no price, so its loaded details show "未支付".
        waitFor(() -> text(e, R.id.evaluation_zhifu).equals("未支付"));
        ((RatingBar) e.findViewById(R.id.evaluation_daxing)).setRating(4);
        FlowLayout tags = e.findViewById(R.id.evaluation_biaoqian);
        // The tags for 4 stars come from the server; two are expected for that score.
        waitFor(() -> tags.getChildCount() == 2);
        tick(tags, "技术好");
        type(e, R.id.evaluation_content, "修得很快");
        click(e, R.id.evaluation_btn);
        waitFor(e::isFinishing);
        // Read back with the ucomment expansion: a reviewed order has status 7 and keeps the
        // ticked tag and the star score.
        JSONObject o = api("order/view", "id", a.getString("id"), "expand", "ucomment").getJSONObject("data");
        assertEquals(7, o.getInt("status"));
        assertEquals("技术好", o.getJSONObject("ucomment").getString("tag"));
        assertEquals(4, o.getJSONObject("ucomment").getInt("score"));
        // The same intent opened again now shows the stored review instead of the form.
        EvaluationActivity v = start(EvaluationActivity.class, in);
        waitFor(() -> shows(v, "已评价"));
        assertTrue(shows(v, "修得很快") && shows(v.findViewById(R.id.evaluation_biaoqians), "技术好"));

        Again again = new Again();
        EventBus.getDefault().register(again);
        // try/finally keeps the default bus from holding this subscriber for later tests.
        try {
            rb.findViewById(R.id.order_list_hui).performClick();
        } finally {
            EventBus.getDefault().unregister(again);
        }
        // The order-again tap posts order b as a MyHui and closes the list.
        assertEquals(b.getInt("id"), again.got.getId());
        assertTrue(m.isFinishing());
    }

    /** Issue 8: after a second page is loaded, a tap and the pay button act on the row shown. */
    @Test
    public void aTapAfterASecondPageActsOnTheRowShown() throws Exception {
        int uid = user(true);
        // Twelve orders fill more than one page of ten, so pullUp appends a second page; first is
        // made last.
        for (int i = 0; i < 11; i++) {
            order(uid);
        }
        JSONObject first = order(uid);
        price(first, "120");
        MyOrderActivity m = open();
        pullUp(m);
        ListView lv = list(m);
        assertEquals(12, count(lv));
        View r = row(lv, first);
        // The row and position are taken from the view, so the activity must read the order from
        // its data as it stands after the second page was added.
        lv.performItemClick(r, lv.getPositionForView(r), 0);
        assertEquals(first.getInt("id"), waitStarted(EvaluationActivity.class).getIntExtra("id", 0));
        r.findViewById(R.id.order_list_zhi).performClick();
        assertEquals("120", waitStarted(PayDingActivity.class).getStringExtra("money"));
    }

    /** Issue 24: a page whose reply comes after 3 s shows under the rows before it, and is judged on itself. */
    @Test
    public void aLatePageShowsUnderTheRowsBefore() throws Exception {
        int uid = user(true);
        for (int i = 0; i < 11; i++) {
            order(uid);
        }
        MyOrderActivity m = open();
        // The first late pull brings the eleventh order under the first ten; the second gets an
        // empty page and must still toast, although its reply comes after the 3 s completion has
        // run.
        latePullUp(m);
        assertEquals(11, count(list(m)));
        latePullUp(m);
        assertEquals("没有更多的订单了", ShadowToast.getTextOfLatestToast());
    }

    /** Issue 24: a row last bound to a reviewed order shows the pay button for the payable order it now holds. */
    @Test
    public void aRecycledRowShowsPayAgain() throws Exception {
        int uid = user(true);
        JSONObject a = order(uid), b = order(uid);
        // The review is stored through the API, so a has no pay button to show.
        api("comment/create", "oid", a.getString("id"), "score", "5");
        price(b, "150");
        ListView lv = list(open());
        View ra = row(lv, a);
        assertEquals(View.GONE, ra.findViewById(R.id.order_list_zhi).getVisibility());
        ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(0, ra, lv);
        assertTrue(shows(ra, b.getString("sn")));
        // Binding must set the button back to VISIBLE, not only hide it.
        assertEquals(View.VISIBLE, ra.findViewById(R.id.order_list_zhi).getVisibility());
    }

    @Test
    public void pagingShowsPlaceholderAndAsksAnEmptyPageAgain() throws Exception {
        int uid = user(true);
        MyOrderActivity none = open();
        assertTrue(shows(none, "暂无订单"));

        // Ten orders fill exactly one page, so the pull up that follows finds an empty second
        // page.
        for (int i = 0; i < 10; i++) {
            order(uid);
        }
        MyOrderActivity m = open();
        assertFalse(shows(m, "暂无订单"));
        pullUp(m);
        assertEquals("没有更多的订单了", ShadowToast.getTextOfLatestToast());
        assertEquals(10, count(list(m)));
        // The toast count is kept to prove that the next pull up shows no toast.
        int toasts = ShadowToast.shownToastCount();
        // the page number went back: the next pull up asks page 2 again, which now holds the oldest order
        order(uid);
        pullUp(m);
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(11, count(list(m)));
    }

    @Test
    public void reviewTagsFollowTheStarsAndTheBoxesTicked() throws Exception {
        JSONObject o = order(user(false));
        // The intent is built by hand, so this user need not be logged in.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class)
                .putExtra("id", o.getInt("id")).putExtra("sn", o.getString("sn"));
        EvaluationActivity e = start(EvaluationActivity.class, in);
        // Submitting with no stars is refused with a toast.
        click(e, R.id.evaluation_btn);
        assertEquals("给一颗星也行", ShadowToast.getTextOfLatestToast());

        RatingBar stars = e.findViewById(R.id.evaluation_daxing);
        FlowLayout tags = e.findViewById(R.id.evaluation_biaoqian);
        stars.setRating(1);
        stars.setRating(2); // dragged on to 2 stars before the tags of 1 came: only those of 2 show
        // Both tag replies are logged under "TAG"; waiting for two makes sure the late reply for 1
        // star has come and been dropped before the chips are counted.
        waitFor(() -> logs("标签onResponse") == 2);
        waitFor(() -> tags.getChildCount() == 2);
        assertTrue(shows(tags, "价格偏高") && shows(tags, "等待较久"));
        tick(tags, "价格偏高");
        // Changing the stars replaces the chips, so the tag ticked under 2 stars is gone and must
        // not be sent.
        stars.setRating(5);
        waitFor(() -> tags.getChildCount() == 3);
        assertFalse(shows(tags, "价格偏高"));
        // "非常专业" is ticked twice, which unticks it, leaving the other two joined by a comma in the
        // order ticked.
        tick(tags, "非常专业");
        tick(tags, "态度热情");
        tick(tags, "价格实惠");
        tick(tags, "非常专业");
        click(e, R.id.evaluation_btn);
        click(e, R.id.evaluation_btn); // a second tap before the reply sends the same tags
        waitFor(e::isFinishing);
        // Both taps get a reply, and the stored tags must still match the expected pair.
        waitFor(() -> logs("评价onResponse") == 2);
        JSONObject c = api("order/view", "id", o.getString("id"), "expand", "ucomment").getJSONObject("data")
                .getJSONObject("ucomment");
        assertEquals("态度热情,价格实惠", c.getString("tag"));
        assertEquals(5, c.getInt("score"));
        // Every stored comment for this order is checked, so a second, different comment from the
        // double tap would fail.
        JSONArray all = api("comment/index", "cuid", "0", "per-page", "100").getJSONArray("data");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("oid") == o.getInt("id")) {
                assertEquals("态度热情,价格实惠", all.getJSONObject(i).getString("tag"));
            }
        }
    }

    /** Issue 24: a stored review whose tags end in a comma shows its tag. */
    @Test
    public void aStoredTagEndingInACommaShows() throws Exception {
        JSONObject o = order(user(false));
        // Made through the API, the stored tag keeps its trailing comma.
        api("comment/create", "oid", o.getString("id"), "score", "4", "tag", "技术好,");
        EvaluationActivity v = start(EvaluationActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EvaluationActivity.class).putExtra("id", o.getInt("id")));
        waitFor(() -> shows(v, "已评价"));
        assertTrue(shows(v.findViewById(R.id.evaluation_biaoqians), "技术好"));
    }

    /** A fresh user's id; logged in through the login screen when asked. */
    private static int user(boolean login) throws Exception {
        // The user's id comes from a login call through the API, whether or not the screen was
        // logged in.
        String mobile = newUser();
        if (login) {
            logIn(mobile);
        }
        return api("site/login", "mobile", mobile, "password", "123456").getJSONObject("data").getInt("id");
    }

    private static JSONObject order(int uid, String... more) throws Exception {
        // p holds the six fixed key/value strings and then the extras, so extras must come in key,
        // value pairs; order(uid, "voice_url", v, "voice_length", "5") sends ten strings.
        String[] p = new String[6 + more.length];
        System.arraycopy(new String[]{"uid", "" + uid, "cate_id", "6", "remark", "发动机异响"}, 0, p, 0, 6);
        System.arraycopy(more, 0, p, 6, more.length);
        return api("order/create", p).getJSONObject("data");
    }

    /** Shop 2's offer at this price taken for the order (status 2). */
    private static void price(JSONObject order, String price) throws Exception {
        // server.offer returns the offer's JSON text; its id is what offer/confirm-fact takes.
        String offer = server.offer(order.getInt("id"), 2, price);
        api("offer/confirm-fact", "id", new JSONObject(offer).getString("id"));
    }

    /**
     * Counts list reply lines under MyOrderActivity.TAG; the log holds the whole test, so callers
     * compare counts before and after.
     */
    private static int replies() {
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(MyOrderActivity.TAG)) {
            n += i.msg.startsWith("订单列表onResponse") ? 1 : 0;
        }
        return n;
    }

    private static MyOrderActivity open() {
        // The count is taken before start so a reply that arrives during start is still seen.
        int n = replies();
        MyOrderActivity m = start(MyOrderActivity.class);
        waitFor(() -> replies() > n);
        return m;
    }

    /** Pull up as the library calls it; its completion runs 3 s after, once the reply is in. */
    private static void pullUp(MyOrderActivity m) {
        int n = replies();
        // The list view is passed just as the library passes it to the listener.
        m.onPullUpToRefresh(m.findViewById(R.id.order_listview));
        waitFor(() -> replies() > n);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Pull up while the server is held busy until the 3 s have passed. */
    private static void latePullUp(MyOrderActivity m) {
        int n = replies();
        // While the test thread holds server's monitor the reply cannot go out, so the 3 s
        // completion runs before it; the final idle runs what the reply posts.
        synchronized (server) {
            m.onPullUpToRefresh(m.findViewById(R.id.order_listview));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        waitFor(() -> replies() > n);
        shadowOf(getMainLooper()).idle();
    }

    private static long logs(String start) {
        // The review screen logs under the tag "TAG", not the list's tag.
        return ShadowLog.getLogsForTag("TAG").stream().filter(l -> l.msg.startsWith(start)).count();
    }

    private static ListView list(MyOrderActivity m) {
        return ((PullToRefreshListView) m.findViewById(R.id.order_listview)).getRefreshableView();
    }

    private static int count(ListView lv) {
        // The wrapped adapter's count leaves out the pull-to-refresh header rows.
        return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The laid out row that shows the order. */
    private static View row(ListView lv, JSONObject order) throws Exception {
        String sn = order.getString("sn");
        // The one-element array lets the lambda hand back the row; if several rows show the sn,
        // the last one is kept.
        View[] r = new View[1];
        waitFor(() -> {
            for (int i = 0; i < lv.getChildCount(); i++) {
                if (shows(lv.getChildAt(i), sn)) {
                    r[0] = lv.getChildAt(i);
                }
            }
            return r[0] != null;
        });
        return r[0];
    }

    private static void tick(FlowLayout tags, String name) {
        // Every child showing the name is clicked, so a second call on the same name clicks it
        // again.
        for (int i = 0; i < tags.getChildCount(); i++) {
            if (shows(tags.getChildAt(i), name)) {
                tags.getChildAt(i).performClick();
            }
        }
    }
}
