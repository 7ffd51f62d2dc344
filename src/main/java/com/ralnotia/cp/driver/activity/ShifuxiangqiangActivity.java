/*
 * Shows the activity_shifuxiangqiang layout under a translucent status bar, and the back image
 * closes it.
 */
package com.ralnotia.cp.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class ShifuxiangqiangActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView mBack;
    /**
     * Registered as a click target in initView, but onClick has no case for its id.
     */
    private Button jubao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shifuxiangqiang);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.shifu_back);
        jubao = (Button) findViewById(R.id.shifu_jubao);
        mBack.setOnClickListener(this);
        jubao.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both views send their clicks here, but only shifu_back has a case; any other id matches
        // nothing and the click is ignored.
        switch (v.getId()){
            case R.id.shifu_back:
                finish();
                break;
        }
    }
}
