/*
 * Holds rc and a list of tag names. There are no setters or constructors, so only reflection-based
 * mapping such as Gson fills the fields.
 */
package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  评价标签
 */

public class Biaoqian {

    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String tag_name;

        public String getTag_name() {
            return tag_name;
        }
    }
}
