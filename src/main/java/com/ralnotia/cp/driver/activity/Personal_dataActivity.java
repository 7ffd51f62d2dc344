/*
 * Lets the user view and edit a personal profile and change the profile picture. onResume fills
 * the form from the "ge" preferences. The edit button posts every field, with the uid from
 * LogUtils, to the profile endpoint; on any response it writes the non-empty values back to "ge"
 * and closes the page. The picture runs through a chain of steps: popup, camera or gallery, system
 * crop, save to playtemp/temp.jpg, upload, then a second post of the returned path as topic.
 * onActivityResult links these steps by request code. The uploaded path is stored as "topic" in
 * "ge", shown in the avatar and posted on the default EventBus as an Imag.
 */
package com.ralnotia.cp.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Imag;
import com.ralnotia.cp.driver.modle.ShangWenJian;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class Personal_dataActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView mBack;
    private SimpleDraweeView mTouxiang;
    private TextView mSex;
    private TextView mPhone;
    private Button mBianji;
    private EditText mCard, mNickName, data_age;
    private EditText mAdd;
    private EditText mQianming;
    private LogUtils logUtils;
    /**
     * Read from the "chang" LogUtils store in initView, with 0 passed as the default. It is
     * appended as &id= to both profile posts.
     */
    private
    int uid;
    private TextView nan;
    private TextView nv;
    private RelativeLayout shangchuang;
    private TextView quxiao;


    //拍照
    private static final int PHOTO_REQUEST_CAREMA = 1;// 拍照
    /**
     * onActivityResult branches on these three request codes in this order, and any other code
     * reaches no branch.
     */
    private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CUT = 3;// 结果
    private Gson gson;
    private ShangWenJian shangWenJian;

    /**
     * getFileName overwrites this on each camera launch with the current milliseconds plus .jpg.
     * Because it is static, the last name is shared across instances.
     */
    private static String PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Assigned only when the camera is launched with storage mounted. onActivityResult reads its
     * length to decide whether a photo was written.
     */
    private File tempFile;
    /**
     * Snapshots of the form, refreshed at the start of every onClick and read later by the save
     * callback.
     */
    String name;
    String card;
    String add;
    String qian;
    String xing;
    String nianling;
    /**
     * Both refer to the "ge" file, which holds the profile fields and the avatar path. The single
     * editor is reused for every write.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor edit;
    /**
     * xingb is the gender chooser and paizhao the camera/gallery chooser. Both are built once in
     * initView and reused each time they are shown.
     */
    private PopupWindow xingb;
    private PopupWindow paizhao;
    /**
     * The fixed file path + "temp.jpg", written by saveFile and sent by the upload. Each new crop
     * replaces the previous picture.
     */
    private File myCaptureFile;
    private String stringUrl="file:///storage/emulated/0/playtemp/temp.jpg";
    /**
     * Directory under external storage root. saveFile creates it with mkdir when missing, which
     * creates only this last level.
     */
    String path = Environment.getExternalStorageDirectory() + "/playtemp/";
    private LinearLayout ss;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // initView runs before preferences is assigned, so it reads "ge" through its own
        // getSharedPreferences call.
        initView();
        preferences = getSharedPreferences("ge", MODE_PRIVATE);
        edit = preferences.edit();

    }

    /**
     * Binds the views, reads uid and makes this activity the click listener for the five page
     * controls. It shows any saved avatar and builds both popups, whose buttons also route to
     * onClick.
     */
    private void initView() {
        ss = (LinearLayout) findViewById(R.id.ss);
        myCaptureFile = new File(path + "temp.jpg");
        shangchuang = (RelativeLayout) findViewById(R.id.shangchuang);
        data_age = (EditText) findViewById(R.id.data_age);
        mBack = (ImageView) findViewById(R.id.data_back);
        mTouxiang = (SimpleDraweeView) findViewById(R.id.data_touxiang);
        mNickName = (EditText) findViewById(R.id.data_name);
        mSex = (TextView) findViewById(R.id.data_sex);
        mPhone = (TextView) findViewById(R.id.data_phone);
        mCard = (EditText) findViewById(R.id.data_card);
        mAdd = (EditText) findViewById(R.id.data_add);
        mQianming = (EditText) findViewById(R.id.data_qianming);
        mBianji = (Button) findViewById(R.id.data_bianji);
        gson = new Gson();
        logUtils = new LogUtils("chang", this);
        uid = (Integer) logUtils.get("uid", 0);
        mBack.setOnClickListener(this);
        mBianji.setOnClickListener(this);
        mTouxiang.setOnClickListener(this);
        shangchuang.setOnClickListener(this);
        ss.setOnClickListener(this);

        SharedPreferences firsttopic = getSharedPreferences("ge", MODE_PRIVATE);

        String topic = firsttopic.getString("topic", null);

        // When "topic" was never stored, no URI is set and the avatar view keeps whatever the
        // layout gives it.
        if (topic != null) {

            Uri uri = Uri.parse(topic);

            mTouxiang.setImageURI(uri);

        }

        initPop();
        initSex();


    }

    /**
     * Builds the gender popup once. Its 男, 女 and cancel entries all route to onClick.
     */
    private void initSex() {
        View view = LayoutInflater.from(this).inflate(R.layout.xingbie, null);
        xingb = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nan = (TextView) view.findViewById(R.id.nan);
        nv = (TextView) view.findViewById(R.id.nv);
        quxiao = (TextView) view.findViewById(R.id.sex_quxiao);
        quxiao.setOnClickListener(this);
        nan.setOnClickListener(this);
        nv.setOnClickListener(this);
        xingb.setFocusable(true);// 这玩意设置了就可以在pop外点击屏幕才能使pop消失
        xingb.setOutsideTouchable(true);// 设置popupwindow外部可点击
        xingb.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * Builds the photo source popup. Its camera, gallery and cancel buttons all route to onClick.
     */
    private void initPop() {


        View view = LayoutInflater.from(this).inflate(R.layout.xiangji_pop, null);
        paizhao = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button xiangji = (Button) view.findViewById(R.id.xiangji);
        Button xiangce = (Button) view.findViewById(R.id.xiangce);
        final Button quxiao = (Button) view.findViewById(R.id.quxiao);
        xiangce.setOnClickListener(this);
        xiangji.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        paizhao.setOutsideTouchable(true);// 设置popupwindow外部可点击
        paizhao.setBackgroundDrawable(new BitmapDrawable());
        paizhao.setFocusable(true); // 设置pop可点击

    }


    @Override
    public void onClick(View v) {
        // This local int shadows the ss layout field inside onClick.
        int ss = 0;
        // Every click, including popup buttons and the back arrow, first copies all form fields
        // into the snapshot fields.
        name = mNickName.getText().toString();
        card = mCard.getText().toString().trim();
        add = mAdd.getText().toString().trim();
        qian = mQianming.getText().toString();
        xing = mSex.getText().toString().trim();
        nianling = data_age.getText().toString();
        switch (v.getId()) {
            case R.id.sex_quxiao:
                xingb.dismiss();
                break;
            case R.id.quxiao:
                paizhao.dismiss();
                break;
            case R.id.ss:

                // mBack is passed only to reach its window. With Gravity.BOTTOM and zero offsets
                // the popup sits at the bottom of the screen.
                xingb.showAtLocation(mBack, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.shangchuang:
                //弹出一个拍照的popwindow
                paizhao.showAtLocation(mBack, Gravity.BOTTOM, 0, 0);

                break;
            case R.id.nan:
                // Picking a gender only sets the code and the label. Nothing is sent until the
                // edit button is pressed.
                sex = 1;
                mSex.setText("男");
                xingb.dismiss();
                break;
            case R.id.nv:
                sex = 2;
                mSex.setText("女");
                xingb.dismiss();
                break;
            case R.id.xiangji:

                //弹出一个相机,预览头像
                paizhao.dismiss();
                Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Without mounted storage no EXTRA_OUTPUT is set but the camera still starts.
                // onActivityResult then shows the no-card toast instead of cropping.
                if (hasSdcard()) {
                    // 创建一个以当前时间为名称的文件

                    tempFile = new File(Environment.getExternalStorageDirectory(), getFileName());
                    // A new file in the storage root named after the current milliseconds, e.g.
                    // <millis>.jpg. tempFile keeps it for onActivityResult.
                    Uri uri = Uri.fromFile(tempFile);
                    takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);// 指定图片输出地址
                }
                startActivityForResult(takeIntent, PHOTO_REQUEST_CAREMA);

                break;
            case R.id.xiangce:
                paizhao.dismiss();

                //选择图片获取路径
                Intent pickintent = new Intent(Intent.ACTION_PICK);
                // A pick restricted to images. Its URI comes back under PHOTO_REQUEST_GALLERY and
                // goes straight to crop.
                pickintent.setType("image/*");
                startActivityForResult(pickintent, PHOTO_REQUEST_GALLERY);
                break;

            case R.id.data_bianji:

                // ss is the gender picked in the popup, else the one the screen shows (0 when none).
                // sex is 1 for 男 and 2 for 女.
                if (sex != 0) {
                    ss = sex;
                } else {
                    ss = "男".equals(xing) ? 1 : "女".equals(xing) ? 2 : 0;
                }
                // uid travels in the query string and the fields as form params. Gender is sent as
                // text: with no popup choice and the label 女, ss becomes 2 and "2" is sent.
                OkHttpUtils.post().url(MyConfig.XIUGAIGEREN + "&id=" + uid)
                        .addParams("gender", "" + ss)
                        .addParams("signature", qian)
                        .addParams("nickname", name)
                        .addParams("address", add)
                        .addParams("card_id", card)
                        .addParams("age", nianling)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Toast.makeText(Personal_dataActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // The body is logged but not parsed, so the stores below depend
                                // only on the snapshot values taken when the button was pressed.
                                Log.e("TAG", "topic: " + response);
                                // Empty fields are skipped, so clearing a field on screen leaves
                                // its earlier stored value in "ge".
                                if (!(name == null | "".equals(name))) {
                                    edit.putString("nickname", name);
                                    edit.commit();
                                }
                                if (!(add == null | "".equals(add))) {
                                    edit.putString("address", add);
                                    edit.commit();
                                }
                                if (!(qian == null | "".equals(qian))) {
                                    edit.putString("signature", qian);

                                    edit.commit();
                                }
                                // The card number is stored only when it is exactly 18 characters.
                                if (!(card == null | "".equals(card)) && card.length() == 18) {
                                    edit.putString("card_id", card);
                                    edit.commit();
                                }
                                // xing comes from a TextView and is never null here. The label
                                // such as 男 is stored rather than the 1/2 code, which matches what
                                // onResume puts back into mSex.
                                if (xing != null) {
                                    edit.putString("gender", xing);
                                    edit.commit();
                                }
                                if (!(nianling == null | "".equals(nianling))) {
                                    edit.putString("nianling", nianling);
                                    edit.commit();
                                }
                                // The page closes only after a response. A failed request shows a
                                // toast and leaves the page open, and nothing is stored.
                                finish();
                            }
                        });
                break;
            case R.id.data_back:
                // The back arrow only asks for confirmation. The dialog's confirm button closes
                // the page without sending the form.
                diaLog();


        }
    }

    String getFileName() {

        PHOTO_FILE_NAME = System.currentTimeMillis() + ".jpg";
        return PHOTO_FILE_NAME;
    }

    /**
     * 0 until the popup is used in this instance of the page. After that the save button prefers
     * it over the label text.
     */
    int sex = 0;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the camera, success is judged by whether tempFile has bytes rather than by
        // resultCode. A capture that wrote nothing therefore skips the crop.
        if (requestCode == PHOTO_REQUEST_CAREMA) {
            if (hasSdcard()) {
                if (tempFile.length() > 0) {
                    crop(Uri.fromFile(tempFile));
                }


            } else {
                Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
            }

        } else {
            // 从相册中获取图片
            if (requestCode == PHOTO_REQUEST_GALLERY) {
                // A cancelled pick returns null data, which skips the crop.
                if (data != null) {
                    Uri uri = data.getData();
                    crop(uri);
                }
            } else {
                // 裁剪裁出来的图片
                if (requestCode == PHOTO_REQUEST_CUT) {
                    if (data != null) {
                        // crop asked for return-data, so the cropped 250x250 bitmap arrives inline
                        // in the "data" extra rather than as a file.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        // The bitmap always overwrites the same playtemp/temp.jpg file. The upload
                        // below runs only if saving it worked.
                        if (!saveFile(bitmap)) {
                            Toast.makeText(this, "未找到存储卡，无法存储照片！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Multipart upload of temp.jpg to FILEURL under the part name "file".
                        OkHttpUtils.post()
                                .addFile("file", myCaptureFile.getName(), myCaptureFile)
                                .url(MyConfig.FILEURL)
                                .build()
                                .execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(Personal_dataActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("TAG", "onResponse: " + response);

                                        // The returned imgPath drives all that follows: the stored
                                        // topic, the avatar, the Imag event and the second post.
                                        // Both the avatar and "topic" change before the profile
                                        // post confirms anything.
                                        shangWenJian = gson.fromJson(response, ShangWenJian.class);
                                        edit.putString("topic", shangWenJian.getData().getImgPath());
                                        edit.commit();

                                        Uri uri = Uri.parse(shangWenJian.getData().getImgPath());

                                        mTouxiang.setImageURI(uri);

                                        EventBus.getDefault().post(new Imag(shangWenJian.getData().getImgPath()));


                                        // This second post attaches the uploaded path to the
                                        // profile as topic. Its reply is only logged and its error
                                        // callback is empty, so the local avatar stays changed
                                        // either way.
                                        OkHttpUtils.post()
                                                .url(MyConfig.XIUGAIGEREN + "&id=" + uid)
                                                .addParams("topic", shangWenJian.getData().getImgPath())
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Call call, Exception e, int id) {

                                                    }

                                                    @Override
                                                    public void onResponse(String response, int id) {
                                                        Log.e("TAG", "aaaonResponse: " + response);
                                                    }
                                                });
                                    }
                                });
                    }
                }
            }

        }


    }

    /**
     * True only when the external storage state is exactly MEDIA_MOUNTED. A read-only mount counts
     * as absent.
     */
    private boolean hasSdcard() {

        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes the bitmap as JPEG at quality 80 into myCaptureFile and returns true. It returns
     * false when the file cannot be opened or written, and onActivityResult then skips the upload.
     */
    public boolean saveFile(Bitmap bm) {

        File dirFile = new File(path);

        if (!dirFile.exists()) {

            dirFile.mkdir();
        }
        Log.e("TAG", "saveFile: " + myCaptureFile.getAbsolutePath());
        try {

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
            return true;

        } catch (FileNotFoundException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds an output the size of the source, with a circle of diameter r in its top-left corner.
     * Pixels outside the circle stay transparent.
     */
    public Bitmap toRoundBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 以较短的边为圆的直径
        int r;
        if (width < height) {
            r = width;
        } else {
            r = height;
        }

        Bitmap output = Bitmap.createBitmap(width,
                height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        // The mask is an r by r square with corner radius r/2, which forms a circle. SRC_IN keeps
        // the bitmap only inside it. The whole source is scaled into the square: a 300x200 source
        // gives r=200, so the image is squeezed to 200x200 inside a 300x200 output.
        final RectF rectF = new RectF(0, 0, r, r);
        canvas.drawRoundRect(rectF, r / 2, r / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rectF, paint);
        return output;
    }


    /**
     * Asks an activity handling com.android.camera.action.CROP for a square 250x250 JPEG with face
     * detection off. The result returns to onActivityResult under PHOTO_REQUEST_CUT.
     */
    private void crop(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 250);
        intent.putExtra("outputY", 250);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", true);
        // 开启一个带有返回值的Activity，请求码为PHOTO_REQUEST_CUT
        startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }


    /**
     * Refills every field from "ge" each time the page resumes. Returning from the camera, gallery
     * or crop therefore also replaces any unsaved edits on screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sharedPreferences = getSharedPreferences("ge", MODE_PRIVATE);
        String nickname = sharedPreferences.getString("nickname", null);
        mNickName.setText(nickname);
        String card_id = sharedPreferences.getString("card_id", null);
        // The literal text "null" is shown as empty for card, address, signature and age.
        // Nickname, gender and mobile are set as stored, and a missing key passes null.
        if ("null".equals(card_id)) {
            mCard.setText("");
        } else {
            mCard.setText(card_id);
        }
        String address = sharedPreferences.getString("address", null);
        if ("null".equals(address)) {
            mAdd.setText("");
        } else {
            mAdd.setText(address);
        }
        String signature = sharedPreferences.getString("signature", null);
        if ("null".equals(signature)) {
            mQianming.setText("");
        } else {
            mQianming.setText(signature);
        }
        String gender = sharedPreferences.getString("gender", null);
        mSex.setText(gender);
        // mobile is only read here. This page never writes it.
        String mobile = sharedPreferences.getString("mobile", null);
        mPhone.setText(mobile);
        String nianling = sharedPreferences.getString("nianling", null);
        if ("null".equals(nianling)) {
            data_age.setText("");
        } else {
            data_age.setText(nianling);
        }
    }

    /**
     * Confirming closes the page without sending the form, and cancelling only closes the dialog.
     */
    public void diaLog() {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否取消保存?");

        //确定按钮，关闭当前页面
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Personal_dataActivity.this.finish();

            }
        });
        //创建消极按钮，点击取消，不做任何操作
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
        // Back opens the same confirm dialog as the back arrow, and super.onKeyDown is not called
        // for any key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            diaLog();
        }
        // Returning false for every key reports it as unhandled.
        return false;
    }
}
