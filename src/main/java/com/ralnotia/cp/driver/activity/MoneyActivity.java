/*
 * Shows the amount passed in the "money" extra, lets the user type an amount, and opens
 * PayDingActivity with the typed text as its "money" extra; back closes the screen.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class MoneyActivity extends AutoLayoutActivity implements View.OnClickListener {




    private ImageView mBack;
    private Button next;
    private EditText money;
    private TextView text_money;
    /**
     * Taken from the incoming "money" extra. It is used only for the label.
     */
    private String amount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }
    private void initView(){
        // If the extra is missing this is null, and string concatenation then shows the word null
        // after the label prefix.
        amount=getIntent().getStringExtra("money");
        mBack = (ImageView) findViewById(R.id.money_back);
        money=(EditText)findViewById(R.id.money);
        next=(Button)findViewById(R.id.money_next);
        text_money=(TextView)findViewById(R.id.text_money);
        text_money.setText("支付 "+amount);
        mBack.setOnClickListener(this);
        next.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // This is read on every click and trimmed. The typed text, not amount, is what goes to the
        // next screen, even when it is empty.
        String str=money.getText().toString().trim();
            switch (v.getId()) {
                case R.id.money_back:
                    finish();
                    break;
                // Each tap on next starts a new PayDingActivity; this screen stays open underneath
                // it.
                case R.id.money_next:
                    Intent intent = new Intent(this, PayDingActivity.class);
                    intent.putExtra("money",str);
                    startActivity(intent);
                    break;
            }
        }


}
