/*
 * Lists the user's orders page by page and sends row taps and adapter callbacks to other screens.
 * onCreate calls initData, which loads the current page, page 1. Each pull up raises page, fetches
 * that page and appends it to all, then posts PULL_UP so handler can undo the raise when the page
 * is empty. A pull down makes no request; it only ends the refresh after three seconds. The
 * adapter callbacks open evaluation or payment for a row, open the dialer, play a voice clip
 * behind an animated icon, or post a MyHui event and close.
 */
package com.ralnotia.cp.driver.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.OrderAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.MyHui;
import com.ralnotia.cp.driver.modle.Order;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.ralnotia.cp.driver.view.MediaManagers;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MyOrderActivity extends AutoLayoutActivity implements PullToRefreshBase.OnRefreshListener2 {
    private PullToRefreshListView pullToRefreshListView;
    private ListView mListview;
    private ImageView mBack;
    private LogUtils logUtils;
    /**
     * Message codes for handler: PULL_DOWN only ends the refresh, and PULL_UP settles the result
     * of a pull-up page.
     */
    private static final int PULL_DOWN = 100;
    private static final int PULL_UP = 101;
    public static final String TAG = MyOrderActivity.class.getSimpleName();
    /**
     * The page from the latest reply, from either the first load or a pull up. handler reads its
     * size to decide whether the pull up found anything.
     */
    List<Order.DataBean> data;
    /**
     * Every row fetched so far, in fetch order. initData adds the first page and each non-empty
     * pull up appends its page.
     */
    private List<Order.DataBean> all = new ArrayList<>();
    /**
     * The rows the adapter shows: the first page, then every page once a pull up brings more.
     * Row taps and the pay callback index into this by position.
     */
    private List<Order.DataBean> mList;
    private OrderAdapter mAdapter;
    /**
     * Current page number, starting at 1. It goes up before each pull-up request and back down
     * when that page comes back empty or fails.
     */
    private int page = 1;
    /**
     * Icon of the row whose clip was tapped last, so the next tap can reset that icon first.
     */
    private View playingVoice;
    private List<ImageView> imalist = new ArrayList<>();
    private AnimationDrawable drawable;
    private MediaPlayer mediaPlayer;
    private ProgressDialog dialog;
    /**
     * Empty-state layout, shown when the first page comes back with no rows.
     */
    private LinearLayout wu;
    //定义一个消息处理机制
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PULL_DOWN:
                    pullToRefreshListView.onRefreshComplete();
                    break;

                case PULL_UP:
                    // This runs once the pull-up reply is in, so data holds the page it brought.
                    if (data.size()>0){
                    mAdapter.seData(all);
                    mList = all;
                    }else {
                         // Example: page 3 comes back empty, so page returns to 2 and the next pull
                         // up asks for page 3 again.
                         page-=1;
                        Toast.makeText(MyOrderActivity.this, "没有更多的订单了", Toast.LENGTH_SHORT).show();
                    }
                    // Ends the pull-up spinner in both branches.
                    pullToRefreshListView.onRefreshComplete();
                    break;
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
        initData();

    }

    private TextView diangdanshu;

    private void initView() {
        diangdanshu=(TextView)findViewById(R.id.dingdanshuliang);
        logUtils = new LogUtils("chang", this);
        mBack = (ImageView) findViewById(R.id.order_back);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.order_listview);
        // BOTH turns on pull down and pull up, so both listener methods can fire.
        pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        pullToRefreshListView.setOnRefreshListener(this);
        wu = (LinearLayout) findViewById(R.id.order_wu);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListview = pullToRefreshListView.getRefreshableView();
        // Starts with no rows; seData fills it when the first reply arrives.
        mAdapter = new OrderAdapter(this, null);
        mListview.setAdapter(mAdapter);
        mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                position -= mListview.getHeaderViewsCount(); // the pull-to-refresh header is row 0
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.reset();
                    }
                }

                // Opens EvaluationActivity with the row's id, its rid as "uid", and its sn.
                Intent intent = new Intent(MyOrderActivity.this, EvaluationActivity.class);
                intent.putExtra("id", mList.get(position).getId());
                intent.putExtra("uid", mList.get(position).getRid());
                intent.putExtra("sn",mList.get(position).getSn());
                startActivity(intent);
            }
        });
        //支付的回调接口
        mAdapter.setZhiFuListenr(new OrderAdapter.ZhiFuListenr() {
            @Override
            public void ZhiFu(String sn, int p) {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.reset();
                    }
                }
                Intent intent = new Intent(MyOrderActivity.this, PayDingActivity.class);
                intent.putExtra("money", mList.get(p).getPrice());
                intent.putExtra("id",mList.get(p).getId());
                intent.putExtra("sn", sn);
                startActivity(intent);
            }
        });

        //呼叫司机公司的回调接口
        mAdapter.setZhongListenr(new OrderAdapter.ZhongListenr() {
            @Override
            public void Zhong() {
                if (mediaPlayer != null) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.reset();
                    }
                }
                // ACTION_DIAL only opens the dialer with the number filled in. The user still
                // places the call.
                Intent call = new Intent(Intent.ACTION_DIAL,
                        Uri
                                .parse("tel:4000000000"));
                call.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(call);
            }
        });

        //语音播放的接口回调
        mAdapter.setYuyinLister(new OrderAdapter.YuyinLister() {
            @Override
            public void Yuyin(View view, String yuyinUrl) {
                // Before the new clip starts, the previously tapped icon goes back to the still
                // image.
                if (playingVoice != null) {
                    playingVoice.setBackgroundResource(R.mipmap.voice3);
                    playingVoice = null;
                }
                playingVoice = view.findViewById(R.id.order_list_yuyin);
                playingVoice.setBackgroundResource(R.drawable.voice);
                // The voice drawable must be an AnimationDrawable for this cast, and it is started
                // here because setting it as a background does not run it.
                drawable = (AnimationDrawable) playingVoice.getBackground();
                drawable.start();
                MediaManagers.playSound(MyOrderActivity.this, yuyinUrl, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Resets whichever view playingVoice points to when playback ends, which is the last
                        // row tapped.
                        playingVoice.setBackgroundResource(R.mipmap.voice3);
                    }
                });
            }
        });
        //再来一单的回调
        mAdapter.setHuiLister(new OrderAdapter.HuiLister() {
            @Override
            public void Hui(int id) {
                // Posts a MyHui that carries the order id on the default EventBus, then closes
                // this screen.
                EventBus.getDefault().post(new MyHui(id));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {

        super.onStart();
    }

    /**
     * 因为使用okhttp获取数据，所以还的用Gson进行解析json数据
     * 再根据获取的数据进行显示
     */
    private void initData() {
        // Fetches the current page for the stored uid, with expand set to fmember. It runs once
        // from onCreate, when page is still 1.
        int uid = (int) logUtils.get("uid", 0);
        OkHttpUtils.get().url(MyConfig.ORDERURL)
                .addParams("uid",""+uid)
                .addParams("page",""+page)
                .addParams("expand", "fmember")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MyOrderActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "订单列表onResponse: " + response);
                Gson gson = new Gson();
                Order order = gson.fromJson(response, Order.class);
                data = order.getData();
                // A non-empty page becomes mList and the adapter's data and is added to all. An
                // empty one shows the empty-state layout and logs the error info.
                if (data.size()>0){
                    mList=data;
                    mAdapter.seData(data);
                    all.addAll(data);
                    wu.setVisibility(View.GONE);
                }else {
                    wu.setVisibility(View.VISIBLE);
                    Log.d(TAG, order.getErrorInfo());

                }
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Nothing reloads on pull down; the refresh view just closes after 3000 ms.
        handler.sendEmptyMessageDelayed(PULL_DOWN, 3000);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Raised before the request so the page param asks for the next page. For example, after
        // page 1 has loaded this requests page 2.
        page++;
        int uid = (int) logUtils.get("uid", 0);
        OkHttpUtils.get().url(MyConfig.ORDERURL)
                .addParams("uid",""+uid)
                .addParams("page",""+page)
                .addParams("expand", "fmember")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // The page was not fetched: the next pull up asks for it again.
                page-=1;
                pullToRefreshListView.onRefreshComplete();
                Toast.makeText(MyOrderActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "订单列表onResponse: " + response);
                Gson gson = new Gson();
                Order order = gson.fromJson(response, Order.class);
                data = order.getData();
                if (data.size()>0){
                    // Appends the new page so the adapter shows every page so far. For example, 10
                    // rows from page 1 plus 10 from page 2 gives 20 rows.
                    all.addAll(data);
                    mList=all;
                    mAdapter.seData(all);
                }else {
                    Log.d(TAG, order.getErrorInfo());

                }
                // Completion is judged on this reply, however long it took.
                handler.sendEmptyMessage(PULL_UP);
            }
        });
    }



}
