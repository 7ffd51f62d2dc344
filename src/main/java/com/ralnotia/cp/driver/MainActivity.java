/*
 * Home screen that shows the stored profile, opens the other screens, places repair orders and
 * reacts to pushed events. One ListView and two buttons are shared by every event handler: each
 * handler passes an adapter and the button visibilities to show(), so the latest event decides
 * whether the list holds quotes, bill items or goods to reorder. getFenlei fills the category
 * spinner and cateIds together, and the two must stay in the same order because submitting maps
 * the spinner position to an id. Fields set by events carry data to later taps: money to the pay
 * button, againCate and againRemark to the again button.
 */
package com.ralnotia.cp.driver;

import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.activity.MessageActivity;
import com.ralnotia.cp.driver.activity.MoneyActivity;
import com.ralnotia.cp.driver.activity.MyOrderActivity;
import com.ralnotia.cp.driver.activity.NearbayXiangActivity;
import com.ralnotia.cp.driver.activity.NearbyActivity;
import com.ralnotia.cp.driver.activity.Personal_dataActivity;
import com.ralnotia.cp.driver.activity.Pwesonal_cardActivity;
import com.ralnotia.cp.driver.activity.SettingActivity;
import com.ralnotia.cp.driver.activity.ShifuxiangqiangActivity;
import com.ralnotia.cp.driver.activity.VehicleActivity;
import com.ralnotia.cp.driver.adapter.HuiOfferAdaper;
import com.ralnotia.cp.driver.adapter.OfferAdaper;
import com.ralnotia.cp.driver.adapter.Orders_popAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.manger.UpdateManager;
import com.ralnotia.cp.driver.modle.FinshOne;
import com.ralnotia.cp.driver.modle.Goods;
import com.ralnotia.cp.driver.modle.Imag;
import com.ralnotia.cp.driver.modle.JpushOrder;
import com.ralnotia.cp.driver.modle.MyHui;
import com.ralnotia.cp.driver.modle.MyZhifumoney;
import com.ralnotia.cp.driver.modle.Zhifuwan;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.ralnotia.cp.driver.view.Utility;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页: 个人信息, 各页面入口, 下单, 以及推送来的报价/账单和再来一单.
 */
public class MainActivity extends AutoLayoutActivity implements View.OnClickListener {

