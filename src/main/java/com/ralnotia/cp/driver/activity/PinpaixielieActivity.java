/*
 * Lists the series under one brand and opens KuanxingActivity for the series the user picks.
 * onCreate reads the brand id, name and icon from the launching intent, titles the page with the
 * name, then fetches the brand's series in one request. The activity stays registered on the
 * default EventBus from onCreate to onDestroy, and any Guanbi event finishes it.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.XilieAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Guanbi;
import com.ralnotia.cp.driver.modle.Xilie;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PinpaixielieActivity extends AutoLayoutActivity {


    private ListView listView;
    private ImageView mBack;
    private TextView textView;
    /**
     * Brand id from the "id" extra, 0 when absent. It is sent as pid and passed on to the next
     * screen as bid.
     */
    private int bid;
    private Gson gson;
    private List<Xilie.DataBean> list;
    private XilieAdapter adapter;
    private String name;
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinpaixielie);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        bid = intent.getIntExtra("id", 0);
        name = intent.getStringExtra("name");
        icon = intent.getStringExtra("icon");
        // initView must run after name is read, because it sets the title from it.
        initView();
        initData();

    }

    private void initData() {

        OkHttpUtils.get()
                .url(MyConfig.CHEPINPAI)
                .addParams("pid", "" + bid)
                .addParams("per-page", "10000")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(PinpaixielieActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse: " + response);
                        Xilie xilie = gson.fromJson(response, Xilie.class);
                        // Only rc 0 fills the list. Any other rc leaves the list empty with no
                        // message to the user.
                        if (xilie.getRc() == 0) {

                            list = xilie.getData();
                            adapter = new XilieAdapter(list, PinpaixielieActivity.this);
                            listView.setAdapter(adapter);
                            // The listener reads list by position, and the adapter is built from
                            // that same list, so the positions match.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(PinpaixielieActivity.this, KuanxingActivity.class);
                                    intent.putExtra("sid", list.get(position).getId());
                                    intent.putExtra("bid", bid);
                                    intent.putExtra("name", list.get(position).getName());
                                    // zong carries the brand name and icon the brand icon onward,
                                    // next to the series id and name.
                                    intent.putExtra("zong", name);
                                    intent.putExtra("icon", icon);
                                    startActivity(intent);
                                }
                            });

                        }
                    }
                });
    }

    private void initView() {
        gson = new Gson();
        listView = (ListView) findViewById(R.id.xilie_listView);
        mBack = (ImageView) findViewById(R.id.xilie_back);
        textView = (TextView) findViewById(R.id.xilie_name);
        textView.setText(name);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A Guanbi posted on the default bus from anywhere closes this page on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void guan(Guanbi guanbi) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
