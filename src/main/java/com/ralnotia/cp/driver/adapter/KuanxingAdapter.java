/*
 * Shows Kuanxing entries as single-text NameAdapter rows labelled with their name; a row's
 * position matches its list index.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;

import com.ralnotia.cp.driver.modle.Kuanxing;

import java.util.List;

public class KuanxingAdapter extends NameAdapter<Kuanxing.DataBean> {

    public KuanxingAdapter(List<Kuanxing.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected String name(Kuanxing.DataBean item) {
        return item.getName();
    }
}