    private SimpleDraweeView topic;
    private SimpleDraweeView icon;
    private TextView nickname;
    private TextView car;
    private Spinner fenlei;
    private EditText remark;
    private ListView listView;
    private Button pay;
    private Button again;
    private LogUtils logUtils;
    /**
     * Written only by location(). Both start at 0 and are sent with every order and to
     * NearbyActivity.
     */
    private double lon, lat;
    /**
     * Category ids in the same order as the spinner's names. The list stays empty until the FENLEI
     * request succeeds, and while it is empty submit does nothing.
     */
    private List<Integer> cateIds = new ArrayList<>();
    /**
     * Quotes from onOffer, appended in arrival order. The whole list is emptied after a quote is
     * selected successfully.
     */
    private List<JpushOrder> offers = new ArrayList<>();
    private Orders_popAdapter offerAdapter;
    /**
     * Amount from the latest bill. It is null until onBill runs and is handed to MoneyActivity as
     * its "money" extra.
     */
    private String money;
    /**
     * Category and remark of the order looked up by onHui. The again button reuses them to place
     * the same order again.
     */
    private int againCate;
    private String againRemark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered here and unregistered only in onDestroy. Pushed events therefore reach this
        // screen even while another activity covers it, and the handlers update the list before
        // the user returns.
        EventBus.getDefault().register(this);
        logUtils = new LogUtils("chang", this);
        topic = (SimpleDraweeView) findViewById(R.id.main_topic);
        icon = (SimpleDraweeView) findViewById(R.id.main_icon);
        nickname = (TextView) findViewById(R.id.main_nickname);
        car = (TextView) findViewById(R.id.main_car);
        fenlei = (Spinner) findViewById(R.id.main_fenlei);
        remark = (EditText) findViewById(R.id.main_remark);
        listView = (ListView) findViewById(R.id.main_list);
        pay = (Button) findViewById(R.id.main_pay);
        again = (Button) findViewById(R.id.main_again);
        // Every view listed here routes to onClick, which tells them apart by id. A new clickable
        // view needs its id in this array to respond.
        int[] ids = {R.id.main_order, R.id.main_message, R.id.main_vehicle, R.id.main_data, R.id.main_card,
                R.id.main_setting, R.id.main_shifu, R.id.main_nearby, R.id.main_submit, R.id.main_pay, R.id.main_again};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // offerAdapter is created here, and onOffer passes it to show(), so this must run before
        // quotes are handled.
        initOffers();
        getFenlei();
        new UpdateManager(this).checkUpdate(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every resume, so profile values written to the "ge" preferences while this
        // screen was hidden show up on return.
        SharedPreferences ge = getSharedPreferences("ge", MODE_PRIVATE);
        nickname.setText(ge.getString("nickname", ""));
        car.setText(ge.getString("car", ""));
        // Uri.parse throws on null, so an image is set only when a value is stored; otherwise the
        // view keeps what it showed.
        if (ge.getString("topic", null) != null) {
            topic.setImageURI(Uri.parse(ge.getString("topic", null)));
        }
        if (ge.getString("icon", null) != null) {
            icon.setImageURI(Uri.parse(ge.getString("icon", null)));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_order:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.main_message:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.main_vehicle:
                startActivity(new Intent(this, VehicleActivity.class));
                break;
            case R.id.main_data:
                startActivity(new Intent(this, Personal_dataActivity.class));
                break;
            case R.id.main_card:
                startActivity(new Intent(this, Pwesonal_cardActivity.class));
                break;
            case R.id.main_setting:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.main_shifu:
                startActivity(new Intent(this, ShifuxiangqiangActivity.class));
                break;
            case R.id.main_nearby:
                // location() runs first so the extras carry the freshest coordinates it can find.
                location();
                Intent intent = new Intent(this, NearbyActivity.class);
                intent.putExtra("lon", lon);
                intent.putExtra("lat", lat);
                startActivity(intent);
                break;
            case R.id.main_submit:
                // Until categories load there is no id to pick, so the tap is ignored. The spinner
                // position indexes cateIds directly: position 2 sends the third id from the FENLEI
                // response.
                if (cateIds.size() > 0) {
                    creatOrder(cateIds.get(fenlei.getSelectedItemPosition()), remark.getText().toString().trim());
                }
                break;
            case R.id.main_pay:
                Intent zhifu = new Intent(this, MoneyActivity.class);
                zhifu.putExtra("money", money);
                startActivity(zhifu);
                break;
            case R.id.main_again:
                creatOrder(againCate, againRemark);
                break;
        }
    }

