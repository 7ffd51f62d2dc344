/*
 * Checks where GuidActivity leads at start. On a first run it shows a three-page guide, and on
 * later runs a splash, going to Login, or to Main once logged in. Without a network it says so and
 * goes to Login. Within one test the app keeps its state across starts, so only the first start is
 * the first run.
 */
package com.ralnotia.cp.driver;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ralnotia.cp.driver.activity.GuidActivity;
import com.ralnotia.cp.driver.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppTestBase {

    /** First run: the guide, open button only on page 3 → Login; later runs: splash → Login, or Main once logged in. */
    @Test
    public void launch() {
        GuidActivity a = start(GuidActivity.class);
        ViewPager pager = a.findViewById(R.id.guid_viewpagers);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(View.GONE, a.findViewById(R.id.guid_dakai).getVisibility());
        // Index 2 is the third page, and the open button shows and hides as the current page
        // changes either way.
        pager.setCurrentItem(2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.guid_dakai).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, a.findViewById(R.id.guid_dakai).getVisibility());
        pager.setCurrentItem(2);
        click(a, R.id.guid_dakai);
        waitStarted(LoginActivity.class);
        assertTrue(a.isFinishing());

        GuidActivity splash = start(GuidActivity.class);
        // No pager in the layout marks the splash rather than the guide.
        assertNull(splash.findViewById(R.id.guid_viewpagers));
        waitStarted(LoginActivity.class);
        assertTrue(splash.isFinishing());

        // After a login, the same launch goes to MainActivity.
        logIn();
        start(GuidActivity.class);
        waitStarted(MainActivity.class);
    }

    /** Without a network the splash says so and goes to Login even when logged in. */
    @Test
    public void noNetworkGoesToLogin() {
        logIn();
        // The guide is used up here, so the next start is the splash, the path that checks the
        // network.
        start(GuidActivity.class).finish(); // first run: the guide
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With the default network reported inactive, the splash takes the no-network branch.
        shadowOf(cm).setDefaultNetworkActive(false);
        start(GuidActivity.class);
        waitStarted(LoginActivity.class);
        assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
    }
}
