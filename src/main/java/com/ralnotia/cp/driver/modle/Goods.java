/*
 * Goods line built in MainActivity.onHui from good_num, good_price and good_name. There are no
 * setters, and the price is kept as text.
 */
package com.ralnotia.cp.driver.modle;

/**
 *  订单的商品
 */

public class Goods {

    private int good_num;
    private String good_price;
    private String good_name;

    public Goods(int good_num, String good_price, String good_name) {
        this.good_num = good_num;
        this.good_price = good_price;
        this.good_name = good_name;
    }

    public int getGood_num() {
        return good_num;
    }

    public String getGood_price() {
        return good_price;
    }

    public String getGood_name() {
        return good_name;
    }

}
