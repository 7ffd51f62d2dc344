/*
 * Binds Nearby.DataBean places into nearby_list rows showing name, address, distance in km and a
 * picture loaded into a Fresco SimpleDraweeView. setData swaps the whole list and redraws, and
 * getCount treats a null list as empty. Each inflated row keeps its four views in a ViewHodler tag
 * for reuse.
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
import com.ralnotia.cp.driver.modle.Nearby;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class NeabyAdapter extends BaseAdapter {
    private List<Nearby.DataBean> list;
    private Context context;
    private LayoutInflater inflater;

    public NeabyAdapter(List<Nearby.DataBean> list, Context context) {
        if (list == null) {
            list = new ArrayList<>();
        } else {
            this.list = list;
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and redraws. Passing null shows no rows, because getCount then
     * returns 0.
     */
    public void setData(List<Nearby.DataBean> list){
        this.list=list;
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
        // Rows are inflated and scaled only when none is recycled. Otherwise the holder comes from
        // the tag.
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.nearby_list, parent, false);
            viewHodler.add = (TextView) convertView.findViewById(R.id.Nearby_list_add);
            viewHodler.juli = (TextView) convertView.findViewById(R.id.Nearby_list_juli);
            viewHodler.name = (TextView) convertView.findViewById(R.id.Nearby_list_name);
            viewHodler.touxiang = (SimpleDraweeView) convertView.findViewById(R.id.Nearby_list_tupian);
            convertView.setTag(viewHodler);
            AutoUtils.autoSize(convertView);//适配
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        viewHodler.name.setText(list.get(position).getName());
        viewHodler.add.setText(list.get(position).getAddress());
        // The distance is appended as a double, e.g. 1.5 gives "1.5km" and 2 gives "2.0km".
        double distance = list.get(position).getDistance();

        viewHodler.juli.setText(distance + "km");
        // Uri.parse runs only for a non-null pic. With a null pic the image view is left
        // unchanged.
        if (list.get(position).getPic() != null) {
            Uri uri = Uri.parse(list.get(position).getPic());
            viewHodler.touxiang.setImageURI(uri);
        }

        return convertView;
    }

    public class ViewHodler {
        TextView name;
        TextView add;
        TextView juli;
        SimpleDraweeView touxiang;
    }


}
