/*
 * Labels each City entry's row with its name. ProvinceActivity relies on rows keeping the list's
 * order when it reads the tapped position.
 */
package com.ralnotia.cp.driver.adapter;

import android.content.Context;

import com.ralnotia.cp.driver.modle.City;

import java.util.List;

public class CityAdapter extends NameAdapter<City.DataBean> {

    public CityAdapter(List<City.DataBean> list, Context context) {
        super(list, context);
    }

    @Override
    protected String name(City.DataBean item) {
        return item.getName();
    }
}
