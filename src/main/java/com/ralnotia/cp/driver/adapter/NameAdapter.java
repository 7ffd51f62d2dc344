/*
 * Base for the single-text list adapters: a subclass only implements name(). getView inflates
 * item_name once per new row and scales it, then writes name(item) into the row's TextView on
 * every bind. Count, item and the position used as the id all come from the held list.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

/**
 * A list of rows that each show one name; the caller's list is kept, not copied.
 */
public abstract class NameAdapter<T> extends BaseAdapter {
    private List<T> list;
    private LayoutInflater inflater;

    public NameAdapter(List<T> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Called on every bind for the item at that row's position.
     */
    protected abstract String name(T item);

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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_name, parent, false);
            AutoUtils.autoSize(convertView);//适配
        }
        ((TextView) convertView.findViewById(R.id.item_name)).setText(name(list.get(position)));
        return convertView;
    }
}
