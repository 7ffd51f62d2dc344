/*
 * Adapter for the user's vehicles: each row shows the car name, the plate built from prefix and
 * code, a default marker and the brand icon. setData swaps the whole list and redraws, so callers
 * can reload without a new adapter. Rows keep their views in a ViewHodler tag, as in
 * ChePinpaiAdapter.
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
import com.ralnotia.cp.driver.modle.MyChe;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

//我的车辆
public class MyCheAdapter extends BaseAdapter {
    private List<MyChe.DataBean> list;
    private LayoutInflater inflater;

    public MyCheAdapter(List<MyChe.DataBean> list, Context context) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the given reference instead of copying it; a null list shows no rows.
     */
    public void setData(List<MyChe.DataBean> list) {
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
        ViewHodler viewHodler;
        if (convertView == null) {
            viewHodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.item_my_che, parent, false);
            viewHodler.name = (TextView) convertView.findViewById(R.id.item_my_che_name);
            viewHodler.chepai = (TextView) convertView.findViewById(R.id.item_my_che_chepai);
            viewHodler.moren = (TextView) convertView.findViewById(R.id.item_my_che_moren);
            viewHodler.icon = (SimpleDraweeView) convertView.findViewById(R.id.item_my_che_icon);
            convertView.setTag(viewHodler);
            AutoUtils.autoSize(convertView);//适配
        } else {
            viewHodler = (ViewHodler) convertView.getTag();
        }
        MyChe.DataBean che = list.get(position);
        viewHodler.name.setText(che.getCar_name());
        // Prefix and code are joined with no separator, so "A" and "123" become "A123".
        viewHodler.chepai.setText(che.getPlate_pre() + che.getPlate_code());
        // Only is_default 1 shows the marker. Both branches set the visibility because a recycled
        // row may still show the marker from an earlier car.
        viewHodler.moren.setVisibility(che.getIs_default() == 1 ? View.VISIBLE : View.GONE);
        // getBrand() and its icon are each checked, because Uri.parse rejects null.
        if (che.getBrand() != null && che.getBrand().getIcon() != null) {
            viewHodler.icon.setImageURI(Uri.parse(che.getBrand().getIcon()));
        }
        return convertView;
    }

    public class ViewHodler {
        TextView name;
        TextView chepai;
        TextView moren;
        SimpleDraweeView icon;
    }
}
