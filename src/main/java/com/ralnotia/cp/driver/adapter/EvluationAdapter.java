/*
 * Feeds a list of Goods into a ListView, one evaluation_list row per item showing name, quantity
 * and price with a "元" suffix. getView inflates a row only when none is recycled and keeps its
 * three TextViews in a ViewHodle stored as the row's tag. Each call then rebinds those views from
 * list.get(position).
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.Goods;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class EvluationAdapter extends BaseAdapter {

    private List<Goods> list;
    private Context context;
    private LayoutInflater inflater;

    public EvluationAdapter(List<Goods> list, Context context) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is used exactly as given, so it must be non-null. Changes made to it show only
        // after notifyDataSetChanged is called.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids do not follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle viewHodle;
        // A null convertView means no row can be recycled. New rows are scaled once by
        // AutoUtils.autoSize, and recycled rows keep that scaling.
        if (convertView==null){
            convertView=inflater.inflate(R.layout.evaluation_list,parent,false);
            viewHodle=new ViewHodle(convertView);
            convertView.setTag(viewHodle);
            AutoUtils.autoSize(convertView);//适配
        }else{
            viewHodle= (ViewHodle) convertView.getTag();
        }
        viewHodle.off_name.setText(list.get(position).getGood_name());
        // Appending "" turns the value into a String before setText.
        viewHodle.off_num.setText(list.get(position).getGood_num()+"");
        viewHodle.off_price.setText(list.get(position).getGood_price()+"元");

        return convertView;
    }

    /**
     * Holds the three row TextViews looked up once at inflate time, so rebinding needs no
     * findViewById.
     */
    public class ViewHodle{
        private TextView off_name;
        private TextView off_num;//数量
        private TextView off_price;
        public ViewHodle(View view){
            off_name = (TextView) view.findViewById(R.id.off_name);
            off_num = (TextView) view.findViewById(R.id.off_num);
            off_price = (TextView) view.findViewById(R.id.off_price);


        }
    }
}
