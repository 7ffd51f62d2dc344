package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *
 * 推送的账单
 */

public class ZhifuMoney {

    private String money;
    private List<ItemsBean> items;

    public String getMoney() {
        return money;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {

        private String good_name;
        private String good_num;
        private String good_price;

        public String getGood_name() {
            return good_name;
        }

        public String getGood_num() {
            return good_num;
        }

        public String getGood_price() {
            return good_price;
        }
    }
}
