/*
 * Binds a list of Order.DataBean entries to recycled rows of the order_list layout for a list
 * widget. The list is set by the constructor, replaced by seData or extended by updata, and each
 * change calls notifyDataSetChanged so the widget rebinds its rows. getView copies each entry's
 * member nickname and avatar, creation time, status, serial number, voice fields and remark into a
 * row whose views are cached in a ViewHoder. It also wires three buttons and the voice area to
 * listener interfaces supplied by the caller.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.Order;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

//订单
public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The click handlers built in getView call these four callbacks without a null check, so each
     * one must be set before its control can be tapped.
     */
    public ZhiFuListenr zhiFuListenr;   //到付
    public ZhongListenr zhongListenr;   //终止
    public YuyinLister yuyinLister;   //语音
    public HuiLister huiLister; // 催单
    public void setZhiFuListenr(ZhiFuListenr zhiFuListenr) {
        this.zhiFuListenr = zhiFuListenr;
    }
    public void setHuiLister(HuiLister huiLister) {
        this.huiLister = huiLister;
    }

    //刷新
    public void seData(List<Order.DataBean> list) {
        // Keeps the caller's own list object, not a copy, so later changes to it appear after the
        // next rebind; a null list makes getCount report zero.
        this.mList = list;
        notifyDataSetChanged();
    }

    //追加
    public void updata(List<Order.DataBean> list) {
        // Appends into the list last given to the constructor or seData, so the caller's list
        // object grows as well.
        mList.addAll(list);
        notifyDataSetChanged();
    }

    public void setYuyinLister(YuyinLister yuyinLister) {
        this.yuyinLister = yuyinLister;
    }
    public void setZhongListenr(ZhongListenr zhongListenr) {
        this.zhongListenr = zhongListenr;
    }
    private List<Order.DataBean> mList;


    public OrderAdapter(Context context, List<Order.DataBean> list) {
        mContext = context;
        // A null list is swapped for an empty ArrayList so that getCount and updata have a list to
        // work on.
        if (list == null) {
            mList = new ArrayList<>();
        } else {
            mList = list;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Handles a null list that was set through seData.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so an entry's id changes when entries are inserted before it or
        // the list is replaced.
        return position;
    }
    /**
     * Caches a row's child views and is attached to the row with setTag, so findViewById runs only
     * when a row is first inflated.
     */
    public class ViewHoder {
        TextView order_Name;
        TextView order_zhuangtai;
        SimpleDraweeView order_tupian;
        TextView order_time;
        TextView order_list_yuyin_time;
        TextView order_list_beizhu;
        TextView order_hao;
        Button order_zhi;
        Button order_zhong;
        Button order_hui;
        FrameLayout yuyin_bg;
        View order_list_yuyin;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //定义和绑定
        ViewHoder viewHoder;
        if (convertView == null) {
            viewHoder = new ViewHoder();
            // Inflated against parent without attaching it (false), so layout params come from
            // parent while the list widget adds the row itself.
            convertView = mInflater.inflate(R.layout.order_list, parent, false);
            viewHoder.order_hao = (TextView) convertView.findViewById(R.id.order_hao);
            viewHoder.order_zhuangtai = (TextView) convertView.findViewById(R.id.order_list_zhuangtai);
            viewHoder.order_Name = (TextView) convertView.findViewById(R.id.order_list_name);
            viewHoder.order_tupian = (SimpleDraweeView) convertView.findViewById(R.id.order_list_tupian);
            viewHoder.order_time = (TextView) convertView.findViewById(R.id.order_list_time);
            viewHoder.order_zhi = (Button) convertView.findViewById(R.id.order_list_zhi);
            viewHoder.order_zhong = (Button) convertView.findViewById(R.id.order_list_zhong);
            viewHoder.order_hui = (Button) convertView.findViewById(R.id.order_list_hui);
            viewHoder.order_list_yuyin_time = (TextView) convertView.findViewById(R.id.order_list_yuyin_time);
            viewHoder.order_list_beizhu = (TextView) convertView.findViewById(R.id.order_list_beizhu);
            viewHoder.yuyin_bg = (FrameLayout) convertView.findViewById(R.id.yuyin_bg);
            viewHoder.order_list_yuyin = convertView.findViewById(R.id.order_list_yuyin);

            convertView.setTag(viewHoder);
            // Scaling is applied only to a freshly inflated row; a recycled row keeps the sizes it
            // already has.
            AutoUtils.autoSize(convertView);

        } else {
            // A recycled row still shows the previous entry's text, image and visibilities, so
            // every value below is set again for this position.
            viewHoder = (ViewHoder) convertView.getTag();
        }
        //用户昵称
        viewHoder.order_Name.setText(mList.get(position).getFmember().getNickname());
        // 订单时间
        int order_data = mList.get(position).getCreated_at(); //创建时间(秒)
        // A new formatter is made on every bind and uses the default locale and time zone; the
        // pattern prints month and day with fixed characters between them, then the 24-hour time.
        SimpleDateFormat format = new SimpleDateFormat("MM\u6708dd\u65e5 HH:mm");
        // created_at is in seconds; multiplying by the long 1000l makes the product a long, so
        // 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
        viewHoder.order_time.setText(format.format(order_data  * 1000l));
        //订单的状态
        int status = mList.get(position).getStatus();
        // Each status from 0 to 7 sets a fixed label and both the order_zhi and order_hui
        // visibilities: 0, 6 and 7 hide both, 1 shows only order_zhi, and 2 to 5 show both.
        if (status == 0) {
            viewHoder.order_zhuangtai.setText("\u8ba2\u5355\u5df2\u53d6\u6d88");
            viewHoder.order_zhi.setVisibility(View.GONE);
            viewHoder.order_hui.setVisibility(View.GONE);
        }
        if (status == 1) {
            viewHoder.order_zhuangtai.setText("\u5df2\u4e0b\u5355");
            viewHoder.order_zhi.setVisibility(View.VISIBLE);
            viewHoder.order_hui.setVisibility(View.GONE);
        }
        if (status == 2) {
            viewHoder.order_zhuangtai.setText("\u9009\u5b9a\u5e08\u5085");
            viewHoder.order_zhi.setVisibility(View.VISIBLE);
            viewHoder.order_hui.setVisibility(View.VISIBLE);
        }
        if (status == 3) {
            viewHoder.order_zhuangtai.setText("\u5df2\u51fa\u53d1");
            viewHoder.order_zhi.setVisibility(View.VISIBLE);
            viewHoder.order_hui.setVisibility(View.VISIBLE);
        }
        if (status == 4) {
            viewHoder.order_zhuangtai.setText("\u7ef4\u4fee\u4e2d");
            viewHoder.order_zhi.setVisibility(View.VISIBLE);
            viewHoder.order_hui.setVisibility(View.VISIBLE);
        }
        if (status == 5) {
            viewHoder.order_zhuangtai.setText("\u4fee\u7406\u5b8c\u6210");
            viewHoder.order_zhi.setVisibility(View.VISIBLE);
            viewHoder.order_hui.setVisibility(View.VISIBLE);
        }
        if (status == 6) {
            viewHoder.order_zhuangtai.setText("\u5df2\u652f\u4ed8");
            viewHoder.order_zhi.setVisibility(View.GONE);
            viewHoder.order_hui.setVisibility(View.GONE);
        }
        if (status == 7) {
            viewHoder.order_zhuangtai.setText("\u5df2\u8bc4\u4ef7");
            viewHoder.order_zhi.setVisibility(View.GONE);
            viewHoder.order_hui.setVisibility(View.GONE);
        }
        //订单号
        viewHoder.order_hao.setText(mList.get(position).getSn());

        // When topic is null, the image is cleared, so a recycled row shows no other member's
        // avatar.
        if (mList.get(position).getFmember().getTopic() != null) {
            Uri uri = Uri.parse(mList.get(position).getFmember().getTopic());
            viewHoder.order_tupian.setImageURI(uri);
        } else {
            viewHoder.order_tupian.setImageURI((Uri) null);
        }
        //语音时间
        String voiceTime = mList.get(position).getVoice_length();
        // When voice_length is null, the text is cleared. Whether the voice views are shown is
        // decided later from voice_url.
        if (voiceTime != null) {
            // Adds a space and a fixed symbol after the length, so "12" is shown as "12 " followed
            // by that symbol.
            viewHoder.order_list_yuyin_time.setText(voiceTime + " \u2033");
        } else {
            viewHoder.order_list_yuyin_time.setText("");
        }
        String remark = mList.get(position).getRemark();
        // TextUtils.isEmpty treats both null and "" as no remark, which hides the remark line.
        if (TextUtils.isEmpty(remark)) {
            viewHoder.order_list_beizhu.setVisibility(View.GONE);
        } else {
            viewHoder.order_list_beizhu.setText("\u5907\u6ce8 : " + remark);
            viewHoder.order_list_beizhu.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so that a recycled row reports the entry at its
        // current position; position is final so the anonymous classes can capture it.
        viewHoder.order_zhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //到付
                zhiFuListenr.ZhiFu(mList.get(position).getSn(),position);
            }
        });
        viewHoder.order_zhong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //终止
                zhongListenr.Zhong();
            }
        });
        viewHoder.yuyin_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tapped view itself along with this entry's voice URL.
                yuyinLister.Yuyin(v,mList.get(position).getVoice_url());
            }
        });
        viewHoder.order_hui.setOnClickListener(new View.OnClickListener() {
                 @Override
                    public void onClick(View view) {
                        // Passes the entry's id, not its position or serial number.
                        huiLister.Hui(mList.get(position).getId());
                    }
                    });
        // Whether the voice area and its length text are shown depends only on voice_url being
        // non-null, even when voice_length was null and its text was cleared above.
        String voice = mList.get(position).getVoice_url();
        if (voice != null) {
            viewHoder.yuyin_bg.setVisibility(View.VISIBLE);
            viewHoder.order_list_yuyin_time.setVisibility(View.VISIBLE);
        } else {
            viewHoder.yuyin_bg.setVisibility(View.GONE);
            viewHoder.order_list_yuyin_time.setVisibility(View.GONE);
        }
                return convertView;
    }
    //语音
    public interface YuyinLister{
        /**
         * Receives the tapped voice area and the entry's voice URL; the area is hidden when that
         * URL is null.
         */
        public void Yuyin(View v, String yuyinurl);
    }
    //到付
    public interface ZhiFuListenr{
        /**
         * Receives the entry's serial number and its row position.
         */
        public void ZhiFu(String sn, int p);
    }
    //终止
    public interface ZhongListenr{
        /**
         * Takes no arguments, so this callback gets no row or entry from the adapter.
         */
        public void Zhong();
    }
    //催单
    public interface HuiLister{
        /**
         * Receives the value of the entry's getId.
         */
        public void Hui(int id);
    }

}
