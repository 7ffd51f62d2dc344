/*
 * Resets a forgotten password using a phone number, an SMS code and a new password. The code
 * button checks that the number has 11 characters, starts the timer tied to that button, and
 * requests a code. The reset button checks the number and password and posts all three fields.
 * onClick copies the three inputs into name, sms and pwd before every dispatch, and getSms and
 * resetPassword send those fields.
 */
package com.ralnotia.cp.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Login;
import com.ralnotia.cp.driver.utils.CountDownTimerUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Retrievr_pwdActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView mBack;
    private Button mRetrievr;
    private Button mRetriervrduanxin;
    private EditText mRetrievr_name;
    private EditText mRetrievr_duanxin;
    private EditText mRetrievr_pwd;
    /**
     * Built with the SMS button and the values 60000 and 1000. It is started before each code
     * request and stopped early when that request fails.
     */
    private CountDownTimerUtils time;
    String name;
    String sms;
    String pwd;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrievr_pwd);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.Retriervr_back);
        mRetrievr = (Button) findViewById(R.id.Retriervr);
        mRetriervrduanxin = (Button) findViewById(R.id.Retriervr_btn_duanxin);
        mRetrievr_name = (EditText) findViewById(R.id.Retriervr_phone_name);
        mRetrievr_duanxin = (EditText) findViewById(R.id.Retriervr_phone_duanxin);
        mRetrievr_pwd = (EditText) findViewById(R.id.Retriervr_phone_pwd);

        mBack.setOnClickListener(this);
        mRetrievr.setOnClickListener(this);
        mRetriervrduanxin.setOnClickListener(this);
        gson = new Gson();
        time = new CountDownTimerUtils(mRetriervrduanxin, 60000, 1000);
    }


    @Override
    public void onClick(View v) {
        // Inputs are read and trimmed on every click, back included, so the request methods see
        // the values as they were at that click.
        name = mRetrievr_name.getText().toString().trim();
        sms = mRetrievr_duanxin.getText().toString().trim();
        pwd = mRetrievr_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.Retriervr_back:
                finish();
                break;
            case R.id.Retriervr_btn_duanxin:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    // The timer starts before the request, so it already runs while the request is
                    // in flight; getSms stops it again on a network error.
                    time.start();
                    getSms();
                }
                break;
            case R.id.Retriervr:
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (pwd != null) {
                    resetPassword();
                }
                break;
        }
    }

    /**
     * GET to MyConfig.SMS with mobile and temp "2". A transport error cancels the timer and runs
     * its onFinish at once rather than after the full period. A non-zero rc shows the server's
     * errorInfo and leaves the timer running. rc 0 shows nothing, and a reply missing rc or
     * errorInfo is only logged.
     */
    public void getSms() {
        OkHttpUtils
                .get()
                .url(MyConfig.SMS)
                .addParams("mobile", name)
                .addParams("temp", "2")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        time.cancel();
                        time.onFinish();
                        Toast.makeText(Retrievr_pwdActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse");
                        try {
                            JSONObject js = new JSONObject(response);
                            int rc = js.getInt("rc");
                            if (rc != 0) {
                                Toast.makeText(Retrievr_pwdActivity.this, js.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * POST to MyConfig.ZHAOHUI with mobile, the new password and the code. errorInfo is read
     * before rc, so a reply without errorInfo ends in the catch block and only logs. rc 500 shows
     * errorInfo; every other rc is treated as success, showing a toast and closing the screen.
     */
    private void resetPassword() {
        OkHttpUtils
                .post()
                .url(MyConfig.ZHAOHUI)
                .addParams("mobile", name)
                .addParams("password", pwd)
                .addParams("code", sms)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(Retrievr_pwdActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("找回密码", "onResponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            String errorInfo = json.getString("errorInfo");
                            int rc = json.getInt("rc");
                            if (rc == 500) {
                                Toast.makeText(Retrievr_pwdActivity.this,errorInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(Retrievr_pwdActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                                Login login = gson.fromJson(response, Login.class);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
