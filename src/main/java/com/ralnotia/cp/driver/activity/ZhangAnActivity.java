/*
 * Resets an account password with an SMS code. Every click first reads the phone, code and
 * password fields into the name, sms and pwd fields. The code button checks the phone number,
 * starts a 60-second countdown and calls getSms. The submit button checks the phone number and the
 * password, then calls resetPassword, which posts all three values to MyConfig.ZHAOHUI and closes
 * the screen when the reply is not an error.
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
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangAnActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView mBack;
    private Button mModify,mModifyduanxin;
    private CountDownTimerUtils time;
    private EditText mModify_name,mModify_duanxin,mModify_pwd;

    /**
     * Filled from the code field on each click and sent as "code" by resetPassword; it is not
     * checked locally.
     */
    String sms;

    Gson gson;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhang_an);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();

    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.zhangan_back);
        mModify = (Button) findViewById(R.id.zhangan);
        mModifyduanxin = (Button) findViewById(R.id.zhangan_btn_duanxin);
        mModify_name = (EditText) findViewById(R.id.zhangan_phone_name);
        mModify_duanxin = (EditText) findViewById(R.id.zhangan_phone_duanxin);
        mModify_pwd = (EditText) findViewById(R.id.zhangan_phone_pwd);
        mBack.setOnClickListener(this);
        mModify.setOnClickListener(this);
        mModifyduanxin.setOnClickListener(this);
        gson = new Gson();
        // Counts 60000 ms in ticks of 1000 ms, which gives 60 ticks, and is driven through
        // mModifyduanxin.
        time = new CountDownTimerUtils(mModifyduanxin, 60000L, 1000L);

    }
    /**
     * Shared with getSms and resetPassword, which send the values captured by the latest click.
     */
    String name,pwd;

    @Override
    public void onClick(View v) {
        // These fields are refreshed before the switch, even for a back click, so the request
        // methods always see trimmed current input.
        name = mModify_name.getText().toString().trim();
        sms = mModify_duanxin.getText().toString().trim();
        pwd = mModify_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.zhangan_back:
                finish();
                break;
            case R.id.zhangan_btn_duanxin:
                // Empty input is rejected before LogUtils.isMoble is asked whether the number has
                // a valid format.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!LogUtils.isMoble(name)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                } else{
                    // The countdown starts before the request is sent; onError below undoes it if
                    // the network call fails.
                    time.start();
                    getSms();
                }
                break;
            case R.id.zhangan:
                // The phone number is validated again here, because it may have changed since the
                // code was requested.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (!LogUtils.isMoble(name)) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                }else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (pwd != null) {
                    resetPassword();
                }

                break;
        }
    }
    public void getSms() {
        OkHttpUtils.get().
                url(MyConfig.SMS)
                .addParams("mobile",name)
                .addParams("temp","2")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Cancels the countdown and then runs its finish step by hand, so the button is
                // reset right away.
                time.cancel();
                time.onFinish();
                Toast.makeText(ZhangAnActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse");
                try {
                    JSONObject js=new JSONObject(response);
                    int rc=js.getInt("rc");
                    // Any non-zero rc shows the server's errorInfo. A missing key or a body that
                    // is not JSON ends in the catch, and nothing is shown.
                    if (rc != 0) {
                        Toast.makeText(ZhangAnActivity.this, js.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
    }
    /**
     * Sent as a POST; a reply with rc 500 keeps the screen open so the input can be corrected.
     */
    private void resetPassword() {
        OkHttpUtils.post().
                url(MyConfig.ZHAOHUI)
                .addParams("mobile",name)
                .addParams("password", pwd)
                .addParams("code", sms)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ZhangAnActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("找回密码", "onResponse: " + response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // errorInfo is read before rc, so a reply without it throws into the
                            // catch, and the screen stays open with no message.
                            String errorInfo=json.getString("errorInfo");
                            int rc=json.getInt("rc");
                            if (rc == 500) {
                                Toast.makeText(ZhangAnActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                            } else {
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
