/*
 * Shows one repair shop's detail page, built from the "id" and "score" extras. initView wires the
 * views and a shared Gson and inflater; then three separate GET requests fill the screen. The
 * detail request fills the name, address, age, years, signature, main business and photo, and
 * stores the mobile number that the call button dials. The comments request fills the list adapter
 * and then sets the list's height to fit every row. The tag request adds one button per tag for
 * the score level.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.NearbarPingAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Biaoqian;
import com.ralnotia.cp.driver.modle.NearbarPing;
import com.ralnotia.cp.driver.modle.NearbarXiang;
import com.ralnotia.cp.driver.view.FlowLayout;
import com.ralnotia.cp.driver.view.MyListview;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

public class NearbayXiangActivity extends AutoLayoutActivity implements View.OnClickListener {
    /**
     * Shop id from the "id" extra, 0 when the extra is absent. It is sent as id to the detail
     * request and as cuid to the comments request.
     */
    int shopId;
    /**
     * Level from the "score" extra, 0 when absent. Only the tag request uses it, as its level
     * parameter.
     */
    int score;
private FlowLayout viewParent;
    private LayoutInflater inflater;
    private MyListview listview;
    private Button button;
    private SimpleDraweeView tupian;
    private TextView weixiu_name,weixiu_qianming,weixiu_age,weixiu_nianage,weixiu_zhuying,weixiu_address;
    private ImageView mBack;
    private NearbarPingAdapter adapter;
    /**
     * Mobile number from the detail response. It stays null until that response arrives with rc 0,
     * and the call button does nothing while it is null.
     */
    private String phone;
    private TextView xingshu;
    private RelativeLayout weixiu_zheng;
    /**
     * Comments from the last successful comments response, the same list the adapter was given.
     */
    private List<NearbarPing.DataBean> list;
    Gson gson;
    /**
     * Tags from the last successful tag response. Each one has already been turned into a button
     * in viewParent.
     */
    private List<Biaoqian.DataBean> bList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nearbay_xiang);
        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent=getIntent();
        shopId=intent.getIntExtra("id", 0);
        score=intent.getIntExtra("score", 0);
        Log.e("TAG", "onCreate: "+shopId+score );
        // initView has to run first, because the callbacks of the three requests below use the
        // gson, inflater, adapter and views it assigns.
        initView();
        initData();
        getPing();
        getXing();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only replaces the stored intent. shopId and score keep the values read in onCreate, and
        // nothing is reloaded.
        setIntent(intent);
    }

    /**
     * Fetches the tags for level score and appends one Button per tag to the flow layout. Existing
     * children are never cleared, so each call adds another full set.
     */
    public void getXing(){
        OkHttpUtils.get().url(MyConfig.XINGJIE).addParams("level",score+"").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "标签onResponse: "+response );
                Biaoqian biaoqian=gson.fromJson(response,Biaoqian.class);
                if (biaoqian.getRc()==0){
                    bList=biaoqian.getData();
                    for (int i =0;i<bList.size();i++){
                        // Inflating with attachToRoot false takes layout params from viewParent
                        // without attaching the view, so the button is added only once, by
                        // addView.
                        Button tv = (Button) inflater.inflate(R.layout.biao, viewParent, false);
                        tv.setText(bList.get(i).getTag_name());
                        viewParent.addView(tv);
                    }
                }
            }
        });
    }



    private void initData() {

        OkHttpUtils
                .get()
                .url(MyConfig.XIULIXIANGQING)
                .addParams("id",shopId+"")
                .addParams("expand","factory")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only a failed request shows this toast. A response with a non-zero rc
                        // changes nothing on screen.
                        Toast.makeText(NearbayXiangActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        Log.e("TAG", "修理厂详情onResponse: "+response );
                        NearbarXiang nearbarXiang=gson.fromJson(response,NearbarXiang.class);
                        // Only rc 0 updates the screen. Any other code leaves every field as laid
                        // out, and phone stays null.
                        if (nearbarXiang.getRc()==0){
                            String topic=nearbarXiang.getData().getTopic();
                            // With no topic, the image view keeps whatever the layout gave it.
                            if (topic!=null){
                                Uri uri=Uri.parse(topic);
                                tupian.setImageURI(uri);
                            }
                            //设置值
                            weixiu_name.setText(nearbarXiang.getData().getNickname());
                            weixiu_address.setText(nearbarXiang.getData().getAddress());
                            //判断年龄
                            Integer age=nearbarXiang.getData().getAge();
                            // A missing age shows a placeholder text in place of a number.
                            if (age==null){
                                weixiu_age.setText("未填写");
                            }else {
                                String nianling=String.valueOf(age);
                                weixiu_age.setText(nianling);
                            }

                            // age_limit is untyped, so Gson turns a JSON number into a Double; 5
                            // arrives as 5.0 and is shown as "5年", like the null case.
                            Object  age_limit=nearbarXiang.getData().getFactory().getAge_limit();
                            if (age_limit==null){
                                weixiu_nianage.setText("0年");
                            }else {
                               String limt=String.valueOf(age_limit).replaceAll("\\.0$", "")+"年";
                                weixiu_nianage.setText(limt);
                            }


                            String signature=nearbarXiang.getData().getSignature();
                            // A null signature, like a null main business below, leaves the
                            // layout's text in place rather than clearing it.
                            if (signature!=null){
                                weixiu_qianming.setText(signature);

                            }
                            String main_busy=nearbarXiang.getData().getFactory().getMain_busy();
                            if (main_busy!=null){
                                weixiu_zhuying.setText(main_busy);
                            }


                            //获取电话号
                            phone=nearbarXiang.getData().getMobile();

                        }

                    }
                });
    }
    public void getPing(){
        OkHttpUtils
                .get()
                .url(MyConfig.PINGLUN)
                .addParams("cuid", shopId+"")
                .addParams("expand","member")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "onResponse: "+response );
                        NearbarPing nearbarPing=gson.fromJson(response,NearbarPing.class);
                        // A non-zero rc keeps the adapter's current rows and the current list
                        // height.
                        if (nearbarPing.getRc()==0){
                            list = nearbarPing.getData();
                            Log.e("TAG", "onResponse: "+list.size() );
                            adapter.setData(list);
                            // The height has to be measured again here, because the call in
                            // initView ran before any comments had arrived.
                            setListViewHeightBasedOnChildren(listview);
                        }
                    }
                });



    }

    private void initView() {
        inflater=LayoutInflater.from(this);
        // gson and inflater are shared by every response callback in this activity.
        gson=new Gson();
        viewParent= (FlowLayout) findViewById(R.id.viewParent);
        xingshu= (TextView) findViewById(R.id.wexiu_xingshu);
        button= (Button) findViewById(R.id.weixiu_button);
        listview= (MyListview) findViewById(R.id.weixiu_listview);
        weixiu_zheng= (RelativeLayout) findViewById(R.id.weixiu_zheng);
        mBack= (ImageView) findViewById(R.id.weixiu_back);
        tupian= (SimpleDraweeView) findViewById(R.id.weixiu_tupian);
        weixiu_name= (TextView) findViewById(R.id.weixiu_name);
        weixiu_qianming= (TextView) findViewById(R.id.weixiu_qianming);
        weixiu_age= (TextView) findViewById(R.id.weixiu_age);
        weixiu_nianage= (TextView) findViewById(R.id.weixiu_nianage);
        weixiu_zhuying= (TextView) findViewById(R.id.weixiu_zhuying);
        weixiu_address= (TextView) findViewById(R.id.weixiu_address);
        // The adapter starts with no data; getPing supplies the rows later.
        adapter=new NearbarPingAdapter(null,this);
        listview.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listview);
        button.setOnClickListener(this);
        mBack.setOnClickListener(this);
        listview.setFocusable(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weixiu_back:
                finish();
                break;
            case R.id.weixiu_button:
                // Until the detail has loaded there is no number to dial.
                if (phone==null){
                    break;
                }
                Intent intent=new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone));
                // ACTION_DIAL only opens the dialer with the number filled in.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
        }

    }
    /**
     * Fixes the list's height to the sum of all row heights plus the dividers between them.
     * Example: 3 rows of 100px with 2px dividers gives 300 + 2*2 = 304. With 0 rows the result is 0.
     */
    public void setListViewHeightBasedOnChildren(MyListview listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as convertView makes the adapter build a new row for each index, so
            // every row is measured afresh.
            View listItem = listAdapter.getView(i, null, listView);
            // 0 is an UNSPECIFIED measure spec, so each row reports the height it wants with no
            // size limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
}
