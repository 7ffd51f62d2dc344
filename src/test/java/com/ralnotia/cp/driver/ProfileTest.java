/*
 * Tests cover the profile screens: Personal_dataActivity for fields, gender and avatar, and
 * Pwesonal_cardActivity for two document photos. Pick, camera and crop results are fed by hand
 * with receiveResult against the intents taken from getNextStartedActivityForResult, so each step
 * must be consumed in order. Server state is read through member, local copies from the "ge"
 * preferences. The test instance is itself an EventBus subscriber that records the uploaded
 * avatar's URL.
 */
package com.ralnotia.cp.driver;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.ralnotia.cp.driver.activity.Personal_dataActivity;
import com.ralnotia.cp.driver.activity.Pwesonal_cardActivity;
import com.ralnotia.cp.driver.modle.Imag;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {
    /**
     * volatile so the waiting thread sees the URL written by whichever thread delivers the event.
     */
    private volatile String imag;

    @Subscribe
    public void onImag(Imag event) {
        imag = event.getImaUrl();
    }

    @Test
    public void editFieldsPickGenderAndSave() throws Exception {
        String mobile = newUser();
        logIn(mobile);
        Personal_dataActivity a = start(Personal_dataActivity.class);
        assertEquals(mobile, text(a, R.id.data_phone));
        // The ss popup's nv choice shows "女", which the server stores as gender 2.
        click(a, R.id.ss);
        popup(a).findViewById(R.id.nv).performClick();
        assertEquals("女", text(a, R.id.data_sex));
        type(a, R.id.data_name, "小王");
        type(a, R.id.data_age, "28");
        type(a, R.id.data_card, "110101199001011234");
        type(a, R.id.data_add, "北京市朝阳区");
        type(a, R.id.data_qianming, "慢慢开");
        click(a, R.id.data_bianji);
        waitFor(a::isFinishing);
        JSONObject u = member(mobile);
        assertEquals("小王", u.getString("nickname"));
        assertEquals(2, u.getInt("gender"));
        assertEquals(28, u.getInt("age"));
        assertEquals("110101199001011234", u.getString("card_id"));
        assertEquals("北京市朝阳区", u.getString("address"));
        assertEquals("慢慢开", u.getString("signature"));
        // The gender is kept locally as text and the card id as typed.
        assertEquals("女", a.getSharedPreferences("ge", 0).getString("gender", null));
        assertEquals("110101199001011234", a.getSharedPreferences("ge", 0).getString("card_id", null));

        // saved again without the popup: the gender shown is sent
        Personal_dataActivity b = start(Personal_dataActivity.class);
        type(b, R.id.data_add, "北京市海淀区");
        click(b, R.id.data_bianji);
        waitFor(b::isFinishing);
        JSONObject again = member(mobile);
        assertEquals("北京市海淀区", again.getString("address"));
        // The gender stays 2 when the popup was not used on this visit.
        assertEquals(2, again.getInt("gender"));
    }

    @Test
    public void avatarFromGalleryIsCroppedUploadedAndAnnounced() throws Exception {
        String mobile = newUser();
        logIn(mobile);
        Personal_dataActivity a = start(Personal_dataActivity.class);
        click(a, R.id.shangchuang);
        // The xiangce choice starts an ACTION_PICK whose result leads to a crop of the picked uri.
        popup(a).findViewById(R.id.xiangce).performClick();
        ShadowActivity sa = shadowOf(a);
        Intent pick = sa.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/9");
        sa.receiveResult(pick, RESULT_OK, new Intent().setData(picked));
        Intent crop = sa.getNextStartedActivityForResult().intent;
        assertEquals(picked, crop.getData());
        // Registered only around the crop result, whose upload posts an Imag with the URL.
        EventBus.getDefault().register(this);
        try {
            Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
            // The crop hands back a 250×250 bitmap in the "data" extra.
            sa.receiveResult(crop, RESULT_OK, new Intent().putExtra("data", cropped));
            waitFor(() -> imag != null);
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // The URL is stored as "topic" locally and, once saved, on the server.
        assertEquals(imag, a.getSharedPreferences("ge", 0).getString("topic", null));
        waitFor(() -> imag.equals(member(mobile).optString("topic")));
    }

    @Test
    public void cameraNeedsStorageAndCropsOnlyATakenPhoto() throws Exception {
        Personal_dataActivity a = start(Personal_dataActivity.class);
        ShadowActivity sa = shadowOf(a);
        // With storage removed the capture intent has no EXTRA_OUTPUT, and an OK result only
        // toasts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Intent take = camera(a);
        assertFalse(take.hasExtra(MediaStore.EXTRA_OUTPUT));
        sa.receiveResult(take, RESULT_OK, null);
        assertEquals("未找到存储卡，无法存储照片！", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        take = camera(a);
        Uri photo = take.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // A cancelled capture starts no crop.
        sa.receiveResult(take, RESULT_CANCELED, null);
        assertNull(sa.getNextStartedActivityForResult());
        // The photo file is written before the OK result so the crop has a real file at the output
        // uri.
        image(new File(photo.getPath()));
        sa.receiveResult(take, RESULT_OK, null);
        assertEquals(photo, sa.getNextStartedActivityForResult().intent.getData());
    }

    /** Native graphics decode the cropped photo from its file, as a phone does. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoDocumentPhotosAreUploadedAndSaved() throws Exception {
        String mobile = newUser();
        logIn(mobile);
        Pwesonal_cardActivity a = start(Pwesonal_cardActivity.class);
        // the account has no papers yet (stored as ""): saving with no photo is refused and sends nothing
        click(a, R.id.card_bianji);
        assertEquals("请上传您的身份证", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // a picked picture the media store has no file for is refused
        click(a, R.id.xing_btn);
        popup(a).findViewById(R.id.xiangce).performClick();
        ShadowActivity sa = shadowOf(a);
        // No cursor is set for this uri, so its file path cannot be found.
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(Uri.parse("content://gallery/none")));
        assertEquals("图片选择失败", ShadowToast.getTextOfLatestToast());
        document(a, R.id.xing_btn, "xing.png");
        document(a, R.id.jia_btn, "jia.png");
        // The private map is read by reflection; keys 1 and 2 hold the uploaded paths for the two
        // documents, filled asynchronously.
        Field f = Pwesonal_cardActivity.class.getDeclaredField("map");
        f.setAccessible(true);
        Map<?, ?> uploaded = (Map<?, ?>) f.get(a);
        waitFor(() -> String.valueOf(uploaded.get(1)).endsWith("xing.png") && String.valueOf(uploaded.get(2)).endsWith("jia.png"));
        click(a, R.id.card_bianji);
        waitFor(a::isFinishing);
        JSONObject u = member(mobile);
        // The server stores each paper under /files/ with a prefix before the file name.
        assertTrue(u.getString("paper1").startsWith(server.url() + "/files/") && u.getString("paper1").endsWith("_xing.png"));
        assertTrue(u.getString("paper2").endsWith("_jia.png"));
        // The first paper's URL is copied locally as "xingshi".
        assertEquals(u.getString("paper1"), a.getSharedPreferences("ge", 0).getString("xingshi", null));
    }

    /** Picks a gallery photo (a file the media store knows) for one document and crops it. */
    private static void document(Activity a, int button, String name) throws Exception {
        File file = new File(a.getCacheDir(), name);
        image(file);
        Uri uri = Uri.parse("content://gallery/" + name);
        // Any query on the uri returns a cursor that moves to a first row and gives the file path
        // for every column, as the media store would.
        shadowOf(a.getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public int getColumnIndex(String column) {
                return 0;
            }

            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public String getString(int column) {
                return file.getPath();
            }
        });
        click(a, button);
        popup(a).findViewById(R.id.xiangce).performClick();
        ShadowActivity sa = shadowOf(a);
        sa.receiveResult(sa.getNextStartedActivityForResult().intent, RESULT_OK, new Intent().setData(uri));
        // the crop writes to a file of its own, not over the picked picture
        Intent crop = sa.getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotEquals(uri, out);
        // The crop output is written before the result so native graphics can decode it.
        image(new File(out.getPath()));
        sa.receiveResult(crop, RESULT_OK, null);
    }

    private static Intent camera(Activity a) {
        click(a, R.id.shangchuang);
        popup(a).findViewById(R.id.xiangji).performClick();
        // The capture intent is what the tests later answer with receiveResult.
        Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.getAction());
        return take;
    }

    private static void image(File file) throws Exception {
        // Parent folders are made first, since the camera's output uri may point into a folder not
        // yet made.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The popup window shown last. */
    private static View popup(Activity a) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
        // The popup's view is the last one added to the window manager.
        return views.get(views.size() - 1);
    }

    private static JSONObject member(String mobile) {
        // Checked exceptions are wrapped so member can be called inside waitFor lambdas.
        try {
            return api("site/login", "mobile", mobile, "password", "123456").getJSONObject("data");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
