/*
 * Binds a list of JpushOrder entries to recycled rows of the orders_xiu layout, showing each
 * entry's nickname, remark, score as stars, price and image. Each row's views are cached in a
 * ViewHolder attached with setTag, and every bind sets all shown values again so a recycled row
 * matches its new entry. Taps on the image, the contact button and the confirm button go to three
 * interfaces supplied through setters, and each handler passes either the row position or the
 * entry's mobile string.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ralnotia.cp.driver.R;
import com.ralnotia.cp.driver.modle.JpushOrder;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class Orders_popAdapter extends BaseAdapter {

    /**
     * The click handlers call these callbacks without a null check, so each must be set before its
     * control is tapped.
     */
    private quListner mquListner;
    private lianXi mlianXi;
    private geRen mgeRen;


    public void setMgeRen(geRen mgeRen) {
        this.mgeRen = mgeRen;
    }

    public void setMquListner(quListner mquListner) {
        this.mquListner = mquListner;
    }

    public void setMlianXi(lianXi mlianXi) {
        this.mlianXi = mlianXi;
    }
    private Context mContext;
    private List<JpushOrder> mList;
    private LayoutInflater mInflater;

    public Orders_popAdapter(Context context, List<JpushOrder> list) {
        mContext = context;
        // Stores the caller's list object as is; getCount calls size on it, so the list must not
        // be null.
        mList = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        //定义和绑定
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // View lookups and scaling happen only here, on first inflation; a recycled row reuses
            // them through the tag.
            convertView = mInflater.inflate(R.layout.orders_xiu, parent, false);
            viewHolder.orders_name = (TextView) convertView.findViewById(R.id.orders_name);
            viewHolder.orders_img = (SimpleDraweeView) convertView.findViewById(R.id.orders_tupian);
            viewHolder.orders_bei = (TextView) convertView.findViewById(R.id.orders_bei);
            viewHolder.orders_money = (TextView) convertView.findViewById(R.id.orders_money);
            viewHolder.orders_lianxi = (Button) convertView.findViewById(R.id.orders_lianxi);
            viewHolder.orders_que = (Button) convertView.findViewById(R.id.orders_queren);
            viewHolder.orders_xing = (RatingBar) convertView.findViewById(R.id.orders_xing);
            convertView.setTag(viewHolder);
            AutoUtils.autoSize(convertView);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        //用户昵称
        viewHolder.orders_name.setText(mList.get(position).getNickname());
        // equals is called on the remark, so it must be non-null; an empty remark hides the note
        // line.
        if (mList.get(position).getRemark().equals("")) {
            viewHolder.orders_bei.setVisibility(View.GONE);
        } else {
            viewHolder.orders_bei.setText("\u5907\u6ce8 : " + mList.get(position).getRemark());
            viewHolder.orders_bei.setVisibility(View.VISIBLE);
        }
        //星星
        viewHolder.orders_xing.setRating(mList.get(position).getScore());
        //金额
        viewHolder.orders_money.setText(mList.get(position).getPrice() + " \u5143");
        //图片
        if (mList.get(position).getTopic() != null) {
            // When topic is null, the image is cleared instead, so a recycled row shows no other
            // entry's image.
            Uri uri = Uri.parse(mList.get(position).getTopic());
            viewHolder.orders_img.setImageURI(uri);
        } else {
            viewHolder.orders_img.setImageURI((Uri) null);
        }
        // Listeners are set again on every bind so that a recycled row reports its current
        // position, not the one it was inflated for.
        viewHolder.orders_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mgeRen.onGeDismis(position);
            }
        });
        viewHolder.orders_lianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's mobile string rather than the row position.
                mlianXi.onDismis(mList.get(position).getMobile());
            }
        });
        viewHolder.orders_que.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mquListner.onDismis(position);
            }
        });
        return convertView;
    }

    //个人
    public interface geRen{
        /**
         * Receives the row position of the tapped image.
         */
        public void onGeDismis( int p);
    }
    //确认
    public interface quListner {
        /**
         * Receives the row position of the tapped confirm button.
         */
        public void onDismis(int p);
    }
    //联系
    public interface lianXi {
        /**
         * Receives the mobile string of the tapped row's entry.
         */
        public void onDismis(String tel);
    }

    /**
     * Holds one row's child views so they are looked up only once per inflated row.
     */
    public class ViewHolder {
        TextView orders_name;
        TextView orders_bei;
        TextView orders_money;
        RatingBar orders_xing;
        SimpleDraweeView orders_img ;
        Button orders_lianxi;
        Button orders_que;
    }
}
