/*
 * Lists the entries returned by MyConfig.CHEPINPAI, and tapping one opens PinpaixielieActivity
 * with its id, name and icon. onCreate registers with the default EventBus, builds the views and
 * starts the request, and the reply installs both the adapter and the item-click listener. A
 * Guanbi event posted anywhere closes this screen on the main thread. onDestroy unregisters.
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

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.ChePinpaiAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.ChePinpai;
import com.ralnotia.cp.driver.modle.Guanbi;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XuancheActivity extends AutoLayoutActivity {
    private ListView listView;
    private ChePinpaiAdapter adapter;
    private List<ChePinpai.DataBean> list;
    private Gson gson;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuanche);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Paired with the unregister in onDestroy; EventBus keeps registered subscribers, so
        // without it this activity would stay reachable after it is destroyed.
        EventBus.getDefault().register(XuancheActivity.this);
        initView();
        // initView must come first, because the reply reads gson and listView and would find them
        // null otherwise.
        initData();
    }

    private void initData() {
        OkHttpUtils.get().url(MyConfig.CHEPINPAI)
                .addParams("per-page", "10000")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(XuancheActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse: " + response);
                ChePinpai chePinpai = gson.fromJson(response, ChePinpai.class);
                // Only rc 0 fills the list; other codes leave it empty and silent.
                if (chePinpai.getRc() == 0) {
                    list = chePinpai.getData();
                    Log.e("TAG", "onResponse: " + list.size());
                    adapter = new ChePinpaiAdapter(list,XuancheActivity.this);
                    listView.setAdapter(adapter);
                    // Attached only after a successful load, so no tap can reach list before it is
                    // set; position indexes list directly.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(XuancheActivity.this, PinpaixielieActivity.class);
                            intent.putExtra("id",list.get(position).getId());
                            intent.putExtra("name",list.get(position).getName());
                            intent.putExtra("icon",list.get(position).getIcon());
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        gson = new Gson();
        listView = (ListView) findViewById(R.id.xuan_che_listview);
        mBack = (ImageView) findViewById(R.id.xuan_che_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Delivered on the main thread, so finish() runs on the UI thread whichever thread posted the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void guan(Guanbi guanbi) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(XuancheActivity.this);
    }
}
