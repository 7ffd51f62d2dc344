/*
 * Drives the car screens end to end: cars are created through the server's routes, then listed,
 * swiped, tapped and edited in the activities, and both the screen and what cars/index returns are
 * checked. Robolectric only records the starts the app asks for, so each test takes the intent
 * with waitStarted and opens the next screen itself with start(). The helpers row, tap and swipe
 * find a list row by its shown text and act on it as a finger would. prefix drives the
 * plate-prefix spinner, and saveToast reads the one toast that a save click raises.
 */
package com.ralnotia.cp.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralnotia.cp.driver.activity.CheXinxiActivity;
import com.ralnotia.cp.driver.activity.CityActivity;
import com.ralnotia.cp.driver.activity.KuanxingActivity;
import com.ralnotia.cp.driver.activity.PinpaixielieActivity;
import com.ralnotia.cp.driver.activity.ProvinceActivity;
import com.ralnotia.cp.driver.activity.VehicleActivity;
import com.ralnotia.cp.driver.activity.XuancheActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CarsTest extends AppTestBase {

    @Test
    public void listSetDefaultDeleteAndEdit() throws Exception {
        String mobile = newUser();
        String uid = uid(mobile);
        // The two cars differ only in plate, so their rows can be told apart by 京A11111 and
        // 京A22222.
        for (String plate : new String[]{"11111", "22222"}) {
            api("cars/create", "uid", uid, "car_name", "车" + plate, "brand_id", "1", "set_id", "3", "model_id", "7",
                    "plate_pre", "京A", "plate_code", plate, "province", "1", "city", "4", "mileage", "100");
        }
        // The test takes index 1 as the 22222 car. Its id is later compared against the stored
        // default and the edit intent's dd extra.
        int second = cars(uid).getJSONObject(1).getInt("id");
        logIn(mobile);
        VehicleActivity a = start(VehicleActivity.class);
        ListView list = a.findViewById(R.id.vehicle_listview);

        swipe(list, "京A22222", "设为默认");
        // the list reloads: the 默认 badge leaves the first car
        waitFor(() -> !shows(row(list, "京A11111"), "默认"));
        // Setting a default also stores that car's id and name in the "ge" preferences, which are
        // read back here.
        assertEquals(second, a.getSharedPreferences("ge", 0).getInt("carid", 0));
        assertEquals("车22222", a.getSharedPreferences("ge", 0).getString("car", null));
        assertEquals(1, cars(uid).getJSONObject(1).getInt("is_default"));

        swipe(list, "京A11111", "删除");
        waitFor(() -> !shows(list, "京A11111"));
        // The row leaving the list does not show that the server deleted the car, so the server's
        // count is polled on its own.
        waitFor(() -> cars(uid).length() == 1);

        tap(a, R.id.vehicle_listview, "京A22222");
        Intent edit = waitStarted(CheXinxiActivity.class);
        // The edit screen receives the car's id in the dd extra.
        assertEquals(second, edit.getIntExtra("dd", 0));
        CheXinxiActivity c = start(CheXinxiActivity.class, edit);
        assertEquals("22222", text(c, R.id.chexinxi_hao));
        // the prefix the form shows (the car's own) counts without being picked again
        waitFor(() -> ((Spinner) c.findViewById(R.id.chexinxi_chepai)).getOnItemSelectedListener() != null);
        type(c, R.id.chexinxi_hao, "33333");
        type(c, R.id.chexinxi_licheng, "5000");
        click(c, R.id.chexinxi_baocun);
        waitFor(c::isFinishing);
        // After the delete only one car remains, so index 0 is the edited one. plate_pre stays 京A
        // even though the spinner was never touched.
        JSONObject car = cars(uid).getJSONObject(0);
        assertEquals("京A", car.getString("plate_pre"));
        assertEquals("33333", car.getString("plate_code"));
        assertEquals(5000, car.getInt("mileage"));
    }

    @Test
    public void addCarFromBrandToCityClosesTheChain() throws Exception {
        String mobile = newUser();
        logIn(mobile);
        XuancheActivity x = start(XuancheActivity.class);
        // Each tap only asks for the next screen. Keeping every earlier activity in a variable
        // lets the end of the test check that the whole chain finished.
        tap(x, R.id.xuan_che_listview, "大众");
        PinpaixielieActivity p = start(PinpaixielieActivity.class, waitStarted(PinpaixielieActivity.class));
        tap(p, R.id.xilie_listView, "朗逸");
        KuanxingActivity k = start(KuanxingActivity.class, waitStarted(KuanxingActivity.class));
        tap(k, R.id.kuanxing_listView, "1.6L");
        CheXinxiActivity c = start(CheXinxiActivity.class, waitStarted(CheXinxiActivity.class));
        // The form's name joins the picked brand, series and model rows.
        assertEquals("大众朗逸2018款 1.6L 手动风尚版", text(c, R.id.chexinxi_name));

        click(c, R.id.top5);
        ProvinceActivity pr = start(ProvinceActivity.class, waitStarted(ProvinceActivity.class));
        tap(pr, R.id.province_listview, "河北省");
        CityActivity ci = start(CityActivity.class, waitStarted(CityActivity.class));
        tap(ci, R.id.city_listview, "保定市");
        // The city pick returns to the form c, which is polled until its city field shows the
        // province followed by the city.
        waitFor(() -> text(c, R.id.chexinxi_chengshi).equals("河北省保定市"));
        assertTrue(pr.isFinishing() && ci.isFinishing());

        // In the order listed on prefix(), position 3 is 冀F.
        prefix(c, 3);
        type(c, R.id.chexinxi_licheng, "800");
        type(c, R.id.chexinxi_hao, "C8888");
        click(c, R.id.chexinxi_baocun);
        waitFor(c::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Saving a new car closes the brand, series and model screens as well as the form.
        assertTrue(x.isFinishing() && p.isFinishing() && k.isFinishing());
        JSONObject car = cars(uid(mobile)).getJSONObject(0);
        assertEquals("冀F", car.getString("plate_pre"));
        assertEquals("C8888", car.getString("plate_code"));
        assertEquals(800, car.getInt("mileage"));
        // 8, 2 and 7 are the server's ids for the model, province and city rows that were tapped.
        assertEquals(8, car.getInt("model_id"));
        assertEquals(2, car.getInt("province"));
        assertEquals(7, car.getInt("city"));
    }

    @Test
    public void saveChecksMileagePrefixAndPlate() {
        Intent i = new Intent().putExtra("icon", server.url() + "/files/icon.png").putExtra("name", "车");
        // Without a dd extra the form is for a new car. Each saveToast call below expects exactly
        // one toast straight from the click.
        CheXinxiActivity c = start(CheXinxiActivity.class, i);
        assertEquals("请输入行驶里程", saveToast(c));
        type(c, R.id.chexinxi_licheng, "800");
        assertEquals("请选择前缀", saveToast(c));
        // Selecting 0 before 6 makes the move to 6 a real change of selection, so the form sees
        // 请选择 picked again, and it counts as no prefix.
        prefix(c, 0);
        prefix(c, 6);
        assertEquals("请选择前缀", saveToast(c));
        prefix(c, 0);
        assertEquals("请输入车牌号", saveToast(c));
        // Failed checks leave the save button enabled.
        assertTrue(c.findViewById(R.id.chexinxi_baocun).isEnabled());
    }

    @Test
    public void failedUpdateShowsTheErrorAndSaveWorksAgain() {
        // an edit of a car the server no longer has: rc 500 "车辆不存在"
        Intent i = new Intent().putExtra("icon", server.url() + "/files/icon.png").putExtra("name", "车").putExtra("dd", 99999);
        CheXinxiActivity c = start(CheXinxiActivity.class, i);
        type(c, R.id.chexinxi_licheng, "800");
        type(c, R.id.chexinxi_hao, "C8888");
        prefix(c, 0);
        click(c, R.id.chexinxi_baocun);
        // The save button turning enabled again marks that the failed reply has been handled.
        waitFor(() -> c.findViewById(R.id.chexinxi_baocun).isEnabled());
        assertEquals("车辆不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
    }

    private static String saveToast(CheXinxiActivity c) {
        // Comparing the toast count, rather than only the latest text, keeps an older toast from
        // passing as this click's message.
        int shown = ShadowToast.shownToastCount();
        click(c, R.id.chexinxi_baocun);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks a plate prefix as the spinner's drop-down does (京A 京B 冀A 冀F 粤A 粤B, then 请选择). */
    private static void prefix(CheXinxiActivity c, int position) {
        Spinner s = c.findViewById(R.id.chexinxi_chepai);
        // Waits for the activity to attach its listener; without it the selection below would go
        // unseen by the form.
        waitFor(() -> s.getOnItemSelectedListener() != null);
        s.setSelection(position);
        // The condition is true at once, so this only idles the main looper and lets the queued
        // selection callback run.
        waitFor(() -> true);
    }

    private static String uid(String mobile) throws Exception {
        return api("site/login", "mobile", mobile, "password", "123456").getJSONObject("data").getString("id");
    }

    private static JSONArray cars(String uid) {
        try {
            return api("cars/index", "uid", uid).getJSONArray("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static View row(ListView list, String s) {
        waitFor(() -> shows(list, s));
        int i = 0;
        // Only laid-out children are searched. The loop cannot run past the end, because the wait
        // above proved that some child shows s.
        while (!shows(list.getChildAt(i), s)) {
            i++;
        }
        return list.getChildAt(i);
    }

    private static void tap(Activity a, int listId, String s) {
        ListView list = a.findViewById(listId);
        View row = row(list, s);
        // Passes the row's adapter position, as a real tap on that row would.
        list.performItemClick(row, list.getPositionForView(row), 0);
    }

    /** Swipes the row across to show its menu, then clicks the menu button. */
    private static void swipe(ListView list, String s, String button) {
        View row = row(list, s);
        // The vertical middle of the row, so both touch events land on it.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down at x 10 and an up at x 400 with no moves in between open the row's menu.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 400, y, 0));
        waitFor(() -> shows(row(list, s), button));
        // The row is looked up again because the list may have rebuilt its children. Its child 1
        // holds the menu buttons.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) row(list, s)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (shows(buttons.getChildAt(i), button)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }
}