    //最后已知的位置, 没有时为0
    private void location() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        try {
            // Enabled providers are tried in the order getProviders returns them, and the first
            // with a cached fix wins. If none has one, lon and lat keep the values they already
            // held.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    lon = location.getLongitude();
                    lat = location.getLatitude();
                    break;
                }
            }
        } catch (SecurityException e) {
            // 没有定位权限时保持0
        }
    }

    //故障分类
    private void getFenlei() {
        // onError does nothing, so after a failure the spinner stays empty and submit stays inert.
        // getFenlei is called only from onCreate, so it does not retry.
        OkHttpUtils.get().url(MyConfig.FENLEI).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    // Expects a body like {"data":[{"id":..,"name":..}]}. A missing data array
                    // throws JSONException, which is only logged.
                    JSONArray data = new JSONObject(response).getJSONArray("data");
                    List<String> names = new ArrayList<>();
                    for (int i = 0; i < data.length(); i++) {
                        // Ids and names are added in the same pass, so index i matches in both
                        // lists. optInt turns a missing id into 0.
                        cateIds.add(data.getJSONObject(i).optInt("id"));
                        names.add(data.getJSONObject(i).optString("name"));
                    }
                    fenlei.setAdapter(new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_spinner_item, names));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //下单
    private void creatOrder(int cate, String beizhu) {
        // Coordinates are refreshed before the request is built, so each order carries the latest
        // known position.
        location();
        int uid = (int) logUtils.get("uid", 0);
        // Every value is sent as a form string made by concatenation: cate 3 becomes "3" and lat
        // 31.2 becomes "31.2".
        OkHttpUtils.post().url(MyConfig.CREATORDER)
                .addParams("uid", uid + "")
                .addParams("cate_id", cate + "")
                .addParams("remark", beizhu)
                .addParams("lon", lon + "")
                .addParams("lat", lat + "")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MainActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Only rc 0 counts as success; any other value shows the server's errorInfo
                    // text. If rc is missing, getInt throws and the catch logs it without a toast.
                    if (json.getInt("rc") == 0) {
                        // Clearing the remark and hiding again resets the form, so the stored
                        // reorder cannot be submitted twice from this view.
                        remark.setText("");
                        again.setVisibility(View.GONE);
                        Toast.makeText(MainActivity.this, "下单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(MainActivity.this, json.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //报价列表: 头像 → 修理厂详情, 联系 → 拨号, 确认 → 选定修理厂
    private void initOffers() {
        // The adapter is built on offers, the list that onOffer appends to and that the selection
        // callback clears. The position p that each callback receives indexes into offers.
        offerAdapter = new Orders_popAdapter(this, offers);
        offerAdapter.setMgeRen(new Orders_popAdapter.geRen() {
            @Override
            public void onGeDismis(int p) {
                Intent intent = new Intent(MainActivity.this, NearbayXiangActivity.class);
                // The detail screen gets the quote's rid and score. The quote's own id is used
                // only for the selection request below.
                intent.putExtra("id", offers.get(p).getRid());
                intent.putExtra("score", offers.get(p).getScore());
                startActivity(intent);
            }
        });
        offerAdapter.setMlianXi(new Orders_popAdapter.lianXi() {
            @Override
            public void onDismis(String tel) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still has to
                // place the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
            }
        });
        offerAdapter.setMquListner(new Orders_popAdapter.quListner() {
            @Override
            public void onDismis(int p) {
                // Posts the chosen quote's id to XUANSHI. On rc 0 the whole offers list is
                // cleared, not only the chosen entry.
                OkHttpUtils.post().url(MyConfig.XUANSHI)
                        .addParams("id", offers.get(p).getId() + "")
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Toast.makeText(MainActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("rc") == 0) {
                                offers.clear();
                                offerAdapter.notifyDataSetChanged();
                                Utility.setListViewHeightBasedOnChildren(listView);
                                Toast.makeText(MainActivity.this, "已选定修理厂", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(MainActivity.this, json.getString("errorInfo"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinsh(FinshOne finshOne) {
        // Any FinshOne post closes this screen, and onDestroy then unregisters it from EventBus.
        finish();
    }

    //新头像
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImag(Imag imag) {
        // Only the topic view takes the new image. icon is unchanged until the next onResume reads
        // the preferences.
        topic.setImageURI(Uri.parse(imag.getImaUrl()));
    }

    //推送的报价
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOffer(JpushOrder jpushOrder) {
        // Each quote is appended and offerAdapter is set again through show(), which hides both
        // buttons and replaces any bill or reorder list on screen.
        offers.add(jpushOrder);
        show(offerAdapter, View.GONE, View.GONE);
    }

    //推送的账单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBill(MyZhifumoney myZhifumoney) {
        // The bill replaces whatever the list showed. money is kept for the pay button, which
        // becomes visible while again is hidden.
        money = myZhifumoney.getZhifuMoney().getMoney();
        show(new OfferAdaper(myZhifumoney.getZhifuMoney().getItems(), this), View.VISIBLE, View.GONE);
    }

    //支付完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaid(Zhifuwan zhifuwan) {
        // A null adapter empties the list view, and both buttons are hidden.
        show(null, View.GONE, View.GONE);
    }

    //再来一单
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHui(MyHui myHui) {
        // Loads the order by id with goods expanded. On error nothing changes and no button
        // appears.
        OkHttpUtils.get().url(MyConfig.ORDERXIANG)
                .addParams("id", myHui.getId() + "")
                .addParams("expand", "goods")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    // optInt and optString keep a missing cate_id or remark from throwing. A
                    // missing goods array still throws and is only logged.
                    againCate = data.optInt("cate_id");
                    againRemark = data.optString("remark");
                    JSONArray goods = data.getJSONArray("goods");
                    List<Goods> list = new ArrayList<>();
                    for (int i = 0; i < goods.length(); i++) {
                        JSONObject g = goods.getJSONObject(i);
                        // Each goods entry becomes a Goods built from good_num, good_price and
                        // good_name; a missing good_num becomes 0.
                        list.add(new Goods(g.optInt("good_num"), g.optString("good_price"), g.optString("good_name")));
                    }
                    // Goods to reorder are shown with only the again button visible.
                    show(new HuiOfferAdaper(list, MainActivity.this), View.GONE, View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Swaps the list's content: it sets the adapter (null clears it), resizes through Utility,
     * then applies both visibilities. For example, onBill calls show(items, VISIBLE, GONE), which
     * leaves pay as the only button.
     */
    private void show(BaseAdapter adapter, int payVisible, int againVisible) {
        listView.setAdapter(adapter);
        Utility.setListViewHeightBasedOnChildren(listView);
        pay.setVisibility(payVisible);
        again.setVisibility(againVisible);
    }
}
