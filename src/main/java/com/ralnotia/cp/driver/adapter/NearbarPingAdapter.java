/*
 * Lists NearbarPing.DataBean comments in mylistview_list rows: the member's nickname and avatar,
 * the creation date and the comment text. setData replaces the list and redraws, and getCount
 * reports 0 for a null list. Each inflated row keeps its four views in a ViewHodle tag, so
 * recycled rows are only rebound.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.NearbarPing;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NearbarPingAdapter extends BaseAdapter {

    private List<NearbarPing.DataBean> list;
    private Context context;
    private LayoutInflater inflater;

    public NearbarPingAdapter(List<NearbarPing.DataBean> list, Context context) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            this.list = list;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Swaps in a new list and calls notifyDataSetChanged, so the ListView requeries count and
     * rows.
     */
    public void setData(List<NearbarPing.DataBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle viewHodle;
        // A new row is inflated, its views are cached and it is scaled by AutoUtils once. Recycled
        // rows skip all three steps.
        if (convertView == null) {
            viewHodle = new ViewHodle();
            convertView = inflater.inflate(R.layout.mylistview_list, parent, false);
            viewHodle.myicon = (SimpleDraweeView) convertView.findViewById(R.id.my_tupian);
            viewHodle.name = (TextView) convertView.findViewById(R.id.my_name);
            viewHodle.time = (TextView) convertView.findViewById(R.id.my_time);
            viewHodle.content = (TextView) convertView.findViewById(R.id.my_content);
            convertView.setTag(viewHodle);
            AutoUtils.autoSize(convertView);//适配
        } else {
            viewHodle = (ViewHodle) convertView.getTag();
        }
        // getMember() is dereferenced here and again for topic, so each item must carry a member.
        viewHodle.name.setText(list.get(position).getMember().getNickname());

        //时间戳转日期
        int i = list.get(position).getCreated_at();
        // created_at is Unix seconds; the 1000L factor widens it to long before multiplying, e.g.
        // 1500000000 becomes 1500000000000 ms. Only the date part is shown, in the device time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String format = sdf.format(new Date(i * 1000L));
        viewHodle.time.setText(format);
        String topic = list.get(position).getMember().getTopic();

        // topic holds the avatar URI string and is loaded only when non-null. Otherwise the image
        // view keeps what it last showed.
        if (topic != null) {
            Uri uri = Uri.parse(topic);
            viewHodle.myicon.setImageURI(uri);
        }
        viewHodle.content.setText(list.get(position).getComment());

        return convertView;
    }

    public class ViewHodle {
        SimpleDraweeView myicon;
        TextView name;
        TextView time;
        TextView content;
    }
}
