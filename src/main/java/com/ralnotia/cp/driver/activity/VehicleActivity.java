/*
 * Shows car entries in a swipe list whose rows reveal a two-button menu, and keeps the chosen car
 * in the "ge" preferences under the car, icon and carid keys. onCreate builds the menu and then
 * the views. Each onResume calls initData, which fetches MyConfig.WODECHE for the stored uid,
 * fills the adapter and copies any row marked is_default 1 into those keys. The red button deletes
 * a row on the server and in the list, and clears the keys when the deleted id equals the stored
 * carid. The black button calls moRen, which stores the returned car and reloads the list.
 */
package com.ralnotia.cp.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.MyCheAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Moren;
import com.ralnotia.cp.driver.modle.MyChe;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.yydcdut.sdlv.Menu;
import com.yydcdut.sdlv.MenuItem;
import com.yydcdut.sdlv.SlideAndDragListView;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class VehicleActivity extends AutoLayoutActivity implements View.OnClickListener {
    private ImageView mBack;
    private SlideAndDragListView<MyChe.DataBean> listView;
    /**
     * Replaced as a whole on each successful load and read by the menu, delete and row-click
     * callbacks; it is null until the first load succeeds.
     */
    private List<MyChe.DataBean> list;
    Menu menu;
    private MyCheAdapter adapter;
    private Gson gson;
    private Button addChe;
    private LogUtils logUtils;
    private LinearLayout wu;
    private TextView bianji;
    /**
     * Editor for the "ge" preferences, created in initView and shared by every callback; each
     * write sequence ends with commit(), so it reaches storage at once.
     */
    private SharedPreferences.Editor edit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // initMenu must run first, because initView passes menu to setMenu; with the calls swapped
        // the list would get a null menu.
        initMenu();
        initView();

    }

    private List<Menu> mMenuList;

    /**
     * Both buttons use direction -1, so they open on the same side, and their add order sets
     * buttonPosition: 0 for the red "删除" item and 1 for the black "设为默认" item, as onMenuItemClick
     * expects.
     */
    private void initMenu() {
        mMenuList = new ArrayList<>(2);
        menu = new Menu(
                (int) getResources().getDimension(R.dimen.slv_item_height),
                new ColorDrawable(Color.WHITE), true);
        menu.addItem(new MenuItem.Builder()
                .setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn2_width))
                .setBackground(new ColorDrawable(Color.RED))
                .setText("删除")
                .setDirection(-1)//设置展开的方向
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());
        menu.addItem(new MenuItem.Builder()
                .setWidth((int) getResources().getDimension(R.dimen.slv_item_bg_btn_width_img))
                .setBackground(new ColorDrawable(Color.BLACK))
                .setText("设为默认")
                .setDirection(-1)
                .setTextColor(Color.WHITE)
                .setTextSize(10)
                .build());

    }

    /**
     * Runs on every resume and after each moRen reply, so the list and the stored default car are
     * refetched each time.
     */
    private void initData() {
        logUtils = new LogUtils("chang", VehicleActivity.this);
        // Reads "uid" through LogUtils with 0 as the fallback, and sends it as a decimal string.
        int uid = (int) logUtils.get("uid", 0);
        OkHttpUtils.get().
                url(MyConfig.WODECHE)
                .addParams("uid", uid + "")
                .addParams("expand", "brand,set,model")
                .build().execute(new StringCallback() {
            // On a failed request the list and the preferences are left as they were.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse: " + response);
                MyChe myChe = gson.fromJson(response, MyChe.class);
                // Only rc 0 is treated as success; any other rc leaves the adapter unchanged.
                if (myChe.getRc() == 0) {
                    list = myChe.getData();
                    adapter.setData(list);
                    // Set after each load, so wu is shown whenever the adapter has no rows.
                    listView.setEmptyView(wu);
                    // Each row with is_default 1 writes and commits the three keys, so with
                    // several such rows the last one wins; with none, the keys from earlier stay.
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getIs_default() == 1) {
                            edit.putString("car", list.get(i).getCar_name());
                            edit.putString("icon", list.get(i).getBrand().getIcon());
                            edit.putInt("carid", list.get(i).getId());
                            edit.commit();
                        }
                    }

                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume rather than onCreate refreshes the list after returning from
        // XuancheActivity or CheXinxiActivity.
        initData();
    }

    private void initView() {
        SharedPreferences ge = getSharedPreferences("ge", MODE_PRIVATE);
        edit = ge.edit();
        gson = new Gson();
        wu = (LinearLayout) findViewById(R.id.vehicle_wu);
        mBack = (ImageView) findViewById(R.id.vehicle_back);
        listView = (SlideAndDragListView) findViewById(R.id.vehicle_listview);
        addChe = (Button) findViewById(R.id.vehicle_add);
        bianji = (TextView) findViewById(R.id.vehicle_bianji);
        mBack.setOnClickListener(this);
        addChe.setOnClickListener(this);
        bianji.setOnClickListener(this);
        listView.setMenu(menu);
        // Starts with no data; initData supplies rows later through setData.
        adapter = new MyCheAdapter(null, this);
        listView.setAdapter(adapter);
        listView.setOnMenuItemClickListener(new SlideAndDragListView.OnMenuItemClickListener() {
            @Override
            public int onMenuItemClick(View v, final int itemPosition, int buttonPosition, int direction) {
                switch (direction) {
                    case -1:
                        switch (buttonPosition) {
                            case 0:
                                // Each tap on the red button registers a new delete listener that
                                // replaces the previous one and captures this tap's itemPosition.
                                listView.setOnItemDeleteListener(new SlideAndDragListView.OnItemDeleteListener() {
                                    @Override
                                    public void onItemDelete(View view, final int position) {
                                        // The id is read before list.remove below, while the entry
                                        // at itemPosition is still the tapped row.
                                        final int car = list.get(itemPosition).getId();
                                        OkHttpUtils.get().url(MyConfig.SHANCHUCHE)
                                                .addParams("id", car + "")
                                                .build().execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int id) {

                                            }

                                            @Override
                                            public void onResponse(String response, int id) {
                                                Log.e("删除TAG", "onResponse: " + response);
                                                // Re-reads carid from the "ge" preferences at reply
                                                // time, so the value compared is the one currently
                                                // saved.
                                                int carid = getSharedPreferences("ge", MODE_PRIVATE).getInt("carid", 0);
                                                Log.e("TAG", "onResponse: " + carid);
                                                // Clears the saved car only when the deleted id is
                                                // that car; here the body of the reply is not
                                                // examined.
                                                if (car == carid) {
                                                    edit.putString("car", null);
                                                    edit.putString("icon", null);
                                                    edit.putInt("carid", 0);
                                                    edit.commit();
                                                }
                                            }
                                        });
                                        // The row is removed at once, without waiting for the
                                        // server. Header views are subtracted from the position,
                                        // so with one header, position 3 removes index 2.
                                        list.remove(position - listView.getHeaderViewsCount());
                                        adapter.notifyDataSetChanged();
                                    }
                                });
                                // Returning 2 makes the list run its delete, which then calls the
                                // listener registered just above.
                                return 2;

                            case 1:
                                int i = list.get(itemPosition).getId();
                                moRen(i);
                                // moRen has only sent its request at this point; the list is
                                // reloaded when its reply arrives.
                                return 1;
                        }
                }
                // Any other direction or button returns 0.
                return 0;
            }
        });
        listView.setOnListItemClickListener(new SlideAndDragListView.OnListItemClickListener() {
            @Override
            public void onListItemClick(View v, int position) {
                Intent intent = new Intent(VehicleActivity.this, CheXinxiActivity.class);
                intent.putExtra("icon",list.get(position).getBrand().getIcon());
                intent.putExtra("mid", list.get(position).getModel_id());
                intent.putExtra("sid",list.get(position).getSet_id());
                intent.putExtra("bid",list.get(position).getBrand_id());
                // Joins the brand name and the set name with no separator, so "A" and "B" give
                // "AB".
                intent.putExtra("zong",list.get(position).getBrand().getName()+list.get(position).getSet().getName());
                intent.putExtra("name", list.get(position).getModel().getName());
                intent.putExtra("plate_code", list.get(position).getPlate_code());
                intent.putExtra("plate_pre", list.get(position).getPlate_pre());
                intent.putExtra("motor_code", list.get(position).getMotor_code());
                intent.putExtra("car_code",list.get(position).getCar_code());
                intent.putExtra("mileage", list.get(position).getMileage());
                intent.putExtra("dd", list.get(position).getId());
                intent.putExtra("pid",list.get(position).getProvince());
                intent.putExtra("cid",list.get(position).getCity());
                intent.putExtra("provinceName",list.get(position).getProvinceName());
                intent.putExtra("cityName",list.get(position).getCityName());
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // bianji also sends its clicks here, but has no case, so those clicks do nothing.
        switch (v.getId()) {
            case R.id.vehicle_back:
                finish();
                break;
            case R.id.vehicle_add:
                startActivity(new Intent(VehicleActivity.this, XuancheActivity.class));
                break;
        }
    }

    /**
     * Both dialog buttons only dismiss it, and position is not read.
     */
    public void diaLog(final int position){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("确定要删除吗?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Sends the same server delete and clears the same keys as the menu's delete listener, but
     * leaves list and the adapter untouched.
     */
    public void ShanChu(final int carId){
        OkHttpUtils.get().url(MyConfig.SHANCHUCHE)
                .addParams("id",carId+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("删除TAG", "onResponse: " + response);
                int carid =getSharedPreferences("ge",MODE_PRIVATE).getInt("carid",0);
                Log.e("TAG", "onResponse: " + carid);
                // Runs on any reply that reaches onResponse, without looking at its body.
                if (carId == carid) {
                    edit.putString("car",null);
                    edit.putString("icon",null);
                    edit.putInt("carid",0);
                    edit.commit();

                }
            }
        }

        );
    }
    /**
     * Sends carId to MyConfig.MOREN. When rc is 0, it stores the returned car_name, icon and id as
     * the saved car.
     */
    public void moRen(int carId){
        OkHttpUtils.get().url(MyConfig.MOREN)
                .addParams("id",carId+"")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("默认TAG", "onResponse: " + response);
                Moren moren = gson.fromJson(response, Moren.class);
                if (moren.getRc()==0){
                    String car_name = moren.getData().getCar_name();
                    // String.valueOf turns a null icon into the text "null" rather than storing
                    // null.
                    String  icon= String.valueOf(moren.getData().getIcon());
                    edit.putString("car",car_name);
                    edit.putString("icon",icon);
                    edit.putInt("carid",moren.getData().getId());
                    edit.commit();
                }
                // Reloads whatever rc was returned; initData then also re-copies the row marked
                // is_default into the keys.
                initData();
            }
        });
    }
}
