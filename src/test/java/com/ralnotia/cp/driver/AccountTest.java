package com.ralnotia.cp.driver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

import cn.jpush.android.api.JPushInterface;

import com.ralnotia.cp.driver.activity.LoginActivity;
import com.ralnotia.cp.driver.activity.Retrievr_pwdActivity;
import com.ralnotia.cp.driver.activity.ZhangAnActivity;
import com.ralnotia.cp.driver.activity.ZhuceActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class AccountTest extends AppTestBase {

    private static final String FRESH = "13600000001";

    /** Sign up with the SMS code (the SMS reply does not carry it), then Login (singleTask) gets the number through onNewIntent and fills it in. */
    @Test
    public void register() throws Exception {
        String mobile = newMobile();
        assertFalse(api("site/sms", "mobile", newMobile(), "temp", "1").getJSONObject("data").has("code"));
        ZhuceActivity z = signUp(mobile);
        Intent started = waitStarted(LoginActivity.class);
        assertTrue(z.isFinishing());
        assertEquals(0, api("site/login", "mobile", mobile, "password", "123456").getInt("rc"));

        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(RuntimeEnvironment.getApplication(), LoginActivity.class), 0);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        login.pause().newIntent(started).resume();
        assertEquals(mobile, text(login.get(), R.id.phone_name));
    }

    /**
     * Login sends the JPush id as device_code, keeps the profile in "ge" and uid/isLogin in "chang", opens Main;
     * the id stored by a sign-up on this phone before gives way to the logged-in one.
     */
    @Test
    public void logInStoresProfile() throws Exception {
        String mobile = newUser();
        signUp(newMobile());
        waitStarted(LoginActivity.class);
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.phone_name, mobile);
        type(a, R.id.phone_pwd, "123456");
        click(a, R.id.login);
        waitStarted(MainActivity.class);
        assertTrue(a.isFinishing());

        SharedPreferences chang = prefs("chang");
        assertTrue(chang.getBoolean("isLogin", false));
        JSONObject user = api("member/view", "id", String.valueOf(chang.getInt("uid", 0))).getJSONObject("data");
        assertEquals(mobile, user.getString("mobile"));
        assertEquals(JPushInterface.getRegistrationID(a), user.getString("device_code"));
        assertEquals(mobile, prefs("ge").getString("mobile", null));
        assertEquals(mobile, prefs("ge").getString("nickname", null));
    }

    /** Reset the password with a temp=2 code, then change it again from the account screen. */
    @Test
    public void resetAndChangePassword() throws Exception {
        String mobile = newUser();
        Retrievr_pwdActivity r = start(Retrievr_pwdActivity.class);
        type(r, R.id.Retriervr_phone_name, mobile);
        type(r, R.id.Retriervr_phone_pwd, "654321");
        type(r, R.id.Retriervr_phone_duanxin, smsCode(r, R.id.Retriervr_btn_duanxin, mobile));
        click(r, R.id.Retriervr);
        waitFor(r::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api("site/login", "mobile", mobile, "password", "654321").getInt("rc"));

        ZhangAnActivity z = start(ZhangAnActivity.class);
        type(z, R.id.zhangan_phone_name, mobile);
        type(z, R.id.zhangan_phone_pwd, "111111");
        type(z, R.id.zhangan_phone_duanxin, smsCode(z, R.id.zhangan_btn_duanxin, mobile));
        click(z, R.id.zhangan);
        waitFor(z::isFinishing);
        assertEquals(500, api("site/login", "mobile", mobile, "password", "654321").getInt("rc"));
        assertEquals(0, api("site/login", "mobile", mobile, "password", "111111").getInt("rc"));
    }

    /** Login checks in order; a wrong password comes back as rc 500 and its errorInfo is shown. */
    @Test
    public void loginChecks() {
        LoginActivity a = start(LoginActivity.class);
        assertEquals("手机号不能为空", toast(a, R.id.login));
        type(a, R.id.phone_name, "1380000000");
        type(a, R.id.phone_pwd, "123456");
        assertEquals("请输入正确的手机号", toast(a, R.id.login));
        type(a, R.id.phone_name, "13800000000");
        type(a, R.id.phone_pwd, " ");
        assertEquals("请填写密码", toast(a, R.id.login));
        type(a, R.id.phone_pwd, "000000");
        click(a, R.id.login);
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        assertFalse(prefs("chang").getBoolean("isLogin", false));
    }

    /** Sign-up checks: number before the code is asked, number/password before signing up, the server refuses a wrong code, rc 500 from SMS. */
    @Test
    public void registerChecks() {
        ZhuceActivity z = start(ZhuceActivity.class);
        assertEquals("手机号不能为空", toast(z, R.id.zhuce_btn_duanxin));
        assertEquals("手机号不能为空", toast(z, R.id.zhuce));
        type(z, R.id.zhuce_phone_name, "1371234567");
        assertEquals("请输入正确的手机号", toast(z, R.id.zhuce_btn_duanxin));
        assertEquals("请输入正确的手机号", toast(z, R.id.zhuce));
        type(z, R.id.zhuce_phone_name, FRESH);
        assertEquals("请填写密码", toast(z, R.id.zhuce));
        type(z, R.id.zhuce_phone_pwd, "123456");
        type(z, R.id.zhuce_phone_duanxin, "1234");
        click(z, R.id.zhuce);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());

        type(z, R.id.zhuce_phone_name, "13800000000");
        click(z, R.id.zhuce_btn_duanxin);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(z.findViewById(R.id.zhuce_btn_duanxin).isEnabled());
    }

    /** Reset: a wrong code is refused, an unknown number gets rc 500; Settings' change also wants a real mobile number. */
    @Test
    public void passwordChecks() throws Exception {
        String mobile = newUser();
        Retrievr_pwdActivity r = start(Retrievr_pwdActivity.class);
        type(r, R.id.Retriervr_phone_name, mobile);
        assertEquals("请填写密码", toast(r, R.id.Retriervr));
        type(r, R.id.Retriervr_phone_pwd, "654321");
        String code = smsCode(r, R.id.Retriervr_btn_duanxin, mobile);
        type(r, R.id.Retriervr_phone_duanxin, code + "0");
        click(r, R.id.Retriervr);
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(r.isFinishing());
        assertEquals(0, api("site/login", "mobile", mobile, "password", "123456").getInt("rc"));
        type(r, R.id.Retriervr_phone_name, FRESH);
        click(r, R.id.Retriervr_btn_duanxin);
        waitFor(() -> "该手机号未注册".equals(ShadowToast.getTextOfLatestToast()));

        ZhangAnActivity z = start(ZhangAnActivity.class);
        assertEquals("手机号不能为空", toast(z, R.id.zhangan));
        type(z, R.id.zhangan_phone_name, "12345678901");
        type(z, R.id.zhangan_phone_pwd, "111111");
        assertEquals("请输入正确的手机号", toast(z, R.id.zhangan_btn_duanxin));
        assertEquals("请输入正确的手机号", toast(z, R.id.zhangan));
    }

    /** A number no account has yet. */
    private static String newMobile() {
        return "137" + (10000000 + (int) (Math.random() * 89999999));
    }

    /** Signs up on ZhuceActivity with password 123456 and the SMS code. */
    private static ZhuceActivity signUp(String mobile) throws Exception {
        ZhuceActivity z = start(ZhuceActivity.class);
        type(z, R.id.zhuce_phone_name, mobile);
        type(z, R.id.zhuce_phone_pwd, "123456");
        type(z, R.id.zhuce_phone_duanxin, smsCode(z, R.id.zhuce_btn_duanxin, mobile));
        click(z, R.id.zhuce);
        return z;
    }

    /** Asks for the SMS code and gives it as the user reads it from the message (the code the server keeps for the number). */
    private static String smsCode(Activity a, int button, String mobile) {
        click(a, button);
        waitFor(() -> server.code(mobile) != null);
        return server.code(mobile);
    }

    private static String toast(Activity a, int button) {
        ShadowToast.reset();
        click(a, button);
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
