/*
 * Plate prefix response: rc plus entries holding a pre string, which ChePaiQianzhuiAdapter shows
 * as the row text. DataBean alone has a no-argument constructor and a setter, so it can be built
 * in code.
 */
package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  车牌前缀
 */

public class ChepaiQianzhui {

    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String pre;

        public DataBean() {
        }

        public String getPre() {
            return pre;
        }

        public void setPre(String pre) {
            this.pre = pre;
        }
    }
}
