/*
 * Shows a page in a WebView with JavaScript and DOM storage turned on, and keeps any link the user
 * follows inside the same WebView. The back image closes the screen.
 */
package com.ralnotia.cp.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class YonghuActivity extends AutoLayoutActivity {
    private ImageView mBack;
    private WebView yonghu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yonghu);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }

    private void initView() {
        mBack = (ImageView) findViewById(R.id.yonghu_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        yonghu = (WebView) findViewById(R.id.yonghu_web);
        WebSettings settings = yonghu.getSettings();
        settings.setJavaScriptEnabled(true);//启用JS
        settings.setDomStorageEnabled(true);
        // The base address comes from the "web.url" system property, falling back to a built-in
        // host, and the fixed path is appended to it.
        yonghu.loadUrl(System.getProperty("web.url", "http://wap.carservice.example") + "/index.php/Home/Set/agr");
        //设置当访问一个超链接的时候是否需要跳转到第三方浏览器去加载，
        // 如果不设置WebViewClient(),点击一个链接直接会调用系统浏览器去加载
        yonghu.setWebViewClient(new WebViewClient() {
            //当我们点击web某一个链接的时候，该方法会被调用，在方法内在调用一次loadUrl，直接加载我点击过得链接
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the url here keeps navigation in this WebView, so
                // no outside browser is opened.
                view.loadUrl(url);
                return true;
            }
        });

    }
}
