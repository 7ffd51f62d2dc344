/*
 * Lets the driver fill in a car's mileage, plate prefix and number, engine and frame codes and
 * region, then posts them to either the bind endpoint or the update endpoint. Car identity (brand,
 * set and model ids, icon, name) and any values already saved arrive as Intent extras in onCreate,
 * and initView copies them into the form. initData fetches the plate-prefix list and sets the
 * spinner to the incoming prefix or to a placeholder. Tapping the region row starts
 * ProvinceActivity, and a chosen city comes back as a MyCity event, such as the one CityActivity
 * posts, which getNes writes into pid and cid. The activity registers with EventBus in onCreate
 * and unregisters in onDestroy.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.ChePaiQianzhuiAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.ChepaiQianzhui;
import com.ralnotia.cp.driver.modle.Guanbi;
import com.ralnotia.cp.driver.modle.MyCity;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edits a car binding: carId of 0 creates a new binding, any other carId updates the binding with that
 * id.
 */
public class CheXinxiActivity extends AutoLayoutActivity implements View.OnClickListener {

    private ImageView mBack;
    private EditText licheng, chepai, fadongj, chejia;
    private Spinner spinner;
    private TextView name, chengshi;
    private SimpleDraweeView simpleDraweeView;
    private ImageView fa_li, chejia_li;
    Intent intent;
    private Gson gson;
    /**
     * Ids from the bid, sid and mid extras, sent unchanged as brand_id, set_id and model_id on
     * every save.
     */
    private int bid, sid, mid;
    private PopupWindow pop;
    String city, sheng;
    /**
     * carId comes from the dd extra and picks create or update on save; ShengId and CityId come
     * from the pid and cid extras and only seed pid and cid.
     */
    private int carId,ShengId,CityId;
    /**
     * Province and city ids posted on save: 0 at first, set from nonzero extras in initView, and
     * overwritten by each MyCity event in getNes.
     */
    int pid,cid;
    /**
     * engine is read from the car_code extra and shown in fadongj, whose text is saved back as
     * car_code; frame comes from motor_code, is shown in chejia and saved as motor_code.
     */
    private String engine,frame,chepaizhao,paizhaoQianzhui,qianzhui,icon,cityName,shengName;
    private int mileage;
    private Button baocun;
    /**
     * Prefix entries from the server, with the placeholder entry appended when the first entry is
     * not already the placeholder.
     */
    private List<ChepaiQianzhui.DataBean> list;
    private LogUtils logutils;
    private RelativeLayout relativeLayout;
    private ChePaiQianzhuiAdapter adapter;
    /**
     * Placeholder entry: initData gives it the same "请选择" text that save rejects.
     */
    private ChepaiQianzhui.DataBean dataBean = new ChepaiQianzhui.DataBean();

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_che_xinxi);
        //将状态栏设置透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //注册EventBus
        EventBus.getDefault().register(this);

        // Missing extras fall back to 0 for ints and null for strings, and later code treats 0 and
        // null as "no value".
        intent = getIntent();
        bid = intent.getIntExtra("bid", 0);
        sid = intent.getIntExtra("sid", 0);
        mid = intent.getIntExtra("mid", 0);
        icon = intent.getStringExtra("icon");
        cityName = intent.getStringExtra("cityName");
        chepaizhao = intent.getStringExtra("plate_code");
        paizhaoQianzhui = intent.getStringExtra("plate_pre");
        mileage = intent.getIntExtra("mileage",0);
        engine = intent.getStringExtra("car_code");
        frame = intent.getStringExtra("motor_code");
        // With no dd extra carId stays 0, so saving creates a new binding instead of updating.
        carId = intent.getIntExtra("dd", 0);
        ShengId = intent.getIntExtra("pid",0);
        CityId = intent.getIntExtra("cid",0);
        shengName = intent.getStringExtra("provinceName");

        // Runs after the extras are read, because initView and initData use the intent field and
        // the values copied from it.
        initView();
        //初始化弹出框
        initPop();

    }

    /**
     * Builds one full-screen popup from lizi_pop, created once and shown by both hint icons in
     * onClick.
     */
    private void initPop() {
        View view = LayoutInflater.from(this).inflate(R.layout.lizi_pop,null);
        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable, so the popup takes key input such as Back while it is shown.
        pop.setFocusable(true);
        pop.setBackgroundDrawable(new BitmapDrawable());
        //点哪可以消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(pop != null){
                    pop.dismiss();
                }
                // Returns false after dismissing, so the touch is not consumed here.
                return false;
            }
        });
    }
    /**
     * Creates logutils and gson before anything else, because onClick reads uid through logutils
     * and the prefix callback parses with gson.
     */
    private void initView() {
        logutils = new LogUtils("chang",this);
        gson = new Gson();
        String na = intent.getStringExtra("name");
        String zong = intent.getStringExtra("zong");
        //初始化控件
        relativeLayout = (RelativeLayout) findViewById(R.id.top5);
        licheng = (EditText) findViewById(R.id.chexinxi_licheng);
        chepai = (EditText) findViewById(R.id.chexinxi_hao);
        fadongj = (EditText) findViewById(R.id.chexinxi_fadongji);
        chejia = (EditText) findViewById(R.id.chexinxi_chejia);
        spinner = (Spinner) findViewById(R.id.chexinxi_chepai);
        name = (TextView) findViewById(R.id.chexinxi_name);
        chengshi = (TextView) findViewById(R.id.chexinxi_chengshi);
        simpleDraweeView = (SimpleDraweeView) findViewById(R.id.chexinxi_tubiao);
        fa_li= (ImageView) findViewById(R.id.chexinxi_fa_li);
        chejia_li = (ImageView) findViewById(R.id.chexinxi_jia_li);
        mBack = (ImageView) findViewById(R.id.chexinxi_back);
        baocun = (Button) findViewById(R.id.chexinxi_baocun);

        //设置图标
        simpleDraweeView.setImageURI(Uri.parse(icon));

        mBack.setOnClickListener(this);
        baocun.setOnClickListener(this);
        fa_li.setOnClickListener(this);
        chejia_li.setOnClickListener(this);
        relativeLayout.setOnClickListener(this);
        // The title is the zong extra followed by the name extra, and this text is also sent as
        // car_name on save.
        name.setText(zong + na);
        // The region label is set only when both names came in; otherwise it keeps its layout text
        // until getNes fills it.
        if (cityName != null && shengName != null) {
            chengshi.setText(shengName + cityName);
        }

        if (chepaizhao != null){
            chepai.setText(chepaizhao);
        }
        // A mileage of 0 counts as absent and leaves the field empty; any other value is shown as
        // its decimal text.
        if (mileage != 0){
            licheng.setText(""+mileage);
        }
        if (engine != null){
            fadongj.setText(engine);
        }
        if (frame != null){
            chejia.setText(frame);
        }

        // Nonzero extra ids seed pid and cid; with none, both stay 0 and are sent as "0" unless a
        // city is picked first.
        if (ShengId != 0){
            pid = ShengId;
        }
        if (CityId != 0){
            cid = CityId;
        }
        // Called last, after spinner is found, because the prefix callback sets its adapter and
        // selection.
        initData();
    }

    private void initData() {
        //加载一个车牌前缀的下拉框
        OkHttpUtils.get().url(MyConfig.CHEPAIQIANZHUI).addParams("per-page", "10000").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(CheXinxiActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "onResponse: " + response);
                ChepaiQianzhui chepaiQianzhui = gson.fromJson(response, ChepaiQianzhui.class);
                // Only rc 0 fills the spinner; any other rc leaves it empty with no message, and
                // qianzhui stays null, so save asks for a prefix.
                if (chepaiQianzhui.getRc() == 0) {
                    list = chepaiQianzhui.getData();
                    Log.e("TAG", "onResponse: " + list.size());
                    adapter = new ChePaiQianzhuiAdapter(list, CheXinxiActivity.this);
                    // For example, a server list [A, B] becomes [A, B, placeholder], because A is
                    // not the placeholder.
                    if (!list.get(0).getPre().equals("请选择")) {
                        dataBean.setPre("请选择");
                        list.add(dataBean);
                    }
                    spinner.setAdapter(adapter);
                    // Selects the last entry, which is the placeholder when it was appended, as
                    // the default before any incoming prefix is matched.
                    spinner.setSelection(list.size() - 1, true);
                    if (paizhaoQianzhui != null){
                        // Scans every entry, so if two entries equal the incoming prefix the later
                        // one stays selected; with no match the default selection stays.
                        for (int i = 0; i < list.size(); i++) {
                            if (list.get(i).getPre().equals(paizhaoQianzhui)){
                                spinner.setSelection(i,true);
                            }
                        }
                    }

                    // qianzhui starts as the prefix shown, then follows the spinner's reports; save
                    // treats null and the placeholder both as "no prefix".
                    qianzhui = list.get(spinner.getSelectedItemPosition()).getPre();
                    // From here on, each selection the spinner reports replaces qianzhui with that
                    // entry's prefix, the placeholder included.
                    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            qianzhui = list.get(position).getPre();
                            Log.e("TAG", "前缀onClick: " + qianzhui);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }

            }
        });
    }

    /**
     * Delivered on the main thread because it writes to the region TextView; it replaces whatever
     * pid and cid came in as extras.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getNes(MyCity myCity){
        city = myCity.getCity();
        sheng = myCity.getSheng();
        chengshi.setText(sheng+city);
        pid = myCity.getP();
        cid = myCity.getS();
    }


    /**
     * Handles every click listener set in initView; the four field texts and uid are read up front
     * for every click, even though only save uses them.
     */
    @Override
    public void onClick(View v) {
        //获取user_id
        int uid = (int) logutils.get("uid", 0);
        String li = licheng.getText().toString();
        String pai = chepai.getText().toString();
        String fahao = fadongj.getText().toString();
        String chehao = chejia.getText().toString();

        switch (v.getId()) {
            case R.id.chexinxi_back:
                finish();
                break;
            // The chosen region does not come back as an activity result; it arrives later through
            // getNes.
            case R.id.top5:
                //跳转到省份页面
                startActivity(new Intent(CheXinxiActivity.this, ProvinceActivity.class));
                break;
            // Both hint icons show the same popup anchored below the back button.
            case R.id.chexinxi_fa_li:
                //弹出弹框
                pop.showAsDropDown(mBack);
                break;
            case R.id.chexinxi_jia_li:
                //弹出弹框
                pop.showAsDropDown(mBack);
                break;
            case R.id.chexinxi_baocun:
                // Checks run in order (mileage, prefix, plate number), and the first one that
                // fails shows its toast and nothing is sent.
                if (li != null && ! "".equals(li)){
                    // qianzhui is null when the prefix list never loaded, and equals the
                    // placeholder when nothing real was chosen; both block the save.
                    if (! "请选择".equals(qianzhui) && qianzhui != null) {
                        if (pai != null && ! "".equals(pai)){
                            // Engine and frame codes are optional: they are sent even when empty.
                            if (carId == 0) {
                                // carId of 0 means a new binding; the ids come from the extras, and
                                // province and city may still be 0.
                                OkHttpUtils.post().url(MyConfig.BANGDINGCHE)
                                        .addParams("car_name", name.getText().toString())
                                        .addParams("mileage", li)
                                        .addParams("brand_id", "" + bid)
                                        .addParams("set_id", "" + sid)
                                        .addParams("model_id", "" + mid)
                                        .addParams("plate_pre", qianzhui)
                                        .addParams("plate_code", pai)
                                        .addParams("province", ""+pid)
                                        .addParams("city", ""+cid)
                                        .addParams("motor_code", chehao)
                                        .addParams("car_code", fahao)
                                        .addParams("uid", "" + uid)
                                        .build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(CheXinxiActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                        // Enabling save again lets the driver retry after a
                                        // network failure.
                                        baocun.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {
                                        Log.e("TAG绑定", "onResponse: " + response);
                                        JSONObject json = null;
                                        try {
                                            json = new JSONObject(response);
                                            // rc and errorInfo must both be present; if either is
                                            // missing, the JSONException is caught and only save is
                                            // enabled again.
                                            int rc = json.getInt("rc");
                                            String errorInfo = json.getString("errorInfo");
                                            // Only rc 500 counts as a failure here; any other rc
                                            // is treated as success.
                                            if (rc == 500){
                                                Toast.makeText(CheXinxiActivity.this,errorInfo,Toast.LENGTH_SHORT).show();
                                                baocun.setEnabled(true);
                                            }else{
                                                Toast.makeText(CheXinxiActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                                                // Posts a Guanbi event for any subscribers before
                                                // this screen closes.
                                                EventBus.getDefault().post(new Guanbi());
                                                finish();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            baocun.setEnabled(true);
                                        }


                                    }
                                });
                            } else {
                                //修改的时候
                                OkHttpUtils.post().url(MyConfig.BANGDINGXIUGAI + "&id=" + carId)
                                        .addParams("car_name", name.getText().toString())
                                        .addParams("mileage", li)
                                        .addParams("brand_id", "" + bid)
                                        .addParams("set_id", "" + sid)
                                        .addParams("model_id", "" + mid)
                                        .addParams("plate_pre", qianzhui)
                                        .addParams("plate_code", pai)
                                        .addParams("province", ""+pid)
                                        .addParams("city", ""+cid)
                                        .addParams("motor_code", chehao)
                                        .addParams("car_code", fahao)
                                        .addParams("uid", "" + uid)
                                        .build().execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Exception e, int id) {
                                        Toast.makeText(CheXinxiActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                                        // As with the create request, a network failure enables
                                        // save again.
                                        baocun.setEnabled(true);
                                    }

                                    @Override
                                    public void onResponse(String response, int id) {

                                        Log.e("TAG", "onResponse修改: " + response);
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            int rc = json.getInt("rc");
                                            // An update closes the screen only on rc 0, with no
                                            // toast and no Guanbi event; any other rc shows errorInfo.
                                            if (rc == 0) {
                                                finish();
                                            } else {
                                                // errorInfo is read only on failure; if it is
                                                // missing, getString throws and the catch enables
                                                // save again with no toast.
                                                Toast.makeText(CheXinxiActivity.this, json.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                                                baocun.setEnabled(true);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            baocun.setEnabled(true);
                                        }
                                    }
                                });
                            }
                            // Disabled as soon as a request is sent, so repeated taps cannot
                            // submit twice; a failed save enables it again.
                            baocun.setEnabled(false);
                        }else{
                            Toast.makeText(this,"请输入车牌号",Toast.LENGTH_SHORT).show();
                        }
                    }else {
                        Toast.makeText(this,"请选择前缀",Toast.LENGTH_SHORT).show();
                    }
                }else {
                    Toast.makeText(this,"请输入行驶里程",Toast.LENGTH_SHORT).show();
                }
                break;
        }

    }
    /**
     * Unregisters to pair with the register call in onCreate, so MyCity events stop reaching this
     * activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy, so getNes stays subscribed until that call returns.
        EventBus.getDefault().unregister(this);
    }

}
