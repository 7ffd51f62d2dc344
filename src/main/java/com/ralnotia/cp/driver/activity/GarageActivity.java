/*
 * Shows a shop's picture, name, address and business range taken from Intent extras, with a button
 * that opens the dialer for its phone number. onCreate reads all five extras before initView.
 * initView fills only the views whose extra is non-null and wires the dial and back buttons.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class GarageActivity extends AutoLayoutActivity {
    private ImageView mback;
    private SimpleDraweeView draweeView;
    private TextView name;
    private TextView names;
    private TextView adress;
    private TextView fanwei;
    private Button button;
    private String image,mingzi,adres,fanwei1,tel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent = getIntent();
        mingzi = intent.getStringExtra("name");
        image = intent.getStringExtra("iamg");
        adres = intent.getStringExtra("adres");
        fanwei1 = intent.getStringExtra("fanwei");
        tel = intent.getStringExtra("tel");
        // The extras must be read first, because initView uses them to fill the views.
        initView();
    }

    private void initView() {
        mback = (ImageView) findViewById(R.id.garage_back);
        draweeView = (SimpleDraweeView) findViewById(R.id.garage_tupian);
        name = (TextView) findViewById(R.id.garage_name);
        names = (TextView) findViewById(R.id.garage_mingzi);
        adress = (TextView) findViewById(R.id.garage_adrss);
        fanwei = (TextView) findViewById(R.id.garage_zhuying);
        button = (Button) findViewById(R.id.garage_lianxi);
        if (image !=null){
            Uri uri = Uri.parse(image);
            draweeView.setImageURI(uri);
        }
        if (mingzi != null){
            names.setText(mingzi);
            // The header name keeps at most six characters: "ABCDEFGH" becomes "ABCDEF", while a
            // six-letter name shows whole. names always shows the full text.
            if (mingzi.length()>=7){
                String substring = mingzi.substring(0, 6);
                name.setText(substring);
            }else{
                name.setText(mingzi);
            }
        }
        if (adres != null){
            adress.setText(adres);
        }
        if(fanwei1 != null){
            fanwei.setText(fanwei1);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//跳转拨号界面(不会自动拨打号码)：
                // ACTION_DIAL puts the number into the dialer without calling it, so no call
                // permission is needed. FLAG_ACTIVITY_NEW_TASK starts the dialer in a new task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+tel));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        mback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
