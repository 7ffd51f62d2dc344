package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.City;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class CityAdapter extends BaseAdapter {
    private List<City.DataBean> list;
    private LayoutInflater inflater;

    public CityAdapter(List<City.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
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
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.item_name, parent, false);
            viewHodler.name = (TextView) convertView.findViewById(R.id.item_name);
            convertView.setTag(viewHodler);
            AutoUtils.autoSize(convertView);//适配
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.name.setText(list.get(position).getName());
        return convertView;
    }

    public class ViewHodler {
        TextView name;
    }
}
