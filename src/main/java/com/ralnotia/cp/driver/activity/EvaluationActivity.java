/*
 * Shows one order so the user can rate it, or view the review once rated. onCreate reads the order
 * id and a second id from the Intent, then binds views in initView. initData then fetches the
 * order and fills in the price, goods rows, shop info, pay state and any existing review. Moving
 * the editable star bar calls getXing, which loads tag choices for that level as checkboxes;
 * ticking them builds the comma-ended tag field. The comment box is capped at num characters, and
 * the submit button goes through onClick to PingJia, which posts everything and closes the page on
 * any reply.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.EvluationAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.Biaoqian;
import com.ralnotia.cp.driver.modle.Goods;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.ralnotia.cp.driver.view.FlowLayout;
import com.ralnotia.cp.driver.view.Utility;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论的页面
 */
public class EvaluationActivity extends AutoLayoutActivity implements View.OnClickListener {
    private TextView evaluationFuwu;
    private TextView evaluationNum;
    private TextView evaluationMone;
    private TextView evaluationYuan;
    private ListView listView;
    private TextView commentText;
    private RatingBar wanshu;
    private TextView zhuang;
    private RelativeLayout pingjiawan;
    private TextView evaluationZishu;
    private FlowLayout dview;
    private FlowLayout flowLayout;
    private EditText content;
    private ImageView mBack;
    private SimpleDraweeView draweeView;
    private TextView name;
    private TextView yewu;
    private TextView zhifu;
    private TextView xingshu;
    private TextView danshu;
    private RatingBar xing;
    private RatingBar ping;
    private Button button;
    private RelativeLayout relt;
    private TextView qian;
    /**
     * Holds the last checkbox created by pingjiaXing; getXing uses its own local tv instead.
     */
    CheckBox tv;
    /**
     * Tag rows from the latest tag reply, overwritten by both getXing and pingjiaXing.
     */
    private List<Biaoqian.DataBean> bList;
    /**
     * Comment length limit: the counter shows length/num, and afterTextChanged trims input beyond
     * it.
     */
    int num = 60;
    /**
     * Tags of an existing review, split from its comma-joined string in initData and shown in
     * dview.
     */
    List<String> list = new ArrayList<>();
    /**
     * id is the order id, sent as oid. xiuId comes from the Intent's "uid" extra and is sent as
     * cuid. uid is read from the LogUtils store and sent as uid. Missing Intent extras default to
     * 0.
     */
    private int id, xiuId, uid;
    private LogUtils logUtils;
    private Gson gson;
    private String sn;
    private LayoutInflater inflater;
    /**
     * Goods rows of the order, filled in initData and handed to EvluationAdapter.
     */
    private List<Goods> moneyList = new ArrayList<>();
    /**
     * Snapshot of the comment text, taken on every click in onClick before PingJia reads it.
     */
    String str = "";
    //评价传给后台的标签
    String tag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        Intent intent = getIntent();
        id = intent.getIntExtra("id", 0);
        sn = intent.getStringExtra("sn");
        xiuId = intent.getIntExtra("uid", 0);
        // initView must run first: it finds the views and creates inflater, which the initData
        // callback writes to.
        initView();
        initData();
    }

    /**
     * Fetches the order with its factory, fmember, ucomment and goods parts expanded.
     * getJSONObject and getJSONArray throw when a part is missing, and the catch then stops
     * binding at that point, while the opt* calls fall back to empty text or 0.
     */
    private void initData() {
        //头像，评价金额,nickname,score
        OkHttpUtils.get().url(MyConfig.ORDERXIANG).addParams("id", id + "").addParams("status", "2").
                addParams("expand", "factory,fmember,ucomment,goods").build().execute(new StringCallback() {
            // Network failures are ignored, leaving the views as the layout defines them.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "订单onResponse: " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int rc = jsonObject.getInt("rc");
                    // Any rc other than 0 leaves the page unfilled.
                    if (rc == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String price = data.optString("price");
                        evaluationYuan.setText(price+"元");
                        JSONObject factory = data.getJSONObject("factory");
                        JSONObject fmember = data.getJSONObject("fmember");
                        name.setText(fmember.optString("nickname"));
                        yewu.setText(factory.optString("main_busy"));
                        int score = factory.optInt("score");
                        JSONArray goods = data.getJSONArray("goods");
                        // With no goods, the single service line shows the total price. Otherwise
                        // those three views are hidden and one row per good is listed; for
                        // example, two goods give two Goods entries and a two-row adapter.
                        if (goods.length()<=0){
                            evaluationMone.setText(price+"元");
                            evaluationFuwu.setVisibility(View.VISIBLE);
                            evaluationNum.setVisibility(View.VISIBLE);
                            evaluationMone.setVisibility(View.VISIBLE);

                        }else if(goods.length()>0){

                            evaluationFuwu.setVisibility(View.GONE);
                            evaluationNum.setVisibility(View.GONE);
                            evaluationMone.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            for (int i = 0;i<goods.length();i++){
                                JSONObject jsonObject1 = goods.getJSONObject(i);
                                Goods gs = new Goods(jsonObject1.optInt("good_num"),jsonObject1.optString("good_price"),jsonObject1.optString("good_name"));
                                moneyList.add(gs);
                            }
                            EvluationAdapter adaper = new EvluationAdapter(moneyList, EvaluationActivity.this);
                            listView.setAdapter(adaper);
                        }
                        Utility.setListViewHeightBasedOnChildren(listView);
                        // A score of 0 blanks the number and leaves the bar at its layout rating;
                        // a score of 4 shows "4" and four stars.
                        if (score != 0) {
                            xingshu.setText("" + score);
                            xing.setRating(score);
                        } else {
                            xingshu.setText("");
                        }
                        // Status 6 reveals the paid block. Status 7 also shows the finished-review
                        // block with its text, stars and tags. Any other value marks the order
                        // unpaid and hides relt while keeping its space (INVISIBLE, not GONE).
                        int status = data.optInt("status");
                        if (status == 6) {
                            //显示已支付的金额
                            relt.setVisibility(View.VISIBLE);
                            zhifu.setText("已支付");
                        } else if (status == 7) {
                            //显示评价信息的布局
                            pingjiawan.setVisibility(View.VISIBLE);
                            zhuang.setText("已评价");
                            //已支付金额
                            zhifu.setText("已支付");
                            // ucomment is required only on this path. If it is missing, the
                            // JSONException also skips the avatar set further down.
                            JSONObject ucomment = data.getJSONObject("ucomment");
                            String comment = ucomment.optString("comment");
                            // An empty comment hides commentText instead of showing a blank line.
                            if (comment != null && !"".equals(comment)) {
                                //评价的文字
                                commentText.setText(comment);
                            }else{
                                commentText.setVisibility(View.GONE);
                            }
                            int score1 = ucomment.optInt("score");
                            // A 0 score leaves wanshu at its layout rating.
                            if (score1 != 0) {
                                wanshu.setRating(score1);
                            }

                            // This local tag shadows the field, so the tags of the shown review
                            // never mix with those ticked for a new one. "A,B" splits into two
                            // entries, while "A" is added whole.
                            String tag = ucomment.optString("tag");
                            if (tag != null && !"".equals(tag)) {
                                if (tag.indexOf(",") == -1) {
                                    list.add(tag);
                                } else {
                                    String str[] = tag.split(",");
                                    for (int i = 0; i < str.length; i++) {
                                        list.add(str[i]);
                                    }
                                    Log.e("TAG", "onResponse: " + list);
                                }
                            }
                            // Each entry becomes a read-only TextView added to dview, in list
                            // order.
                            for (int i = 0; i < list.size(); i++) {
                                TextView text = (TextView) inflater.inflate(R.layout.text,
                                        dview, false);
                                text.setText(list.get(i));
                                dview.addView(text);
                            }
                        } else {
                            //显示未支付
                            zhifu.setText("未支付");
                            relt.setVisibility(View.INVISIBLE);

                        }
                        // The avatar is set last, so it appears only when every earlier required
                        // part parsed.
                        String topic = fmember.optString("topic");
                        if (topic != null) {
                            Uri uri = Uri.parse(topic);
                            draweeView.setImageURI(uri);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds views and listeners, and reads the stored uid. It also prepares gson and inflater,
     * which later network callbacks rely on.
     */
    private void initView() {
        logUtils = new LogUtils("chang", this);
        uid = (int) logUtils.get("uid", 0);
        gson = new Gson();
        inflater = LayoutInflater.from(this);
        evaluationFuwu = (TextView) findViewById(R.id.evaluation_fuwu);
        evaluationNum = (TextView) findViewById(R.id.evaluation_num);
        evaluationMone = (TextView) findViewById(R.id.evaluation_mone);
        evaluationYuan = (TextView) findViewById(R.id.evaluation_yuan);
        listView = (ListView) findViewById(R.id.evaluation_listview);
        commentText = (TextView) findViewById(R.id.evaluation_contents);
        wanshu = (RatingBar) findViewById(R.id.evaluation_daxings);
        zhuang = (TextView) findViewById(R.id.evaluation_pingjias);
        pingjiawan = (RelativeLayout) findViewById(R.id.evaluation_pings);
        evaluationZishu = (TextView) findViewById(R.id.evaluation_zishu);
        dview = (FlowLayout) findViewById(R.id.evaluation_biaoqians);
        content = (EditText) findViewById(R.id.evaluation_content);
        mBack = (ImageView) findViewById(R.id.evaluation_back);
        draweeView = (SimpleDraweeView) findViewById(R.id.evaluation_tupian);
        name = (TextView) findViewById(R.id.evaluation_name);
        yewu = (TextView) findViewById(R.id.evaluation_yewu);
        zhifu = (TextView) findViewById(R.id.evaluation_zhifu);
        xingshu = (TextView) findViewById(R.id.evaluation_xingshu);
        danshu = (TextView) findViewById(R.id.evaluation_danshu);
        xing = (RatingBar) findViewById(R.id.evaluation_xing);
        ping = (RatingBar) findViewById(R.id.evaluation_daxing);
        flowLayout = (FlowLayout) findViewById(R.id.evaluation_biaoqian);
        button = (Button) findViewById(R.id.evaluation_btn);
        relt = (RelativeLayout) findViewById(R.id.evaluation_ping);
        qian = (TextView) findViewById(R.id.evaluation_qian);
        mBack.setOnClickListener(this);
        button.setOnClickListener(this);
        // Only ping, the star bar the user sets, loads tag choices; xing and wanshu are only set
        // from server data.
        ping.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Old tag boxes and the tags ticked in them are cleared first, so each rating
                // change starts from an empty flowLayout.
                flowLayout.removeAllViews();
                tag = "";
                getXing(rating);
                Log.e("TAG", "onRatingChanged: " + rating);
            }
        });
        // The counter starts at zero of the limit, e.g. "0/60".
        evaluationZishu.setText("0/" + num);
        content.addTextChangedListener(new TextWatcher() {
            private CharSequence previousText;
            private int selectionStart;
            private int selectionEnd;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Kept for the length check in afterTextChanged.
                previousText = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                evaluationZishu.setText(s.length() + "/" + num);
                selectionStart = content.getSelectionStart();
                selectionEnd = content.getSelectionEnd();
                //超过字数上限时删掉刚输入的字符
                if (previousText.length() > num) {
                    // Removes the character just before the cursor. Typing a 61st letter at the
                    // end puts the cursor at 61, so the range 60 to 61 is deleted, leaving 60
                    // characters.
                    s.delete(selectionStart - 1, selectionEnd);
                    // The cursor position is saved before setText, which resets the selection and
                    // runs this watcher again. That second pass sees at most num characters and
                    // deletes nothing.
                    int tempSelection = selectionEnd;
                    //传进去的文字
                    content.setText(s);
                    content.setSelection(tempSelection);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Read on every click so PingJia sends the text as it stands when submit is pressed.
        str = content.getText().toString();
        switch (v.getId()) {
            case R.id.evaluation_back:
                finish();
                break;
            case R.id.evaluation_btn:
                //给星星才可以进行评价
                if (ping.getRating() != 0) {
                    PingJia();
                } else {
                    Toast.makeText(this, "给一颗星也行", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads the tag choices for a star level and adds one checkable box per tag to flowLayout, if
     * the stars still show that level when the reply comes. The level is sent as float text: 3
     * stars gives "3.0".
     */
    public void getXing(float sc) {
        //评价打 几星签上的
        OkHttpUtils.get().url(MyConfig.XINGJIE).addParams("level", sc + "").build().execute(new StringCallback() {
            // Failures leave flowLayout empty, since onRatingChanged already cleared it.
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "标签onResponse: " + response);
                Biaoqian biaoqian = gson.fromJson(response, Biaoqian.class);
                // Replies for a level the bar has since left are dropped. If the user moves from 3
                // to 4 stars before the 3-star reply arrives, sc is 3.0 while the bar reads 4.0,
                // so no 3-star boxes join the 4-star ones.
                if (biaoqian.getRc() == 0 && sc == ping.getRating()) {
                    //bean类的数组全局的
                    bList = biaoqian.getData();
                    for (int i = 0; i < bList.size(); i++) {
                        CheckBox tv = (CheckBox) inflater.inflate(R.layout.check,
                                flowLayout, false);
                        tv.setText(bList.get(i).getTag_name());
                        // Ticking appends "name," and unticking removes it: with "A,B," unticking
                        // A leaves "B,". Tick order, not box order, decides the order of tags
                        // sent.
                        tv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if (isChecked) {
                                    tag = tag + buttonView.getText().toString() + ",";
                                } else {
                                    tag = tag.replace(buttonView.getText().toString() + ",", "");
                                }
                            }
                        });
                        flowLayout.addView(tv);
                    }
                }
            }
        });
    }

    //打几几星的签展现在评论，评价只能查看
    public void pingjiaXing(float sc) {
        //评价打 几星签上的
        OkHttpUtils.get().url(MyConfig.XINGJIE).addParams("level", sc + "").build().execute(new StringCallback() {
            // Failures add nothing to dview.
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "标签onResponse: " + response);
                Biaoqian biaoqian = gson.fromJson(response, Biaoqian.class);
                // Adds plain checkboxes to dview without listeners, so ticking them never changes
                // tag; each one also replaces the tv field.
                if (biaoqian.getRc() == 0) {
                    bList = biaoqian.getData();
                    for (int i = 0; i < bList.size(); i++) {
                        tv = (CheckBox) inflater.inflate(R.layout.check,
                                dview, false);
                        tv.setText(bList.get(i).getTag_name());
                        dview.addView(tv);
                    }
                }
            }
        });
    }

    //评价
    public void PingJia() {
        Log.e("TAG", "PingJia: " + tag);
        // Sends tag without its trailing comma: "A,B," goes as "A,B" and tag itself is kept for a
        // later submit. With nothing checked, "" is sent.
        String tags = tag;
        int lastComma = tags.lastIndexOf(",");
        if (lastComma != -1) {
            tags = tags.substring(0, lastComma);
        }
        float rating = ping.getRating();
        // The float rating is truncated to send a whole score: 3.5 stars sends 3.
        int i = (int) rating;
        // All values, including the ids, go as text form parameters.
        OkHttpUtils.post().url(MyConfig.PINGJIA).
                addParams("score", i + "").addParams("tag", tags).addParams("comment", str).addParams("uid", uid + "").
                addParams("cuid", xiuId + "").addParams("oid", id + "").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // On network failure the page stays open with its input, so the user can submit
                // again.
                Toast.makeText(EvaluationActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e("TAG", "评价onResponse: " + response);
                // Any reply closes the page; rc is not read.
                finish();
            }
        });
    }
}
