/*
 * Lists the entries that MyConfig.CHEPINPAI returns for the pid taken from the "sid" extra, under
 * a title taken from the "name" extra. Tapping an entry opens CheXinxiActivity with the incoming
 * bid, sid and icon, the entry's id as "mid", and "zong" extended by this screen's name. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy. While registered, any
 * Guanbi event finishes it on the main thread. initView must run before initData, because it
 * creates gson and listView, which the response callback uses.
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
import com.ralnotia.cp.driver.adapter.KuanxingAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Guanbi;
import com.ralnotia.cp.driver.modle.Kuanxing;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KuanxingActivity extends AutoLayoutActivity {

    private ImageView mBack;
    private TextView textView;
    private String name;
    private String zong;
    private ListView listView;
    private KuanxingAdapter adapter;
    /**
     * Both default to 0 when the extra is absent. sid is sent as the pid parameter and passed on
     * unchanged.
     */
    private int bid;
    private int sid;
    private Gson gson;
    private List<Kuanxing.DataBean> list;
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kuanxing);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Paired with unregister in onDestroy. Without this call, guan never receives Guanbi
        // events.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        zong = intent.getStringExtra("zong");
        bid = intent.getIntExtra("bid", 0);
        sid = intent.getIntExtra("sid", 0);
        icon = intent.getStringExtra("icon");
        initView();
        initData();
    }

    private void initData() {

        // per-page 10000 asks for the whole list in one request. A failed request shows a toast and
        // leaves the list empty.
        OkHttpUtils.get().url(MyConfig.CHEPINPAI).addParams("pid", sid + "").addParams("per-page", "10000").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(KuanxingActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse: " + response);
                Kuanxing kuanxing = gson.fromJson(response, Kuanxing.class);
                // Only rc 0 fills the list and installs the click handler. Any other rc leaves the
                // ListView with no adapter and shows no message.
                if (kuanxing.getRc() == 0) {
                    list = kuanxing.getData();
                    adapter = new KuanxingAdapter(list, KuanxingActivity.this);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(KuanxingActivity.this, CheXinxiActivity.class);
                            // Reads from the list field, which holds the data set given to the
                            // adapter, so a row's position maps to the same entry.
                            intent.putExtra("name", list.get(position).getName());
                            intent.putExtra("bid", bid);
                            intent.putExtra("sid", sid);
                            intent.putExtra("mid", list.get(position).getId());
                            // Builds a running path of names, for example zong "Ab" and name "Cd"
                            // pass on "AbCd".
                            intent.putExtra("zong", zong + name);
                            intent.putExtra("icon",icon);
                            startActivity(intent);
                        }
                    });
                }
            }
        });
    }

    private void initView() {
        gson = new Gson();
        listView = (ListView) findViewById(R.id.kuanxing_listView);
        mBack = (ImageView) findViewById(R.id.kuanxing_back);
        textView = (TextView) findViewById(R.id.kuanxing_name);
        textView.setText(name);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Finishes this screen whenever any Guanbi event is posted, whichever screen is in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)public void guan(Guanbi guanbi){
        finish();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
