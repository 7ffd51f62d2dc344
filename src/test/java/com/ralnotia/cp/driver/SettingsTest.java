/*
 * Tests drive SettingActivity: the account screen, the market rating link, the agreement and about
 * pages served by the test server, the update check and download, and logout. Dialogs are found
 * through ShadowDialog and pressed with press, which idles the main looper so their listeners run.
 * The seeded server version is changed with server.version and set back to "1.0.1" with flag 1 in
 * finally, which the settings test relies on.
 */
package com.ralnotia.cp.driver;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ralnotia.cp.driver.activity.GuanyuActivity;
import com.ralnotia.cp.driver.activity.LoginActivity;
import com.ralnotia.cp.driver.activity.SettingActivity;
import com.ralnotia.cp.driver.activity.YonghuActivity;
import com.ralnotia.cp.driver.activity.ZhangAnActivity;
import com.ralnotia.cp.driver.service.DownLoadService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    /**
     * The application is used to read the stores and the started services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The update dialog that shows after the given one. */
    private static Dialog nextDialog(Dialog before) {
        // A null before accepts any dialog that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a dialog button (android.R.id.button1 positive, button2 negative); its listener runs from the looper. */
    private static void press(Dialog d, int button) {
        d.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the screen's web view loads, as its server serves it. */
    private static String page(Class<? extends android.app.Activity> cls, int web) throws Exception {
        // The screen is started from its recorded intent, and the URL its web view loaded is
        // fetched with OkHttp to check the served content.
        String url = shadowOf((WebView) start(cls, waitStarted(cls)).findViewById(web)).getLastLoadedUrl();
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void settings() throws Exception {
        logIn(newUser());
        SettingActivity a = start(SettingActivity.class);
        click(a, R.id.zhanghao);
        waitStarted(ZhangAnActivity.class);
        click(a, R.id.haoping);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.ralnotia.cp.driver", rate.getDataString());
        click(a, R.id.xieyi);
        assertTrue(page(YonghuActivity.class, R.id.yonghu_web).contains("<h3>用户协议</h3>"));
        click(a, R.id.guanyu);
        assertTrue(page(GuanyuActivity.class, R.id.guanyu_web).contains("<h3>关于我们</h3>"));

        // the seeded 1.0.1 is newer than the app's 1.0.0: update, download, install
        click(a, R.id.gengxin);
        // The positive button starts DownLoadService with the downloadUrl extra.
        press(nextDialog(null), android.R.id.button1);
        Intent download = shadowOf(app).getNextStartedService();
        String url = server.url() + "/files/app.apk";
        assertEquals(url, download.getStringExtra("downloadUrl"));
        // The service only gets recorded, so it is built and run by hand.
        Robolectric.buildService(DownLoadService.class, download).create().startCommand(0, 1);
        Intent[] install = new Intent[1];
        waitFor(() -> (install[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        // The installed file must hold exactly the bytes the server serves.
        assertArrayEquals(served, Files.readAllBytes(new File(install[0].getData().getPath()).toPath()));

        // log out: stores cleared, Login, Main closed
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        click(a, R.id.set_tuichu);
        press(ShadowDialog.getLatestDialog(), android.R.id.button1);
        waitStarted(LoginActivity.class);
        assertTrue(app.getSharedPreferences("chang", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(app.getSharedPreferences("ge", Context.MODE_PRIVATE).getAll().isEmpty());
        assertTrue(main.get().isFinishing());
        assertTrue(a.isFinishing());
        main.destroy();
    }

    @Test
    public void updateOnlyWhenNewer() {
        SettingActivity a = start(SettingActivity.class);
        try {
            // 0.10.1 is older than 1.0.0, though 0101 is more than 100
            server.version("0.10.1", 2);
            click(a, R.id.gengxin);
            waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(ShadowDialog.getLatestDialog());
            // Reset so the next wait cannot match the old toast.
            ShadowToast.reset();

            // An equal version is not newer either.
            server.version("1.0.0", 2);
            click(a, R.id.gengxin);
            waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(ShadowDialog.getLatestDialog());

            // Flag 1 gives a cancelable dialog whose negative button declines without starting any
            // download.
            server.version("1.0.2", 1);
            click(a, R.id.gengxin);
            Dialog optional = nextDialog(null);
            assertTrue(shadowOf(optional).isCancelable());
            press(optional, android.R.id.button2);
            assertFalse(optional.isShowing());
            assertNull(shadowOf(app).getNextStartedService());

            // Flag 2 gives a dialog that cannot be cancelled and has no negative button.
            server.version("1.1.0", 2);
            click(a, R.id.gengxin);
            Dialog forced = nextDialog(optional);
            assertFalse(shadowOf(forced).isCancelable());
            assertEquals(View.GONE, forced.findViewById(android.R.id.button2).getVisibility());
        } finally {
            // Set back to the seeded version the other tests expect.
            server.version("1.0.1", 1);
        }
    }
}
