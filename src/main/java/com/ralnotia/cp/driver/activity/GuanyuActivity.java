/*
 * Shows a web page inside a WebView, with a back button that closes the activity.
 */
package com.ralnotia.cp.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class GuanyuActivity extends AutoLayoutActivity {
    private ImageView mBack;
    private WebView guamyu;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guanyu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.guanyu_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        guamyu = (WebView) findViewById(R.id.guanyu_web);
        //加载的网址，webview
        guamyu.loadUrl(System.getProperty("web.url", "http://wap.repairapp.example") + "/index.php/Home/Set/about");

        // Returning true after loadUrl keeps followed links inside this WebView instead of handing
        // them to another app.
        guamyu.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }
}
