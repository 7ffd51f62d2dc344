/*
 * Lists repair shops near the "lon" and "lat" extras and lets the user filter them by category and
 * order them with two check boxes. Every load is a GET to the same endpoint with range 3 and page
 * 0. A successful response replaces list and goes to the adapter, and tapping a row opens
 * GarageActivity with that shop's fields. initData handles the first load and every category pick.
 * The check-box listeners set in onResume each send their own request, and the qiehuan flag keeps
 * the two boxes in step so that after a tap exactly one of them is checked.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.PopupMenu;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.NeabyAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Nearby;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NearbyActivity extends AutoLayoutActivity implements View.OnClickListener{
    private RelativeLayout shaixuan;
    private TextView nearbay_shaixuan;
    private ImageView mBack;
    private ListView listView;
    private NeabyAdapter adapter;
    private PopupMenu popupMenu;
    /**
     * Boxed doubles read from the extras, 0 when an extra is missing. They are sent as text, so 0
     * goes out as "0.0".
     */
    private Double lon,lat;
    /**
     * Category sent as cate. It is -1 until a menu pick sets it to a value from 6 to 11, and it is
     * kept for every later request, including the check-box ones.
     */
    private int cate=-1;
    /**
     * juli and pingjia choose the sort order; initData reads only pingjia's state.
     */
    private CheckBox juli,pingjia;
    /**
     * True while one check box's listener sets the other, so the other's listener sends no request.
     */
    private boolean qiehuan;
    private Gson gson;
    /**
     * Rows of the last successful response. The item click indexes into it, so it has to match
     * what the adapter was last given.
     */
    private List<Nearby.DataBean> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearby);
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent=getIntent();
        lon=intent.getDoubleExtra("lon",0);
        lat=intent.getDoubleExtra("lat",0);
        // initView has to run first, because initData reads pingjia's state and its callback uses
        // gson and adapter.
        initView();
        initData();

    }

    /**
     * First load, and the reload after a category pick: range 3, page 0, with the current category.
     * sort and scoreSort are 1, or -1 while the rating box is checked.
     */
    private void initData() {
        OkHttpUtils
                .get()
                .url(MyConfig.FUJINWEIXIUC)
                .addParams("longitude", lon+"")
                .addParams("latitude",lat+"")
                .addParams("range", 3+"")
                .addParams("sort",pingjia.isChecked()?"-1":"1")
                .addParams("page",0+"")
                .addParams("scoreSort",pingjia.isChecked()?"-1":"1")
                .addParams("cate",cate+"")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(NearbyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Nearby nearby = gson.fromJson(response, Nearby.class);
                        // A non-zero rc shows the server's error text and keeps the previous rows.
                        if (nearby.getRc()!=0){
                            Toast.makeText(NearbyActivity.this,nearby.getErrorInfo(),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        list = nearby.getData();
                        for (int i=0;i<list.size();i++){
                            Log.e("TAG", "onResponse: "+list.get(i).getId());
                        }

                        adapter.setData(list);
                    }
                });
    }

    private void initView() {
        gson=new Gson();
        shaixuan= (RelativeLayout) findViewById(R.id.Nearby_re_shaixuan);
        nearbay_shaixuan= (TextView) findViewById(R.id.Nearby_shaixuan);
        mBack= (ImageView) findViewById(R.id.Nearby_back);
        listView= (ListView) findViewById(R.id.Nearby_listview);
        juli= (CheckBox) findViewById(R.id.Nearby_juli);
        pingjia= (CheckBox) findViewById(R.id.Nearby_ping);
        // The adapter starts with no data; initData's response fills it.
        adapter=new NeabyAdapter(null,this);
        listView.setAdapter(adapter);
        shaixuan.setOnClickListener(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(NearbyActivity.this,GarageActivity.class);
                // position indexes into list, the last rows handed to the adapter. The extras
                // travel under these keys exactly as spelled, so the receiving screen has to read
                // the same names.
                intent.putExtra("name",list.get(position).getName());
                intent.putExtra("iamg",list.get(position).getPic());
                intent.putExtra("adres",list.get(position).getAddress());
                intent.putExtra("fanwei",list.get(position).getMain_busy());
                intent.putExtra("tel",list.get(position).getTel());
                Log.e("TAG", "onItemClick: "+list.get(position).getContent() );
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Nearby_re_shaixuan:
                showMenu(shaixuan);
                break;
        }
    }


    public void showMenu(View view){
        // A new PopupMenu is built on every tap, anchored to the filter row.
        popupMenu=new PopupMenu(this,view);
        //获取Menu
        popupMenu.getMenuInflater().inflate(R.menu.main,popupMenu.getMenu());
        //菜单响应
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Picking a category changes the label and cate, and reloads the list with it.
                switch (item.getItemId()){
                    case R.id.qiangxiu:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=6;
                        break;
                    case R.id.baoyang:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=7;
                        break;
                    case R.id.banjin:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=8;
                        break;
                    case R.id.zhuanghuang:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=9;
                        break;
                    case R.id.lipei:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=10;
                        break;
                    case R.id.baoxian:
                        nearbay_shaixuan.setText(item.getTitle());
                        cate=11;
                        break;
                }
                // This runs for any item, so a pick outside the six cases reloads with cate
                // unchanged.
                initData();
                return false;
            }
        });
        popupMenu.show();
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the same menu into the options menu. Picks made there do not go through
        // showMenu's listener.
        getMenuInflater().inflate(R.menu.main,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listeners are set again on each resume. Each setOnCheckedChangeListener call
        // replaces the earlier listener, so repeated resumes do not stack them.
        juli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // True while the other box's listener is changing this box; returning here keeps
                // one tap to one request.
                if (qiehuan){
                    return;
                }
                // Raised before setChecked below, because setChecked on a box whose state changes
                // calls that box's listener before it returns.
                qiehuan=true;
                if (isChecked){
                    // If pingjia was checked, this fires its listener, which returns at once since
                    // qiehuan is set, so only this request is sent.
                    pingjia.setChecked(false);
                    // Distance chosen: sends sort 1 and scoreSort 1.
                    OkHttpUtils.get().url(MyConfig.FUJINWEIXIUC)
                            .addParams("longitude", String.valueOf(lon))
                            .addParams("latitude", String.valueOf(lat))
                            .addParams("range", "3")
                            .addParams("page","0")
                            .addParams("sort", "1")
                            .addParams("scoreSort","1")
                            .addParams("cate",cate+"")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(NearbyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    // Each callback builds its own Gson instead of using the
                                    // field. A non-zero rc is only logged, and the rows stay as
                                    // they were.
                                    Gson gson=new Gson();
                                    Nearby nearby=gson.fromJson(response,Nearby.class);
                                    if (nearby.getRc()==0){
                                        list = nearby.getData();
                                        adapter.setData(list);
                                    }else {
                                        Log.d("TAG", nearby.getErrorInfo());
                                    }
                                }
                            });

                }else {
                    // Re-checking pingjia fires its listener, which returns at once since qiehuan is
                    // set, so only this request is sent.
                    pingjia.setChecked(true);
                    // juli unchecked, so pingjia is now checked: sends sort 1 and scoreSort -1,
                    // which differs from the -1 and -1 sent when pingjia itself is checked.
                    OkHttpUtils.get().url(MyConfig.FUJINWEIXIUC)
                            .addParams("longitude", String.valueOf(lon))
                            .addParams("latitude", String.valueOf(lat))
                            .addParams("range", "3")
                            .addParams("page","0")
                            .addParams("sort", "1")
                            .addParams("scoreSort", "-1")
                            .addParams("cate",cate+"")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(NearbyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson=new Gson();
                                    Nearby nearby=gson.fromJson(response,Nearby.class);
                                    if (nearby.getRc()==0){
                                        list = nearby.getData();
                                        adapter.setData(list);
                                    }else {
                                        Log.d("TAG", nearby.getErrorInfo());
                                    }
                                }
                            });

                }
                // Cleared only after the other box has been set and the request has started, so
                // the next tap is handled again.
                qiehuan=false;
            }
        });
        pingjia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (qiehuan){
                    return;
                }
                qiehuan=true;
                if (isChecked){
                    // Same guard as in juli's listener: juli's own listener returns at once while
                    // qiehuan is true.
                    juli.setChecked(false);
                    // Rating chosen: sends sort -1 and scoreSort -1.
                    OkHttpUtils.get().url(MyConfig.FUJINWEIXIUC)
                            .addParams("longitude", String.valueOf(lon))
                            .addParams("latitude", String.valueOf(lat))
                            .addParams("range", "3")
                            .addParams("page","0")
                            .addParams("sort", "-1")
                            .addParams("scoreSort", "-1")
                            .addParams("cate",cate+"")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(NearbyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson=new Gson();
                                    Nearby nearby=gson.fromJson(response,Nearby.class);
                                    if (nearby.getRc()==0){
                                        list = nearby.getData();
                                        adapter.setData(list);
                                    }else {
                                        Log.d("TAG", nearby.getErrorInfo());
                                    }
                                }
                            });

                }else {
                    juli.setChecked(true);
                    // pingjia unchecked, so juli is now checked: sends sort -1 and scoreSort 1,
                    // which differs from the 1 and 1 sent when juli itself is checked.
                    OkHttpUtils.get().url(MyConfig.FUJINWEIXIUC)
                            .addParams("longitude", String.valueOf(lon))
                            .addParams("latitude", String.valueOf(lat))
                            .addParams("range", "3")
                            .addParams("page","0")
                            .addParams("sort", "-1")
                            .addParams("scoreSort", "1")
                            .addParams("cate",cate+"")
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Toast.makeText(NearbyActivity.this,"请检查网络",Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    Gson gson=new Gson();
                                    Nearby nearby=gson.fromJson(response,Nearby.class);
                                    if (nearby.getRc()==0){
                                        list = nearby.getData();
                                        adapter.setData(list);
                                    }else {
                                        Log.d("TAG", nearby.getErrorInfo());
                                    }
                                }
                            });

                }
                qiehuan=false;
            }
        });
    }
}
