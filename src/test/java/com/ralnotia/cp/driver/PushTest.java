/*
 * Tests check that JPush custom messages broadcast to the app reach MainActivity: "offer" messages
 * add offer rows to main_list and a "bill" message shows its items and a pay button. push builds
 * the broadcast the push service would send, and the test server makes the offers whose JSON is
 * sent as the message. Payment's success comes from Payment.setPaid, which the bill test resets in
 * finally, and the test instance counts Zhifuwan events while registered.
 */
package com.ralnotia.cp.driver;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.ralnotia.cp.driver.activity.MoneyActivity;
import com.ralnotia.cp.driver.activity.NearbayXiangActivity;
import com.ralnotia.cp.driver.activity.PayDingActivity;
import com.ralnotia.cp.driver.modle.Zhifuwan;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import pay.Payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PushTest extends AppTestBase {

    /**
     * Counts Zhifuwan events delivered while the test is registered.
     */
    private int paidEvents;

    @Subscribe
    public void onPaid(Zhifuwan z) {
        paidEvents++;
    }

    /** A JPush custom message as the push service broadcasts it to the app's receiver. */
    private static void push(String title, String message) {
        Intent i = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        // Category and package are the app's own package name, so the broadcast reaches its
        // receiver.
        i.addCategory("com.ralnotia.cp.driver");
        i.setPackage("com.ralnotia.cp.driver");
        i.putExtra(JPushInterface.EXTRA_TITLE, title);
        i.putExtra(JPushInterface.EXTRA_MESSAGE, message);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
    }

    private static void clickInRow(Activity a, int row, int id) {
        ((ListView) a.findViewById(R.id.main_list)).getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void pushedOffersAreShownAndOneIsConfirmed() throws Exception {
        // The user is never logged in on the screen; only the id is needed for the order.
        String uid = api("site/login", "mobile", newUser(), "password", "123456").getJSONObject("data").getString("id");
        MainActivity main = start(MainActivity.class);
        String oid = api("order/create", "uid", uid, "cate_id", "6", "remark", "轮胎漏气").getJSONObject("data").getString("id");
        // Offers from shops 2 and 3 at 300 and 260 become rows 0 and 1.
        push("offer", server.offer(Integer.parseInt(oid), 2, "300"));
        push("offer", server.offer(Integer.parseInt(oid), 3, "260"));
        waitFor(() -> shows(main, "王师傅") && shows(main, "260 元") && shows(main, "李师傅") && shows(main, "备注 : 轮胎漏气"));

        while (nextStarted() != null) ;
        clickInRow(main, 1, R.id.orders_tupian);
        Intent shop = waitStarted(NearbayXiangActivity.class);
        // Row 1 is shop 3's offer, so the shop screen gets id 3 and score 5.
        assertEquals(3, shop.getIntExtra("id", 0));
        assertEquals(5, shop.getIntExtra("score", 0));
        clickInRow(main, 1, R.id.orders_lianxi);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13900000003"), dial.getData());

        // Shop 4's offer with its id set to 0 is refused on confirm, and the rows are kept.
        push("offer", new JSONObject(server.offer(Integer.parseInt(oid), 4, "200")).put("id", 0).toString());
        waitFor(() -> shows(main, "赵师傅"));
        clickInRow(main, 2, R.id.orders_queren);
        waitFor(() -> "报价不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shows(main, "王师傅"));
        // Confirming shop 3's offer sets the order to status 2 with rid 3 and price 260, and
        // clears the offer rows.
        clickInRow(main, 1, R.id.orders_queren);
        waitFor(() -> "已选定修理厂".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(shows(main, "王师傅"));
        JSONObject order = api("order/view", "id", oid).getJSONObject("data");
        assertEquals(2, order.getInt("status"));
        assertEquals(3, order.getInt("rid"));
        assertEquals("260", order.getString("price"));
    }

    @Test
    public void pushedBillIsPaidOnlyWhenThePaymentGoesThrough() throws Exception {
        MainActivity main = start(MainActivity.class);
        // The bill total is 380, that is 2 × 150 plus 1 × 80.
        push("bill", "{\"money\":\"380\",\"items\":[{\"good_name\":\"刹车片\",\"good_num\":\"2\",\"good_price\":\"150\"},"
                + "{\"good_name\":\"工时费\",\"good_num\":\"1\",\"good_price\":\"80\"}]}");
        waitFor(() -> shows(main, "刹车片") && shows(main, "150元") && shows(main, "工时费"));
        assertTrue(main.findViewById(R.id.main_pay).isShown());

        click(main, R.id.main_pay);
        // The recorded intent is started by hand, as started intents are only recorded.
        MoneyActivity money = start(MoneyActivity.class, waitStarted(MoneyActivity.class));
        assertEquals("支付 380", text(money, R.id.text_money));
        type(money, R.id.money, "380");
        click(money, R.id.money_next);
        PayDingActivity pay = start(PayDingActivity.class, waitStarted(PayDingActivity.class));
        assertEquals("380元", text(pay, R.id.pay_money));

        EventBus.getDefault().register(this);
        try {
            click(pay, R.id.pay_zhifu);
            // While Payment reports unpaid, the screen toasts, stays open and posts nothing.
            assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
            assertFalse(pay.isFinishing());
            assertEquals(0, paidEvents);
            // Once paid, the screen finishes, one Zhifuwan is posted, and the main screen drops
            // the bill and hides its pay button.
            Payment.setPaid(true);
            click(pay, R.id.pay_zhifu);
            assertTrue(pay.isFinishing());
            assertEquals(1, paidEvents);
            assertFalse(shows(main, "刹车片"));
            assertFalse(main.findViewById(R.id.main_pay).isShown());
        } finally {
            Payment.setPaid(false);
            EventBus.getDefault().unregister(this);
        }
    }
}
