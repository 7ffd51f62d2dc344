/*
 * Lets the driver attach two document photos to the profile. Each photo is taken with the camera
 * or picked from the gallery, cropped to a 600x600 square, uploaded, and finally saved as a pair
 * of server paths. The xing_btn and jia_btn buttons set picType and open the camera/gallery popup.
 * onActivityResult then passes the pick or shot to startPhotoZoom, and once the crop returns it
 * uploads the cropped file and stores the returned image path in map under key 1 or 2. The save
 * button posts both map entries with the uid and, on success, writes them to the "ge" preferences,
 * from which initView restores the previews and map on the next visit. photoUri, picPath and
 * picType carry state across the separate activity results.
 */
package com.ralnotia.cp.driver.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.ShangWenJian;
import com.ralnotia.cp.driver.modle.Zhengjian;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Pwesonal_cardActivity extends AutoLayoutActivity implements View.OnClickListener {
    private Button mBack;
    private Button mJia;
    private Button mXing;
    private Button mDao;
    private Button mRen;
    private SimpleDraweeView mJia_pictur;
    private SimpleDraweeView mXing_pictur;
    private ImageView mDao_pictur;
    private ImageView mRen_pictur;
    private PopupWindow paizhao;
    public static final int TAKE_PHOTO_CODE = 1;
    public static final int SELECT_PIC_CODE = 2;
    private static final int PHOTO_CROP_CODE = 3;
    /**
     * Which slot the next photo fills: 1 shows in mXing_pictur and stores under map key 1; any
     * other value uses mJia_pictur and key 2. xing_btn sets 1 and jia_btn sets 2 before the popup
     * opens.
     */
    private int picType = 1;
    /**
     * URI of the current image. After a camera shot it first holds the MediaStore row inserted in
     * takePhoto and is then replaced by a file URI; the crop result only checks it for null.
     */
    private Uri photoUri;
    /**
     * File path of the current image. startPhotoZoom rewrites it to the crop output path, and that
     * is the file the crop result decodes and uploads.
     */
    private String picPath;
    private File myCaptureFile;
    private Gson gson;
    private Button Baocun;
    /**
     * Server image paths by slot: key 1 is sent as paper1 and saved as "xingshi", key 2 as paper2
     * and "shenfen". A key is filled only by a restored preference or an upload answered with rc
     * 0, so the save button checks both for null.
     */
    private Map<Integer, String> map = new HashMap<>();
    /**
     * Editor on the "ge" preferences; it is committed only after the server accepts the save.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read in initView from LogUtils under "uid" with default 0, and appended to the save URL as
     * the id parameter.
     */
    private int uid;
    private LogUtils logUtils;
    private String xingshiPath;
    private String shenfenPath;
    private String xingshis;
    private String shenfens;
    private String xingshi;
    private String shenfen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwesonal_card);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        initPop();
    }

    private void initView() {
        SharedPreferences reader = getSharedPreferences("ge", Context.MODE_PRIVATE);
        editor = reader.edit();
        gson = new Gson();
        logUtils = new LogUtils("chang",this);
        uid = (int) logUtils.get("uid", 0);
        Baocun = (Button) findViewById(R.id.card_bianji);
        mJia = (Button) findViewById(R.id.jia_btn);
        mXing = (Button) findViewById(R.id.xing_btn);
        mDao = (Button) findViewById(R.id.dao_btn);
        mRen = (Button) findViewById(R.id.ren_btn);

        mJia_pictur = (SimpleDraweeView) findViewById(R.id.jia_shizheng);
        mXing_pictur = (SimpleDraweeView) findViewById(R.id.xing_shizheng);
        mDao_pictur = (ImageView) findViewById(R.id.dao_shizheng);
        mRen_pictur = (ImageView) findViewById(R.id.ren_shizheng);
        mBack = (Button) findViewById(R.id.card_back);

        Baocun.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mJia.setOnClickListener(this);
        mXing.setOnClickListener(this);
        mDao.setOnClickListener(this);
        mRen.setOnClickListener(this);

        // Restores the last saved pair: a non-empty "xingshi" value fills slot 1 and "shenfen"
        // fills slot 2. Each is shown by parsing it as a URI, so saving again works without a new
        // upload. Missing or empty values leave the slot empty, and save will then ask for it.
        xingshis = reader.getString("xingshi", null);
        if (xingshis != null && !xingshis.isEmpty()) {
            Log.e("TAG", "xingshis-------->: " + xingshis);
            Uri parse = Uri.parse(xingshis);
            mXing_pictur.setImageURI(parse);
            xingshiPath = xingshis;
            Log.e("TAG", "s--------->: " + xingshiPath);
            map.put(1, xingshis);
        }
        shenfens = reader.getString("shenfen", null);
        if (shenfens != null && !shenfens.isEmpty()) {
            Log.e("TAG", "shenfens--->: " + shenfens);
            Uri parse1 = Uri.parse(shenfens);
            mJia_pictur.setImageURI(parse1);
            shenfenPath = shenfens;
            Log.e("TAG", "s1----->: " + shenfenPath);
            map.put(2, shenfens);
        }
    }

    private void initPop() {
        View inflate = LayoutInflater.from(this).inflate(R.layout.xiangji_pop, null);
        // Full-width popup whose camera, gallery and cancel buttons all route to this activity's
        // onClick.
        paizhao = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button mXiangji = (Button) inflate.findViewById(R.id.xiangji);
        Button mXiangce = (Button) inflate.findViewById(R.id.xiangce);
        Button mQuxiao = (Button) inflate.findViewById(R.id.quxiao);
        mXiangce.setOnClickListener(this);
        mXiangji.setOnClickListener(this);
        mQuxiao.setOnClickListener(this);
        paizhao.setOutsideTouchable(true);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        paizhao.setBackgroundDrawable(new BitmapDrawable());
        paizhao.setFocusable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.card_back:
                diaLog();
                break;
            case R.id.card_bianji:
                // The slots are read again at click time, so an upload that finished after the
                // screen opened is included. Slot 1 is checked first, so with both slots empty
                // only the first toast appears.
                xingshiPath = map.get(1);
                shenfenPath = map.get(2);
                Log.e("TAG", "s-----> " + xingshiPath + "s1-------->" + shenfenPath);
                if (xingshiPath == null) {
                    Toast.makeText(this, "请上传您的身份证", Toast.LENGTH_SHORT).show();
                } else if (shenfenPath == null) {
                    Toast.makeText(this, "请上传您的行驶证", Toast.LENGTH_SHORT).show();
                } else {
                    // Sends the server paths, not the local files, as paper1 and paper2, with uid
                    // added to the URL as &id=. optInt returns 0 when rc is absent, so a JSON body
                    // without rc also counts as success. Success commits the pair to the
                    // preferences and closes the screen; any other rc shows a toast and keeps the
                    // screen open, and a body that isn't JSON is only logged.
                    OkHttpUtils
                            .post()
                            .url(MyConfig.XIUGAIGEREN + "&id=" + uid)
                            .addParams("paper1", xingshiPath)
                            .addParams("paper2", shenfenPath)
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(Pwesonal_cardActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        int rc = json.optInt("rc");
                                        Log.e("TAG", "onResponse: " + json);
                                        if (rc == 0) {
                                            editor.putString("xingshi", xingshiPath);
                                            editor.putString("shenfen", shenfenPath);
                                            editor.commit();
                                            finish();
                                        } else {
                                            Toast.makeText(Pwesonal_cardActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                break;
            // picType is set before the popup opens because the crop result, several steps later,
            // uses it to choose the preview and map key.
            case R.id.xing_btn:
                picType = 1;
                // Shown at the bottom of the window; mBack only supplies the window token.
                paizhao.showAtLocation(mBack, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.jia_btn:
                picType = 2;
                paizhao.showAtLocation(mBack, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.xiangji:
                paizhao.dismiss();
                takePhoto();
                break;
            case R.id.xiangce:
                paizhao.dismiss();
                pickPhoto();
                break;
            case R.id.quxiao:
                paizhao.dismiss();
                break;
        }
    }

    private void takePhoto() {
        String state = Environment.getExternalStorageState();
        // Requires mounted external storage. Inserting an empty MediaStore row gives the camera a
        // URI to write the full-size photo to, and photoUri keeps it so the TAKE_PHOTO_CODE result
        // can look up the file path.
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            ContentValues values = new ContentValues();
            photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            startActivityForResult(openCameraIntent, TAKE_PHOTO_CODE);

        } else {
            Toast.makeText(this, "内存卡不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 从图库中获取图片
     */
    private void pickPhoto() {
        // The result comes back as SELECT_PIC_CODE, with the picked image's content URI in the
        // intent data.
        Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
        intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intentFromGallery, SELECT_PIC_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera, gallery or crop step ends here and leaves the slots and
        // previews unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 响应返回结果
        if (requestCode == SELECT_PIC_CODE) {// 如果是直接从相册获取
            // A gallery pick needs a file path as well as a URI, because startPhotoZoom names the
            // crop output after that file. A picture with no path stops here with a toast.
            if (data != null && data.getData() != null) {
                photoUri = data.getData();
                picPath = uriToFilePath(photoUri);
                if (picPath != null) {
                    startPhotoZoom(photoUri, PHOTO_CROP_CODE);
                } else {
                    Toast.makeText(this, "图片选择失败", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, "图片选择失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == TAKE_PHOTO_CODE) {
            // Looks up the file the camera wrote into the row inserted by takePhoto.
            String[] pojo = {MediaStore.Images.Media.DATA};
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(photoUri, pojo, null, null,
                    null);
            // managedQuery hands the cursor to the activity to manage, and it is closed here only
            // below API 14.
            if (cursor != null) {
                int columnIndex = cursor.getColumnIndexOrThrow(pojo[0]);
                cursor.moveToFirst();
                picPath = cursor.getString(columnIndex);
                // 如果是4.0以下版本
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    cursor.close();
                }
            }
            if (picPath != null) {
                // The crop step is given a file URI built from the path rather than the MediaStore
                // URI.
                photoUri = Uri.fromFile(new File(picPath));
                startPhotoZoom(photoUri, PHOTO_CROP_CODE);
            } else {
                Toast.makeText(this, "图片选择失败", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == PHOTO_CROP_CODE) {
            if (photoUri != null) {
                // picPath now names the crop output file set in startPhotoZoom. If the crop wrote
                // nothing, decoding returns null and the result is dropped without a message.
                Bitmap bitmap = BitmapFactory.decodeFile(picPath);
                if (bitmap != null) {
                    myCaptureFile = new File(picPath);
                    // The preview changes at once, but map only changes when the upload answers
                    // with rc 0. Pressing save before then still sends the previous path, or
                    // reports the slot as missing.
                    if (picType == 1) {
                        mXing_pictur.setImageBitmap(bitmap);
                        OkHttpUtils
                                .post()
                                .addFile("file", myCaptureFile.getName(), myCaptureFile)
                                .url(MyConfig.FILEURL)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(Pwesonal_cardActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("TAG", "onResponse: " + response);
                                        // Slot 1's reply is parsed into Zhengjian and slot 2's
                                        // into ShangWenJian. Both supply rc and data.imgPath, and
                                        // imgPath is the value later sent on save.
                                        Zhengjian zhengjian = gson.fromJson(response, Zhengjian.class);
                                        if (zhengjian.getRc() == 0) {
                                            xingshi = zhengjian.getData().getImgPath();
                                            map.put(1, xingshi);
                                        } else {
                                            Toast.makeText(Pwesonal_cardActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });

                    } else {

                        mJia_pictur.setImageBitmap(bitmap);
                        OkHttpUtils
                                .post()
                                .addFile("file", myCaptureFile.getName(), myCaptureFile)
                                .url(MyConfig.FILEURL)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(Pwesonal_cardActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        ShangWenJian shangWenJian = gson.fromJson(response, ShangWenJian.class);
                                        if (shangWenJian.getRc() == 0) {
                                            shenfen = shangWenJian.getData().getImgPath();
                                            map.put(2, shenfen);
                                        } else {
                                            Toast.makeText(Pwesonal_cardActivity.this, "上传失败", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });



                    }
                }

            }
        }
    }

    /**
     * Launches the system crop activity for uri with a 1:1 aspect ratio and a 600x600 JPEG output.
     * return-data is false, so the cropped image is written to the EXTRA_OUTPUT file instead of
     * coming back in the intent. The result arrives under REQUE_CODE_CROP, and both callers pass
     * PHOTO_CROP_CODE.
     */
    private void startPhotoZoom(Uri uri, int REQUE_CODE_CROP) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        //宽高比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        //宽高大小
        intent.putExtra("outputX", 600);
        intent.putExtra("outputY", 600);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        // the cropped picture goes to a file of its own under playtemp, not over the picked one
        File out = new File(Environment.getExternalStorageDirectory() + "/playtemp/", new File(picPath).getName());
        out.getParentFile().mkdirs();
        // Reassigning picPath here is what points the later PHOTO_CROP_CODE branch at the cropped
        // file.
        picPath = out.getPath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("return-data", false);
        startActivityForResult(intent, REQUE_CODE_CROP);           //设置返回的请求码
    }

    /**
     * 将获取到的图片的Uri地址转换成路径
     */
    @SuppressWarnings("deprecation")
    private String uriToFilePath(Uri imgUri) {
        String[] proj = {MediaStore.Images.Media.DATA};// 获取到的图片路径
        Cursor actualimagecursor = managedQuery(imgUri, proj, null, null, null);
        // null when the picture has no file path: no cursor, or no data column
        int actual_image_column_index = actualimagecursor == null ? -1 : actualimagecursor
                .getColumnIndex(MediaStore.Images.Media.DATA);
        if (actual_image_column_index < 0) {
            return null;
        }
        // Returns the DATA value of the first row, which can itself be null.
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor
                .getString(actual_image_column_index);
        return img_path;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Confirms leaving without saving. OK closes the screen without touching the preferences, so
     * uploads that were never saved are lost and the next visit restores the last saved pair.
     * Cancel only closes the dialog.
     */
    public void diaLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否取消保存?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消正在进行的dialog
                dialog.dismiss();
                // 确定
                finish();
            }
        });
        // 取消
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the confirmation dialog instead of closing the screen. super.onKeyDown is not
        // called for any key, and returning false reports the event as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            diaLog();
        }
        return false;
    }
}
