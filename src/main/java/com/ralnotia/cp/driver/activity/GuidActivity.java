/*
 * Shows either a one-time guide or a splash screen, chosen by the "isfirst" flag in the "appnames"
 * preferences. On first run, Yindao clears the flag at once and fills a ViewPager with one image
 * per entry of imagArray. A button appears only on the last page and leads to LoginActivity. On
 * later runs, a full-screen image replaces the layout, and a Timer posts message 1 to the
 * main-thread handler after 2000 ms. The handler then opens MainActivity or LoginActivity, based
 * on connectivity and the "isLogin" value in the "chang" LogUtils store, and finishes the
 * activity.
 */
package com.ralnotia.cp.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralnotia.cp.driver.MainActivity;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.GuideAdapter;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 闪屏页和引导页
 */
public class GuidActivity extends AutoLayoutActivity {

    private ViewPager mViewpager;
    GuideAdapter adapter;
    private List<View> list;

    /**
     * Three image resources, one guide page each. The last index, 2, is the one onPageSelected
     * checks to reveal the button.
     */
    private int[] imagArray = {R.mipmap.a, R.mipmap.b, R.mipmap.c};
    private Button mButton;
    private LogUtils logutils;
    private ImageView iv;
    /**
     * Set in onCreate before Yindao runs, because Yindao writes the first-run flag through it.
     */
    SharedPreferences sf;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guid);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        sf = getSharedPreferences("appnames", MODE_PRIVATE);
        // Defaults to true, so a fresh install or cleared app data takes the guide path.
        boolean isFirst = sf.getBoolean("isfirst", true);
        if (isFirst) {
            Yindao();
        } else {
            // This branch calls setContentView with a bare ImageView, which replaces
            // activity_guid, so the pager and button are never looked up here.
            iv = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            iv.setImageResource(R.mipmap.donghua);
            setContentView(iv);
            Timer timer1 = new Timer();
            TimerTask tak = new TimerTask() {
                @Override
                public void run() {
                    handler.sendEmptyMessage(1);
                }
            };
            // After 2000 ms the timer thread posts message 1. The handler then does the navigation
            // on the main thread, unless the splash was left (finished) before.
            timer1.schedule(tak, 2000);
        }
    }

    /**
     * Clears the flag before building any views, so the guide shows once even if the user leaves
     * without pressing the button. commit writes synchronously.
     */
    private void Yindao() {
        //写入到配置文件里
        SharedPreferences.Editor edit = sf.edit();
        edit.putBoolean("isfirst", false);
        edit.commit();
        mButton = (Button) findViewById(R.id.guid_dakai);
        mViewpager = (ViewPager) findViewById(R.id.guid_viewpagers);
        list = new ArrayList<>();
        for (int i = 0; i < imagArray.length; i++) {
            ImageView ima = new ImageView(this);
            ima.setScaleType(ImageView.ScaleType.FIT_XY);
            ima.setImageResource(imagArray[i]);
            list.add(ima);
        }
        adapter = new GuideAdapter(list);
        mViewpager.setAdapter(adapter);
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Index 2 is the last of the three pages. If imagArray changes length, this index
                // must change with it, or the button stays hidden on the last page.
                if (position == 2) {
                    mButton.setVisibility(View.VISIBLE);
                } else {
                    mButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuidActivity.this,LoginActivity.class));
                // Finishing removes the guide from the back stack, so Back from LoginActivity does
                // not return to it.
                finish();
            }
        });
    }
    /**
     * Created with the no-argument constructor while the activity is constructed on the main
     * thread, so messages sent from the timer thread are handled on the main thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1 && !isFinishing()) {
                if (isNetWork(GuidActivity.this)) {
                    logutils = new LogUtils("chang", GuidActivity.this);
                    // The cast assumes LogUtils returns a Boolean for this key. It falls back to
                    // false when nothing has been stored.
                    boolean isLogin = (boolean) logutils.get("isLogin", false);
                    if (isLogin) {
                        startActivity(new Intent(GuidActivity.this, MainActivity.class));
                    } else {
                        startActivity(new Intent(GuidActivity.this, LoginActivity.class));
                    }
                } else {
                    // Without a network, the stored login state is ignored and the user always
                    // goes to LoginActivity after the toast.
                    Toast.makeText(GuidActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    startActivity(new Intent(GuidActivity.this, LoginActivity.class));
                }
                // Runs on every branch, so the splash never stays on the back stack.
                finish();
            }
        }
    };

    /**
     * 检查网络的是否连接
     */
    private boolean isNetWork(Activity activity) {
        boolean netStatu = false;
        Object service = activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager connectivityManager = null;
        if (service != null && service instanceof ConnectivityManager) {
            connectivityManager = (ConnectivityManager) service;
        }
        if (connectivityManager != null) {
            NetworkInfo[] nInfos = connectivityManager.getAllNetworkInfo();
            if (nInfos != null && nInfos.length > 0) {
                for (int i = 0; i < nInfos.length; i++) {
                    if (nInfos[i].getState() == NetworkInfo.State.CONNECTED) {
                        netStatu = true;
                        break;
                    }
                }
            }
        }
        return netStatu;
    }
}
