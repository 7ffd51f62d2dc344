/*
 * Shows Xilie entries as NameAdapter rows labelled by each entry's name; getItem returns the
 * DataBean at that position.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;

import com.ralnotia.cp.driver.modle.Xilie;

import java.util.List;

public class XilieAdapter extends NameAdapter<Xilie.DataBean> {

    public XilieAdapter(List<Xilie.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected String name(Xilie.DataBean item) {
        return item.getName();
    }
}
