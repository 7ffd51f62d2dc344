/*
 * Tests the messages screen: opening a message, edit mode with ticked rows, cancel, select all,
 * and deleting. Results are checked on screen and against the server's count. messages() creates a
 * logged-in user, has the server send them messages and opens the screen. It also sets the uid
 * field that onServer polls, so each test must call it first.
 */
package com.ralnotia.cp.driver;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralnotia.cp.driver.activity.MessageActivity;
import com.ralnotia.cp.driver.activity.NewCenterActivity;
import com.ralnotia.cp.driver.utils.LogUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTestBase {
    private int uid;

    /** A new user logged in, with messages sent to them in this order (shown newest first), on the Messages screen. */
    private MessageActivity messages(String... titles) throws Exception {
        logIn(newUser());
        // The logged-in user's id is read from the app's "chang" store after login.
        uid = (int) new LogUtils("chang", RuntimeEnvironment.getApplication()).get("uid", 0);
        for (String t : titles) {
            // The list shows newest first, so row 0 is the last title given and titles[0] is the
            // bottom row.
            server.message(uid, t, t + "的内容");
        }
        MessageActivity a = start(MessageActivity.class);
        waitFor(() -> shows(a, titles[0]));
        return a;
    }

    /** Waits until the server holds n messages for the user. */
    private void onServer(int n) {
        waitFor(() -> {
            try {
                return api("message/index", "t_uid", "" + uid).getJSONArray("data").length() == n;
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }

    private static void tap(MessageActivity a, int row) {
        // Clicks by adapter position through the shadow, so the row does not have to be found on
        // screen.
        shadowOf((ListView) a.findViewById(R.id.new_list)).performItemClick(row);
    }

    private static boolean ticked(MessageActivity a, int row) {
        ListView l = a.findViewById(R.id.new_list);
        // Reads the checkbox of a laid-out child, so the row must be on screen.
        return ((CheckBox) l.getChildAt(row).findViewById(R.id.new_checkbox)).isChecked();
    }

    @Test
    public void readAndDeleteMessages() throws Exception {
        MessageActivity a = messages("系统通知", "订单通知");
        // Row 0 is 订单通知, the newer of the two.
        tap(a, 0);
        NewCenterActivity d = start(NewCenterActivity.class, waitStarted(NewCenterActivity.class));
        assertEquals("订单通知的内容", text(d, R.id.Ncenter_new));
        assertTrue(text(d, R.id.Ncenter_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));

        // In edit mode a tap ticks the row instead of opening it.
        click(a, R.id.new_bianji);
        tap(a, 0);
        click(a, R.id.new_deltes);
        waitFor(() -> !shows(a, "订单通知") && shows(a, "系统通知"));
        onServer(1);
    }

    @Test
    public void selectCancelAndSelectAll() throws Exception {
        MessageActivity a = messages("一", "二", "三");
        click(a, R.id.new_bianji);
        tap(a, 0);
        // Tapping row 0 twice unticks it, leaving only row 1 (二) ticked, and no screen is started.
        tap(a, 0);
        tap(a, 1);
        waitFor(() -> !ticked(a, 0) && ticked(a, 1));
        assertNull(nextStarted());
        click(a, R.id.new_deltes);
        waitFor(() -> shows(a, "三") && !shows(a, "二") && shows(a, "一"));

        // cancel drops the picks; taps open messages again
        click(a, R.id.new_bianji);
        tap(a, 0);
        click(a, R.id.new_cancel);
        assertEquals(View.GONE, a.findViewById(R.id.new_delte).getVisibility());
        // After cancel a tap opens the message again, and row 0 is 三.
        tap(a, 0);
        assertEquals("三的内容", nextStarted().getStringExtra("news"));
        click(a, R.id.new_bianji);
        // Deleting with nothing ticked leaves both rows.
        click(a, R.id.new_deltes);
        assertEquals(2, ((ListView) a.findViewById(R.id.new_list)).getAdapter().getCount());

        click(a, R.id.new_bianji);
        // Select all ticks every row, so the delete below empties the list.
        click(a, R.id.new_more);
        waitFor(() -> ticked(a, 0) && ticked(a, 1));
        click(a, R.id.new_deltes);
        waitFor(() -> shows(a, "暂无消息"));
        onServer(0);
        click(a, R.id.new_bianji);
        // With no messages left, edit mode is refused with a toast.
        assertEquals("没有可以编辑的选项", ShadowToast.getTextOfLatestToast());
    }
}
