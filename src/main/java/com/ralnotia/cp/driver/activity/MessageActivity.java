/*
 * Shows a message list that the user can open row by row, or switch into a selection mode to pick
 * rows and delete them. onResume calls initData, which fetches the list for the stored uid, parses
 * it with Gson and installs a fresh non-selecting MessageAdapter. onClick moves between the two
 * modes by building a new MessageAdapter with a true or false flag and setting a matching item
 * click listener. The edit button's visibility marks the mode: visible means normal mode, where a
 * tap opens NewCenterActivity. mList holds the shown rows and list holds the picked ones; a delete
 * sends one request per picked row.
 */
package com.ralnotia.cp.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.adapter.MessageAdapter;
import com.ralnotia.cp.driver.config.MyConfig;
import com.ralnotia.cp.driver.modle.News;
import com.ralnotia.cp.driver.utils.LogUtils;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MessageActivity extends AutoLayoutActivity implements View.OnClickListener{
        private TextView tvMultiChoose;

        private TextView tvMultiChooseCancel;
        private Button tvChooseDeletel;
        private Button tvChooseAll;
        private RelativeLayout new_delte;
        private RelativeLayout new_centen;
        /**
         * Rows from the last reply with rc 0. It stays null until then, which is why the edit and
         * select-all branches check it before use.
         */
        private List<News.DataBean> mList;
        /**
         * Rows picked in selection mode, in tap order. Every mode change and every successful
         * reload clears it, so it only ever mirrors the picks of the current adapter.
         */
        private List<News.DataBean> list = new ArrayList<>();
        private MessageAdapter adapter;
        private ListView New_Listview;
        private LogUtils logUtils;
        /**
         * Read in initView and sent as t_uid on every load.
         */
        int uid;
        private ImageView mBack;
        /**
         * Only binds views and reads uid here; the first load comes from onResume, which runs
         * after onCreate.
         */
        @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initView();
    }
    /**
     *   各参数说明
     t_uid			用户id
     */
    public static final String TAG = MessageActivity.class.getSimpleName();
    /**
     * On rc 0 it replaces mList with the reply's data and installs a new non-selecting adapter,
     * empty view and detail listener. On any other rc it only logs the error info. It runs on
     * every onResume and after a failed delete.
     */
    private void initData() {
        //这里是用okhttp获取数据
        OkHttpUtils.get().url(MyConfig.NEWURL)
                .addParams("t_uid",""+uid)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // A failed request leaves the current rows and mode as they were.
                Toast.makeText(MessageActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.d("TAG",response);
                Gson gson = new Gson();
                News news = gson.fromJson(response, News.class);
                if (news.getRc() == 0) {
                    // a reload leaves selection mode, as its picks belong to the old list
                    tvMultiChoose.setVisibility(View.VISIBLE);
                    tvMultiChooseCancel.setVisibility(View.GONE);
                    new_delte.setVisibility(View.GONE);
                    list.clear();
                    mList=news.getData();
                    adapter = new MessageAdapter(MessageActivity.this, mList,false);
                    New_Listview.setAdapter(adapter);
                    // new_centen takes the list's place whenever mList has no rows.
                    New_Listview.setEmptyView(new_centen);
                    New_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Taps open details only in normal mode, and position indexes mList
                            // directly.
                            if (tvMultiChoose.getVisibility()==View.VISIBLE){
                            Intent intent=new Intent(MessageActivity.this, NewCenterActivity.class);
                            // The row's creation time and content go to NewCenterActivity as the
                            // "time" and "news" extras.
                            intent.putExtra("time",mList.get(position).getCreated_at());
                            intent.putExtra("news",mList.get(position).getContent());
                            startActivity(intent);
                        }
                    }
                });

                    } else {

                    // With a non-zero rc the previous rows, mode and listener all stay as they
                    // were.
                    Log.d(TAG, news.getErrorInfo());

                }
            }

        });
    }

    /**
     * Binds the views and sends the back arrow and all four buttons to onClick. uid is read here,
     * so it is set before onResume's first load.
     */
    private void initView(){
        logUtils=new LogUtils("chang", this);
        uid = (int) logUtils.get("uid", 0);
        tvMultiChoose =(TextView) findViewById(R.id.new_bianji);
        tvMultiChooseCancel=(TextView)findViewById(R.id.new_cancel);
        new_delte=(RelativeLayout) findViewById(R.id.new_delte);
        tvChooseDeletel=(Button)findViewById(R.id.new_deltes);
        tvChooseAll=(Button)findViewById(R.id.new_more);
        mBack = (ImageView) findViewById(R.id.Message_back);
        New_Listview=(ListView)findViewById(R.id.new_list);
        new_centen=(RelativeLayout)findViewById(R.id.new_centen);
        mBack.setOnClickListener(this);
        tvMultiChoose.setOnClickListener(this);
        tvMultiChooseCancel.setOnClickListener(this);
        tvChooseDeletel.setOnClickListener(this);
        tvChooseAll.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Every branch keeps three views in step: the edit button is visible in normal mode, and
        // the cancel button and delete bar are visible in selection mode.
        switch (v.getId()){
            case R.id.Message_back:
                finish();
                break;
            case R.id.new_bianji:
                // Nothing happens before the first successful load. With zero rows a toast appears
                // and the mode does not change.
                if (mList!=null){
                if (mList.size() == 0) {
                    Toast.makeText(this, "没有可以编辑的选项", Toast.LENGTH_SHORT).show();
                    return;
                }

                tvMultiChoose.setVisibility(View.GONE);
                tvMultiChooseCancel.setVisibility(View.VISIBLE);
                new_delte.setVisibility(View.VISIBLE);
                list.clear();
                //进入选择模式
                adapter = new MessageAdapter(this, mList,true);
                New_Listview.setAdapter(adapter);
                // In selection mode a tap reads that position's flag in the adapter, adds the row
                // to list or removes it, then flips the flag. For example, tapping row 2 twice
                // adds it and then removes it again.
                New_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        boolean isSelect = adapter.getisSelectedAt(position);
                        if(!isSelect){
                            list.add(mList.get(position));
                        } else {
                            list.remove(mList.get(position));
                        }
                        adapter.setItemisSelectedMap(position, !isSelect);

                    }
                });
            }
            break;
            case R.id.new_cancel:
                tvMultiChoose.setVisibility(View.VISIBLE);
                tvMultiChooseCancel.setVisibility(View.GONE);
                new_delte.setVisibility(View.GONE);
                list.clear();
                // 退出选择模式
                adapter=new MessageAdapter(this, mList,false);
                New_Listview.setAdapter(adapter);
                // Uses the same detail listener as initData, so leaving selection mode brings back
                // opening a row on tap.
                New_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (tvMultiChoose.getVisibility()==View.VISIBLE){
                            Intent intent=new Intent(MessageActivity.this, NewCenterActivity.class);
                            intent.putExtra("time",mList.get(position).getCreated_at());
                            intent.putExtra("news",mList.get(position).getContent());
                            startActivity(intent);
                        }
                    }

                });
                break;
            case R.id.new_more:
                // Marks every row as picked in the current adapter. Clearing first avoids
                // duplicates: with 3 rows and row 1 already picked, list ends as rows 0, 1, 2
                // rather than 1, 0, 1, 2.
                if (mList != null) {
                    // 全选：先清空已选，再把每一项都加入
                    list.clear();
                    for (int i =0;i<mList.size();i++ ){
                        adapter.setItemisSelectedMap(i,true);
                        list.add(mList.get(i));
                    }
                }
                break;
            case R.id.new_deltes:
                // 删除操作
                tvMultiChoose.setVisibility(View.VISIBLE);
                tvMultiChooseCancel.setVisibility(View.GONE);
                new_delte.setVisibility(View.GONE);
                // Each picked row is taken out of mList at once and its delete request goes out.
                // The list redraws without waiting for any reply.
                for (News.DataBean c : list) {
                    mList.remove(c);
                   delete(c.getId());
                }
                list.clear();

                // A new non-selecting adapter over the shortened mList redraws the list and drops
                // the old selection flags.
                adapter = new MessageAdapter(this,mList,false);
                adapter.notifyDataSetChanged();
                New_Listview.setAdapter(adapter);
                New_Listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (tvMultiChoose.getVisibility()==View.VISIBLE){
                            Intent intent=new Intent(MessageActivity.this, NewCenterActivity.class);
                            intent.putExtra("time",mList.get(position).getCreated_at());
                            intent.putExtra("news",mList.get(position).getContent());
                            startActivity(intent);
                        }
                    }

                });

                break;
        }

    }

    /**
     * Reloads each time the screen returns, for example from NewCenterActivity. This also leaves
     * any selection mode.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    /**
     * Sends one delete request for the given id. The reply is only logged; a failed request
     * shows a toast and reloads the list, so the row shows again.
     */
    public void delete(int messageId){
        // Each call is independent, so deleting three rows sends three requests, and each failure
        // triggers its own reload.
        OkHttpUtils.get().url(MyConfig.NEWDELTE)
                .addParams("id",""+messageId)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(MessageActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
                initData();
            }

            @Override
            public void onResponse(String response, int id) {
                Log.e(TAG, "删除onResponse: "+response );
            }
        });
    }
}
