/*
 * Shows News.DataBean messages in new_list rows with a formatted time, content, title and an
 * optional checkbox, and tracks which positions are checked. The constructor's isMultiChoose flag
 * decides once whether checkboxes are shown. Selection lives in isSelectedMap, keyed by row
 * position, and setItemisSelectedMap and removeSelected change it and redraw. getView reads the
 * map through getisSelectedAt, so each bound row shows its stored state.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.News;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter extends BaseAdapter {
    private Context mContext;

    private LayoutInflater mInflater;
    private List<News.DataBean> mList;
    /**
     * Maps position to checked state, and positions never set count as unchecked. Keys are
     * positions, not items, so they stay tied to the index when upData swaps the list.
     */
    private HashMap<Integer, Boolean> isSelectedMap;
    private int isCheckBoxVisiable = View.GONE;


    public MessageAdapter(Context context, List<News.DataBean> list, boolean isMultiChoose) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        // A null list becomes an empty ArrayList, so the constructor never leaves mList null.
        if (list == null) {
            this.mList = new ArrayList<>();
        } else {
            this.mList = list;
        }
        //初始化HashMap
        isSelectedMap = new HashMap<>();
        if (isMultiChoose) {
            isCheckBoxVisiable = View.VISIBLE;
        } else {
            isCheckBoxVisiable = View.GONE;
        }
    }

    public void upData(List<News.DataBean> list) {
        // The list is replaced only while one is held. Because the constructor always sets one,
        // the first call goes through.
        if (mList != null) {
            this.mList = list;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {

        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodler hodler;
        if (convertView==null){
            hodler =new ViewHodler();
            convertView=mInflater.inflate(R.layout.new_list,parent,false);
            hodler.new_checkbox= (CheckBox) convertView.findViewById(R.id.new_checkbox);
            hodler.time= (TextView) convertView.findViewById(R.id.new_time);
            hodler.news= (TextView) convertView.findViewById(R.id.news);
            hodler.new_wenxin= (TextView) convertView.findViewById(R.id.new_wenxin);
            convertView.setTag(hodler);
            AutoUtils.autoSize(convertView);//适配

        }else{
            hodler= (ViewHodler) convertView.getTag();
        }
        String created_at = mList.get(position).getCreated_at();
        // created_at arrives as a String of Unix seconds, and parseInt throws
        // NumberFormatException on non-numeric text. Multiplying by 1000L happens in long
        // arithmetic, so 1500000000 becomes 1500000000000 ms without int overflow.
        int i = Integer.parseInt(created_at);
        // Formats in the device's default time zone, down to seconds.
        SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = sdf.format(new Date(i*1000L));
        hodler.time.setText(format);
        hodler.news.setText(mList.get(position).getContent());
        hodler.new_wenxin.setText(mList.get(position).getTitle());
        // Visibility and checked state are set on every bind, because a recycled row still carries
        // the previous row's checkbox state.
        hodler.new_checkbox.setVisibility(isCheckBoxVisiable);
        hodler.new_checkbox.setChecked(getisSelectedAt(position));
        return convertView;
    }

    public boolean getisSelectedAt(int position) {
        // Returns false when the position has no entry, which avoids unboxing a null Boolean.
        return isSelectedMap.get(position) != null ? isSelectedMap.get(position) : false;
    }

    public void setItemisSelectedMap(int postion, boolean check) {
        isSelectedMap.put(postion, check);
        notifyDataSetChanged();
    }

    /**
     * Returns the live map itself. Changes made through it do not call notifyDataSetChanged.
     */
    public HashMap<Integer, Boolean> getAllSelected() {
        return isSelectedMap;
    }

    /**
     * Only a checked entry is removed. An entry stored as false stays, which reads the same as an
     * absent one.
     */
    public void removeSelected(int postion) {
        if (getisSelectedAt(postion)) {
            isSelectedMap.remove(postion);
        }
        notifyDataSetChanged();
    }
    public class ViewHodler{
        CheckBox new_checkbox;
        TextView time;
        TextView news;
        TextView new_wenxin;
    }
}
