/*
 * Lists the cities of one province, fetched from the server with the province id passed in the id
 * extra, and returns the tapped city by posting a MyCity event and closing. initView runs before
 * initData because it reads sid and creates gson, which the request and its callback use.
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

public class CityActivity extends AutoLayoutActivity {

    private ImageView mBack;
    private ListView listView;
    /**
     * sid holds the province id from the id extra; it is sent to the server and put into each
     * MyCity event.
     */
    private int sid,pid;
    private CityAdapter adapter;
    private List<City.DataBean> list;
    private Gson gson;
    /**
     * Province name from the sheng extra, passed through unchanged in the MyCity event.
     */
    private String sheng;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        //将状态栏设置透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        initView();
        initData();

    }

    private void initData() {

        // The province id goes out as the pid query parameter; for example, an id extra of 5
        // requests pid=5.
        OkHttpUtils.get().url(MyConfig.SHENGJI)
                .addParams("pid",""+sid)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(CityActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse: " + response);
                        City city = gson.fromJson(response, City.class);
                        // Any rc other than 0 leaves the list empty and shows no message.
                        if (city.getRc() == 0){
                            list = city.getData();
                            // Logs the list size once rc says a list came.
                            Log.e("TAG", "onResponse: " + list.size());
                            //设置ListView适配器
                            adapter = new CityAdapter(list,CityActivity.this);
                            listView.setAdapter(adapter);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                // The event carries the province id, the city's name and id, and
                                // the province name, so the receiver needs no further lookup.
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    //发送事件
                                    EventBus.getDefault().post(new MyCity(sid,list.get(position).getName(),list.get(position).getId(),sheng));
                                    //关闭当前页面
                                    finish();
                                }
                            });
                        }

                    }
                });
    }

    private void initView() {
        gson = new Gson();

        Intent intent = getIntent();
        // Without an id extra, sid is 0 and the request is sent with pid=0.
        sid = intent.getIntExtra("id",0);
        Log.e("TAG", "省initView: " + sid);
        sheng = intent.getStringExtra("sheng");
        //初始化控件
        listView = (ListView) findViewById(R.id.city_listview);
        mBack = (ImageView) findViewById(R.id.city_back);
        //设置 back点击事件
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
