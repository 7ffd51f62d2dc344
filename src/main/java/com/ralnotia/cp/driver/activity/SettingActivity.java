/*
 * Settings screen whose rows open the account, agreement and about screens, send the user to the
 * app's store page, or start an update check. initView fills in the version text from DeviceUtils.
 * The logout button asks for confirmation and then clears the stored login data. logUtils and
 * editor are created after initView in onCreate and are used only by that confirmation, which can
 * only run after onCreate returns.
 */
package com.ralnotia.cp.driver.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.manger.UpdateManager;
import com.ralnotia.cp.driver.modle.FinshOne;
import com.ralnotia.cp.driver.utils.DeviceUtils;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView mBack;
    private RelativeLayout mHaoping;
    private RelativeLayout mXieyi;
    private RelativeLayout mGengxin;
    private RelativeLayout mGuanyu;
    private RelativeLayout mZhanghao;
    UpdateManager manager;
    private TextView set_vseson;
    private Button tui;
    LogUtils logUtils;
    SharedPreferences.Editor editor;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        // These are the same "chang" store and "ge" preferences that the card screen reads its uid
        // and document paths from, and logout clears both.
        logUtils = new LogUtils("chang", this);
        SharedPreferences reader = getSharedPreferences("ge", Context.MODE_PRIVATE);
        editor = reader.edit();
    }

    private void initView() {
        manager = new UpdateManager(this);
        set_vseson = (TextView) findViewById(R.id.set_vseson);
        tui = (Button) findViewById(R.id.set_tuichu);
        mBack = (ImageView) findViewById(R.id.Set_back);
        mZhanghao = (RelativeLayout) findViewById(R.id.zhanghao);
        mHaoping = (RelativeLayout) findViewById(R.id.haoping);
        mXieyi = (RelativeLayout) findViewById(R.id.xieyi);
        mGengxin = (RelativeLayout) findViewById(R.id.gengxin);
        mGuanyu = (RelativeLayout) findViewById(R.id.guanyu);
        mZhanghao.setOnClickListener(this);
        mHaoping.setOnClickListener(this);
        mXieyi.setOnClickListener(this);
        mGengxin.setOnClickListener(this);
        mGuanyu.setOnClickListener(this);
        mBack.setOnClickListener(this);
        tui.setOnClickListener(this);
        String versionName = DeviceUtils.getVersionName(SettingActivity.this);
        set_vseson.setText("当前版本号"+versionName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Set_back:
                finish();
                break;
            case R.id.zhanghao:
                Intent intent = new Intent(SettingActivity.this, ZhangAnActivity.class);
                startActivity(intent);
                break;
            case R.id.haoping:
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW, uri);
                intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "未找到应用市场", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.xieyi:
                Intent intent2 = new Intent(SettingActivity.this, YonghuActivity.class);
                startActivity(intent2);
                break;
            case R.id.gengxin:
                manager.checkUpdate(true);
                break;
            case R.id.guanyu:
                Intent intent4 = new Intent(SettingActivity.this, GuanyuActivity.class);
                startActivity(intent4);
                break;
            case R.id.set_tuichu:
                diaLog();
                break;
        }

    }

    /**
     * Confirms logout. OK clears the "chang" store through LogUtils, empties the "ge" preferences,
     * opens LoginActivity, posts FinshOne and then finishes this screen. Cancel only closes the
     * dialog.
     */
    public void diaLog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否确定退出登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //取消正在进行的dialog
                dialog.dismiss();
                // 确定
                logUtils.clear(SettingActivity.this);
                // commit writes synchronously, so the emptied preferences are already stored
                // before LoginActivity starts.
                editor.clear().commit();
                startActivity(new Intent(SettingActivity.this, LoginActivity.class));
                // Posted on the default EventBus so that any subscriber for FinshOne, such as
                // another open screen, can react to the logout.
                EventBus.getDefault().post(new FinshOne());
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
}
