/*
 * Exercises MainActivity for a freshly signed-up user who has one car and an avatar on the server.
 * It checks the profile fields and images, the version dialog, every entry button, an order placed
 * from the form, and an order repeated after an EventBus post. newLoggedIn prepares that user
 * through the server's routes and then logs in through LoginActivity. lastOrder reads index 0 of
 * order/index, which these tests take as the order just placed.
 */
package com.ralnotia.cp.driver;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Spinner;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.activity.MessageActivity;
import com.ralnotia.cp.driver.activity.MyOrderActivity;
import com.ralnotia.cp.driver.activity.NearbyActivity;
import com.ralnotia.cp.driver.activity.Personal_dataActivity;
import com.ralnotia.cp.driver.activity.Pwesonal_cardActivity;
import com.ralnotia.cp.driver.activity.SettingActivity;
import com.ralnotia.cp.driver.activity.ShifuxiangqiangActivity;
import com.ralnotia.cp.driver.activity.VehicleActivity;
import com.ralnotia.cp.driver.modle.MyHui;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends AppTestBase {

    /** A new user with a default car and an avatar, logged in through LoginActivity; its id. */
    private static String newLoggedIn() throws Exception {
        String mobile = newUser();
        String uid = api("site/login", "mobile", mobile, "password", "123456").getJSONObject("data").getString("id");
        // A car created with only a brand and a name; main_car later shows this name.
        api("cars/create", "uid", uid, "brand_id", "1", "car_name", "卡罗拉 1.2T");
        // The avatar URL points at the server's files, and the test expects me.png in main_topic's
        // controller.
        api("member/update", "id", uid, "nickname", "小李", "topic", server.url() + "/files/me.png");
        logIn(mobile);
        return uid;
    }

    private static JSONObject lastOrder(String uid) throws Exception {
        return api("order/index", "uid", uid).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void showsProfileAndOpensEveryEntry() throws Exception {
        newLoggedIn();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(116.404);
        here.setLatitude(39.915);
        // The location simulated before MainActivity starts is what the nearby entry later passes
        // on as lon and lat.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService("location")).simulateLocation(here);
        MainActivity main = start(MainActivity.class);
        assertEquals("小李", text(main, R.id.main_nickname));
        assertEquals("卡罗拉 1.2T", text(main, R.id.main_car));
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.main_topic)).getController().toString().contains("me.png"));
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.main_icon)).getController().toString().contains("icon.png"));
        // The version-update dialog comes up after start, so the latest dialog is polled for its
        // title text.
        waitFor(() -> shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "版本更新提示"));

        int[] ids = {R.id.main_order, R.id.main_message, R.id.main_vehicle, R.id.main_data, R.id.main_card,
                R.id.main_setting, R.id.main_shifu, R.id.main_nearby};
        Class<?>[] screens = {MyOrderActivity.class, MessageActivity.class, VehicleActivity.class,
                Personal_dataActivity.class, Pwesonal_cardActivity.class, SettingActivity.class,
                ShifuxiangqiangActivity.class, NearbyActivity.class};
        Intent started = null;
        for (int i = 0; i < ids.length; i++) {
            while (nextStarted() != null) ;
            click(main, ids[i]);
            started = nextStarted();
            // ids and screens are parallel arrays, so each button must open the screen at the same
            // index.
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        // started is the intent from the last button, main_nearby, which carries the simulated
        // coordinates.
        assertEquals(116.404, started.getDoubleExtra("lon", 0), 1e-9);
        assertEquals(39.915, started.getDoubleExtra("lat", 0), 1e-9);
    }

    @Test
    public void orderFromTheFormShowsInMyOrders() throws Exception {
        String uid = newLoggedIn();
        MainActivity main = start(MainActivity.class);
        Spinner fenlei = main.findViewById(R.id.main_fenlei);
        // Waits until categories have loaded, which means more than one entry, before picking
        // entry 1.
        waitFor(() -> fenlei.getAdapter() != null && fenlei.getAdapter().getCount() > 1);
        fenlei.setSelection(1);
        type(main, R.id.main_remark, "刹车异响");
        click(main, R.id.main_submit);
        waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful order clears the remark field.
        assertEquals("", text(main, R.id.main_remark));
        JSONObject order = lastOrder(uid);
        assertEquals("保养", fenlei.getAdapter().getItem(1));
        // Entry 1, 保养, is stored as cate_id 7 in the order.
        assertEquals(7, order.getInt("cate_id"));
        assertEquals("刹车异响", order.getString("remark"));

        click(main, R.id.main_order);
        MyOrderActivity orders = start(MyOrderActivity.class, waitStarted(MyOrderActivity.class));
        String sn = order.getString("sn");
        // The order list loads asynchronously, and it must show both the remark and the sn the
        // server gave.
        waitFor(() -> shows(orders, "刹车异响") && shows(orders, sn));
    }

    @Test
    public void againShowsTheOrdersGoodsAndPlacesItAgain() throws Exception {
        String uid = newLoggedIn();
        MainActivity main = start(MainActivity.class);
        // Posting MyHui(1) on the default bus makes MainActivity show that order's items and
        // total, with the again button shown and pay hidden.
        EventBus.getDefault().post(new MyHui(1));
        waitFor(() -> shows(main, "机油") && shows(main, "工时费") && shows(main, "180元"));
        assertTrue(main.findViewById(R.id.main_again).isShown());
        assertTrue(!main.findViewById(R.id.main_pay).isShown());

        click(main, R.id.main_again);
        waitFor(() -> "下单成功".equals(ShadowToast.getTextOfLatestToast()));
        // The again button hides once the repeat order succeeds.
        assertTrue(!main.findViewById(R.id.main_again).isShown());
        JSONObject order = lastOrder(uid);
        // The repeated order carries its own cate_id 6 and remark, not the form's values.
        assertEquals(6, order.getInt("cate_id"));
        assertEquals("发动机异响", order.getString("remark"));
    }
}
