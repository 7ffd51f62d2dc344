/*
 * Reads "money" and "sn" from the launching intent, shows the amount followed by 元, and on each
 * tap hands both strings to Payment.pay. On success, MainActivity's onPaid receives the event,
 * empties its list and hides its buttons.
 */
package com.ralnotia.cp.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.Zhifuwan;
import com.zhy.autolayout.AutoLayoutActivity;

import org.greenrobot.eventbus.EventBus;

import pay.Payment;

/**
 * Shows the amount and pays it; a finished payment posts Zhifuwan and closes the screen.
 */
public class PayDingActivity extends AutoLayoutActivity {

    private String money;
    private String sn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_ding);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        money = getIntent().getStringExtra("money");
        sn = getIntent().getStringExtra("sn");
        TextView text = (TextView) findViewById(R.id.pay_money);
        text.setText(money + "元");
        Button zhifu = (Button) findViewById(R.id.pay_zhifu);
        zhifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false result keeps the screen open with a toast, so the same button can be
                // tapped again.
                if (Payment.pay(sn, money)) {
                    EventBus.getDefault().post(new Zhifuwan());
                    finish();
                } else {
                    Toast.makeText(PayDingActivity.this, "支付未完成", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
