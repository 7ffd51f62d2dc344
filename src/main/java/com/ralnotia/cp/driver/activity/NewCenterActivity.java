/*
 * Shows one message, with its time and text taken from the "time" and "news" extras; the back
 * arrow closes the screen.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

import java.text.SimpleDateFormat;

public class NewCenterActivity extends AutoLayoutActivity  {
    private TextView time;
    private TextView news;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_center);
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        initData();
    }

    private void initData() {
        Intent intent=getIntent();
        String times=intent.getStringExtra("time");
        String content=intent.getStringExtra("news");

        // times has to be a decimal count of seconds; a null or non-numeric extra makes parseInt
        // throw.
        int i = Integer.parseInt(times);

        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Multiplying by 1000L makes the product a long, so it cannot overflow int: 1500000000
        // seconds becomes 1500000000000 ms, which is formatted in the device's default time zone.
        time.setText(sdr.format(i*1000L));
        news.setText(content);
    }

    private void initView() {
        time= (TextView) findViewById(R.id.Ncenter_time);
        news= (TextView) findViewById(R.id.Ncenter_new);
        mBack= (ImageView) findViewById(R.id.Ncenter_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }




}
