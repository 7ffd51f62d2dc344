/*
 * Shows each ChepaiQianzhui entry as a NameAdapter row whose text is the entry's pre value, in
 * list order.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;

import com.ralnotia.cp.driver.modle.ChepaiQianzhui;

import java.util.List;

public class ChePaiQianzhuiAdapter extends NameAdapter<ChepaiQianzhui.DataBean> {

    public ChePaiQianzhuiAdapter(List<ChepaiQianzhui.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected String name(ChepaiQianzhui.DataBean item) {
        return item.getPre();
    }
}
