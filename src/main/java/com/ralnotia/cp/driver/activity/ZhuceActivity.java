/*
 * Drives the registration screen: it validates the typed phone number and password, requests an
 * SMS code and submits the registration form over HTTP. Each click first copies the trimmed phone,
 * code and password text into the name, sms and pwd fields, and getSms and RegistLog then read
 * those fields when they build their requests. A successful code request starts the countdown on
 * the SMS button. A registration reply whose rc is not 500 saves the returned mobile, nickname and
 * id locally, then hands over to LoginActivity with the phone number.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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

public class ZhuceActivity extends AutoLayoutActivity implements View.OnClickListener {

    private Button mZhuce;//注册
    private ImageView mBack;//返回
    private TextView xiyi;//用户协议
    private Button mDuanxin;//短信
    private EditText mZhuce_name;//注册手机号
    private EditText mZhuce_pwd;//注册密码
    private EditText mZhuceDuanxin;//注册短信
    String name;
    String sms;
    String pwd;
    /**
     * Countdown bound to the SMS button, built in initView with a 60000 ms total and a 1000 ms
     * step. getSms starts it only after the server answers rc 0.
     */
    private CountDownTimerUtils time;
    private Gson gson;
    private LogUtils logutil;
    /**
     * Preferences file "ge" and its editor, both opened once in initView. RegistLog writes mobile
     * and nickname through edit, and they are stored only when commit runs.
     */
    SharedPreferences preferences;
    SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhece);
        // Lets the layout draw underneath a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        preferences = getSharedPreferences("ge", Context.MODE_PRIVATE);


        edit = preferences.edit();
        //注册按钮
        mZhuce = (Button) findViewById(R.id.zhuce);
        //用户服务协议
        xiyi = (TextView) findViewById(R.id.zhuce_xi);
        //返回
        mBack = (ImageView) findViewById(R.id.Zhuce_back);
        //短信按钮
        mDuanxin = (Button) findViewById(R.id.zhuce_btn_duanxin);
        //注册手机号
        mZhuce_name = (EditText) findViewById(R.id.zhuce_phone_name);
        //注册密码
        mZhuce_pwd = (EditText) findViewById(R.id.zhuce_phone_pwd);
        //注册短信
        mZhuceDuanxin = (EditText) findViewById(R.id.zhuce_phone_duanxin);
        mZhuce.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mDuanxin.setOnClickListener(this);
        xiyi.setOnClickListener(this);

        gson = new Gson();
        time = new CountDownTimerUtils(mDuanxin, 60000, 1000);
        logutil = new LogUtils("chang", this);
    }

    @Override
    public void onClick(View v) {
        // These are read before the switch, so every click refreshes name, sms and pwd, including
        // back and the agreement link. The network calls use the values seen at click time.
        name = mZhuce_name.getText().toString().trim();
        sms = mZhuceDuanxin.getText().toString().trim();
        pwd = mZhuce_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.Zhuce_back:
                finish();
                break;
            case R.id.zhuce_btn_duanxin:
                //如果手机号为空，弹出
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

                } else {
                    getSms();
                }
                break;
            case R.id.zhuce_xi:
                startActivity(new Intent(this, YonghuActivity.class));
                break;
            case R.id.zhuce:
                // Registration repeats the phone checks and adds a non-empty password check. The
                // SMS code is sent as typed, even when it is empty.
                if (TextUtils.isEmpty(name)) {
                    Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
                } else if (name.length() != 11) {
                    Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(this, "请填写密码", Toast.LENGTH_SHORT).show();
                } else if (pwd!=null){
                    RegistLog();
                }
                break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    public void getSms() {
        // Sends a GET to MyConfig.SMS with the phone number as mobile and temp fixed to "1".
        OkHttpUtils.get()
                .url(MyConfig.SMS)
                .addParams("mobile", name)
                .addParams("temp", "1")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ZhuceActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse: " + response);
                        JSONObject js = null;
                        try {
                            js = new JSONObject(response);
                            // rc 0 means the code was sent; any other value shows the server's
                            // errorInfo text. A body that is not JSON, or that lacks these keys,
                            // falls into the catch and only prints a stack trace.
                            int rc = js.getInt("rc");
                            if (rc == 0) {
                                time.start();
                                //短信发送成功，倒计时
                            } else {
                                Toast.makeText(ZhuceActivity.this, js.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                });
    }

    private void RegistLog() {
        // Sends a POST to MyConfig.ZHUCE with mobile, password, type "1" and the typed code.
        OkHttpUtils.post()
                .url(MyConfig.ZHUCE)
                .addParams("mobile", name)
                .addParams("password", pwd)
                .addParams("type", "1")
                .addParams("code", sms)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(ZhuceActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }


                    @Override
                    public void onResponse(String response, int id) {

                        JSONObject json = null;
                        try {
                            json = new JSONObject(response);
                            // errorInfo is read before rc, so a reply without errorInfo throws
                            // here and no branch runs, even on success.
                            String errorInfo = json.getString("errorInfo");
                            int rc = json.getInt("rc");
                            // Only rc 500 counts as failure. Any other rc takes the success path
                            // and the whole body is parsed as a Login.
                            if (rc == 500) {
                                Toast.makeText(ZhuceActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                            } else {
                                Login login = gson.fromJson(response, Login.class);
                                edit.putString("mobile", login.getData().getMobile());
                                edit.putString("nickname", login.getData().getNickname());
                                // commit writes both values synchronously before the screen is
                                // left.
                                edit.commit();

                                int uid = login.getData().getId();
                                // The server id is stored under "uid" through LogUtils. It is then
                                // read back with default 0 only for the log line below.
                                logutil.put("uid", uid);
                                int ui = (int) logutil.get("uid", 0);

                                Log.e("注册", "onResponse: " + ui + response);
                                // The phone number goes to LoginActivity as extra "aa". finish
                                // then removes this screen from the back stack.
                                Intent intent = new Intent(ZhuceActivity.this, LoginActivity.class);
                                intent.putExtra("aa", name);
                                startActivity(intent);
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }
}
