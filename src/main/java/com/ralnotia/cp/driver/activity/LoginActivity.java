/*
 * Login screen. onCreate reads the push registration id from JPushInterface and stores it in the
 * "APP" preferences, and onStart reads it back into registrationIDs. The login button checks the
 * phone field (non-empty, exactly 11 characters) and the password. It then posts mobile, password,
 * type "1" and a device code to MyConfig.LOGING behind a progress dialog. On success, it stores
 * uid and isLogin through the "chang" LogUtils store, writes profile fields to the "ge"
 * preferences, opens MainActivity and finishes. The other two buttons open ZhuceActivity and
 * Retrievr_pwdActivity, and a phone number passed as the "aa" extra through onNewIntent is put
 * into the phone field in onResume.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.ralnotia.cp.driver.MainActivity;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.ralnotia.cp.driver.view.CustomProgressDialog;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AutoLayoutActivity implements View.OnClickListener {

    private Button mLogin;
    public static final String TAG = LoginActivity.class.getSimpleName();
    private Button mZhuce;
    private Button mZhaohui;
    private EditText mLogin_name;
    private EditText mLogin_pwd;
    private LogUtils logutil;
    /**
     * Editor for the "ge" preferences, created in initView and used in the login callback. It is a
     * different object from the local editor of the "APP" preferences in onCreate.
     */
    private SharedPreferences.Editor edit;
    String name;
    String pwd;
    /**
     * Id from this launch. registrationIDs below holds the value read back from "APP" preferences
     * in onStart.
     */
    String registrationID;
    String registrationIDs;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        registrationID = JPushInterface.getRegistrationID(getApplicationContext());
        SharedPreferences sharedPreferences = getSharedPreferences("APP", MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("registrationID",registrationID);
        edit.commit();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Set only when an existing instance receives a new intent. onResume runs after
        // onNewIntent, so the number reaches the field at once.
        phone = intent.getStringExtra("aa");
        Log.e(TAG, "onCreate: "+phone );
    }

    @Override
    protected void onStart() {
        super.onStart();
        SharedPreferences sh = getSharedPreferences("APP",MODE_PRIVATE);
        registrationIDs = sh.getString("registrationID", null);

    }

    private void initView() {
        SharedPreferences prefe = getSharedPreferences("ge", MODE_PRIVATE);
        edit = prefe.edit();
        mLogin = (Button) findViewById(R.id.login);
        mZhuce = (Button) findViewById(R.id.login_zhuce);
        mZhaohui = (Button) findViewById(R.id.login_pwd_chongzhi);

        mLogin_name = (EditText) findViewById(R.id.phone_name);
        mLogin_pwd = (EditText) findViewById(R.id.phone_pwd);

        mLogin.setOnClickListener(this);
        mZhuce.setOnClickListener(this);
        mZhaohui.setOnClickListener(this);
        logutil = new LogUtils("chang", this);
    }

    @Override
    public void onClick(View v) {
        // Read and trimmed on every click, including the register and reset buttons, where the
        // values are not used.
        name = mLogin_name.getText().toString().trim();
        pwd = mLogin_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.login:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(LoginActivity.this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                // The rule is exactly 11 characters after trimming. For example, a 10-character
                // entry shows this toast and sends nothing.
                if (name.length() != 11){
                    Toast.makeText(LoginActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(LoginActivity.this, "请填写密码", Toast.LENGTH_SHORT).show();
                    break;
                }
                // When registrationID is null, the click ends here without a request or a message.
                if (name.length() == 11 && pwd != null && registrationID != null) {
                    Login();
                }

                break;
            case R.id.login_zhuce:
                startActivity(new Intent(this, ZhuceActivity.class));
                break;
            case R.id.login_pwd_chongzhi:
                startActivity(new Intent(this, Retrievr_pwdActivity.class));
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (phone!= null){
            mLogin_name.setText(phone);
        }

    }

    /*
        * 登录
        */
    public void Login() {
        // Dismissed on every outcome: network error, rc 500, success and JSON parse failure.
        final CustomProgressDialog dialog = new CustomProgressDialog(this, "正在加载中...",R.drawable.anim);
        dialog.show();
        OkHttpUtils.post()
                .url(MyConfig.LOGING)
                .addParams("mobile", name)
                .addParams("password", pwd)
                .addParams("type", "1")
                .addParams("device_code", registrationID != null ? registrationID : registrationIDs)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.dismiss();
                        Toast.makeText(LoginActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e(TAG, "登录onResponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String errorInfo = json.getString("errorInfo");
                            int rc = json.getInt("rc");
                            // rc 500 is the only failure code. Any other rc is read as success and
                            // requires a data object. A missing errorInfo, rc or data key throws
                            // and goes to the catch block, which closes the dialog and shows the
                            // network message.
                            if (500 == rc) {
                                dialog.dismiss();
                                Toast.makeText(LoginActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                JSONObject data = json.getJSONObject("data");
                                // optInt yields 0 when "id" is missing, and that 0 is stored as
                                // uid.
                                int uid = data.optInt("id");
                                // GuidActivity reads isLogin from this same "chang" store. The
                                // logged-in id replaces any stored one.
                                //存储用户的id
                                logutil.put("uid", uid);
                                //存储登录状态
                                logutil.put("isLogin", true);
                                edit.putString("nickname",data.optString("nickname"));
                                String sex = null;
                                // Only 1 and 2 are written. Any other value leaves whatever gender
                                // "ge" already holds.
                                int gender = data.optInt("gender");
                                if (gender == 1){
                                    sex = "男";
                                    edit.putString("gender",sex);
                                }else if (gender == 2){
                                    sex = "女";
                                    edit.putString("gender",sex);
                                }
                                edit.putString("card_id",data.optString("card_id"));
                                String qian = data.optString("signature");
                                edit.putString("signature", qian);
                                // Stored as a string under "nianling". The keys below rename
                                // server fields: car to "carid", car_name to "car", car_icon to
                                // "icon", paper1 to "xingshi" and paper2 to "shenfen".
                                edit.putString("nianling", String.valueOf(data.optString("age")));
                                edit.putString("address", data.optString("address"));
                                edit.putString("mobile", data.optString("mobile"));
                                edit.putString("topic", data.optString("topic"));
                                edit.putInt("carid", data.optInt("car"));
                                edit.putString("car", data.optString("car_name"));
                                edit.putString("icon",data.optString("car_icon"));
                                edit.putString("xingshi", data.optString("paper1"));
                                edit.putString("shenfen", data.optString("paper2"));
                                // commit writes the profile synchronously before MainActivity is
                                // started.
                                edit.commit();
                                dialog.dismiss();
                                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                // Removes the login screen from the back stack after a successful
                                // login.
                                finish();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                            Toast.makeText(LoginActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
