/*
 * Tests NearbyActivity started with fixed coordinates. It lists shops in range nearest first and
 * filters them by category from a popup menu. It sorts by rating, opens a shop's GarageActivity
 * and dials it, and checks that switching the sort box reloads the list just once. row builds
 * views straight from the adapter instead of using laid-out children. find searches the popup's
 * content view for its ListView.
 */
package com.ralnotia.cp.driver;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralnotia.cp.driver.activity.GarageActivity;
import com.ralnotia.cp.driver.activity.NearbyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NearbyTest extends AppTestBase {

    @Test
    public void listsShopsNearbyFiltersByCategoryAndDialsTheShop() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class)
                .putExtra("lon", 116.404).putExtra("lat", 39.915);
        NearbyActivity a = start(NearbyActivity.class, in);
        ListView list = a.findViewById(R.id.Nearby_listview);
        // nearest first; the shop 5 km away is out of the 3 km range
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(shows(row(list, 0), "顺达汽修厂"));
        assertTrue(shows(row(list, 1), "车之家养护中心"));

        click(a, R.id.Nearby_re_shaixuan);
        // The category menu is a popup window, and its first ListView is found by searching the
        // content view.
        ListView menu = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (menu.getAdapter().getItem(i).toString().equals("保养")) {
                // Only the 保养 entry is clicked, with a freshly built view and position i, as the
                // menu itself would.
                menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            }
        }
        assertEquals("保养", text(a, R.id.Nearby_shaixuan));
        // The category filter leaves one shop.
        waitFor(() -> list.getAdapter().getCount() == 1);
        click(a, R.id.Nearby_ping);
        // Sorting by rating keeps the filter, so the list still has one row.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(shows(row(list, 0), "车之家养护中心"));

        list.performItemClick(row(list, 0), 0, 0);
        Intent garage = waitStarted(GarageActivity.class);
        GarageActivity g = start(GarageActivity.class, garage);
        assertEquals("北京市东城区建国门内大街8号", text(g, R.id.garage_adrss));
        assertEquals("保养、换油、轮胎", text(g, R.id.garage_zhuying));
        assertEquals("车之家养护中心", text(g, R.id.garage_mingzi));
        // In this case garage_name shows the shop's name without its last character.
        assertEquals("车之家养护中", text(g, R.id.garage_name));
        click(g, R.id.garage_lianxi);
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The contact button opens the dialer with the shop's number and does not place the call.
        assertEquals("tel:13900000003", dial.getDataString());
    }

    /** Checking 评价 unchecks 距离 with one reload, by rating, not a second racing one. */
    @Test
    public void switchingTheSortBoxReloadsOnce() throws Exception {
        NearbyActivity a = start(NearbyActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearbyActivity.class)
                .putExtra("lon", 116.404).putExtra("lat", 39.915));
        ListView list = a.findViewById(R.id.Nearby_listview);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // An array, so the anonymous observer can change the count.
        int[] loads = {0};
        list.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        // Clicking 距离 reloads once. Clicking 评价 next must uncheck 距离 and reload only one more
        // time.
        click(a, R.id.Nearby_juli);
        waitFor(() -> loads[0] == 1);
        click(a, R.id.Nearby_ping);
        waitFor(() -> loads[0] >= 2);
        // The pause and the idle let any later replies arrive, so a count of exactly 2 shows that
        // no extra reload followed.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, loads[0]);
        // By rating, 车之家养护中心 comes first, although by distance it is second.
        assertTrue(shows(row(list, 0), "车之家养护中心"));
    }

    private static View row(ListView list, int i) {
        // A null convert view makes the adapter build a new row for position i, so a row can be
        // checked whether or not it is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    private static ListView find(View v) {
        // Depth-first, the first ListView found wins, and null comes back when there is none.
        if (v instanceof ListView) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }
}
