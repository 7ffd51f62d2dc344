/*
 * Brand list response: rc plus entries of id, name and icon. ChePinpaiAdapter shows the name and
 * sets the icon only when it is not null. The fields have no setters.
 */
package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  车的品牌
 */

public class ChePinpai {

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
        private String icon;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
