/*
 * Requests regions with pid "0" from SHENGJI and parses the body with Gson into City. The list is
 * filled and the tap handler attached only when rc is 0. A tap passes the row's id and name as the
 * "id" and "sheng" extras. EventBus registration lasts from onCreate to onDestroy, so a MyCity
 * posted from the next screen reaches this one while it sits underneath.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.CityAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.City;
import com.ralnotia.cp.driver.modle.MyCity;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Lists the provinces; a tap opens CityActivity, whose MyCity event closes this screen too.
 */
public class ProvinceActivity extends AutoLayoutActivity {

    private ListView listView;
    /**
     * Kept as a field so the click listener reads the same list the adapter shows; row i is list
     * entry i.
     */
    private List<City.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_province);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        EventBus.getDefault().register(this);
        listView = (ListView) findViewById(R.id.province_listview);
        initData();
    }

    private void initData() {
        OkHttpUtils.get().url(MyConfig.SHENGJI)
                .addParams("pid", "0")
                .build()
                .execute(new StringCallback() {
                    // Failures are ignored: the list stays empty and the request is not retried.
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        City city = new Gson().fromJson(response, City.class);
                        // Any other rc leaves the list empty and the rows unclickable.
                        if (city.getRc() == 0) {
                            list = city.getData();
                            listView.setAdapter(new CityAdapter(list, ProvinceActivity.this));
                            // The listener is attached only after list is assigned, so a tap never
                            // indexes a list that is not there yet.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(ProvinceActivity.this, CityActivity.class);
                                    intent.putExtra("id", list.get(position).getId());
                                    intent.putExtra("sheng", list.get(position).getName());
                                    startActivity(intent);
                                }
                            });
                        }
                    }
                });
    }

    //选好城市后关闭
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCity(MyCity myCity) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
