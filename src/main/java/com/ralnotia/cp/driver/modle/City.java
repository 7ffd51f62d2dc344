/*
 * Region list that ProvinceActivity parses with Gson. It treats rc 0 as success and sends an
 * entry's id and name to CityActivity.
 */
package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  省市列表
 */

public class City {

    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
