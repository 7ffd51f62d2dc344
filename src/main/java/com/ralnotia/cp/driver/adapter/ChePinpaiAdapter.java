/*
 * Adapter for brand rows, each showing a name and an icon in a SimpleDraweeView. A new row is
 * inflated once, scaled with AutoUtils and gets its views cached in a ViewHodler stored as the
 * tag. Recycled rows reuse that holder, so only the text and the image are set again.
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
import com.ralnotia.cp.driver.modle.ChePinpai;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

//车品牌
public class ChePinpaiAdapter extends BaseAdapter {
    private List<ChePinpai.DataBean> list;
    private LayoutInflater inflater;

    public ChePinpaiAdapter(List<ChePinpai.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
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
            // Passing false leaves attaching to the ListView, while parent still supplies the
            // layout params.
            convertView = inflater.inflate(R.layout.item_che_pinpai, parent, false);
            viewHodler.name = (TextView) convertView.findViewById(R.id.item_che_pinpai_name);
            viewHodler.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_che_pinpai_icon);
            convertView.setTag(viewHodler);
            AutoUtils.autoSize(convertView);//适配
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.name.setText(list.get(position).getName());
        // Uri.parse rejects null, so the image is set only when an icon URL exists.
        if (list.get(position).getIcon() != null) {
            viewHodler.icon.setImageURI(Uri.parse(list.get(position).getIcon()));
        }
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row, not on every bind.
     */
    public class ViewHodler {
        TextView name;
        SimpleDraweeView icon;
    }
}
