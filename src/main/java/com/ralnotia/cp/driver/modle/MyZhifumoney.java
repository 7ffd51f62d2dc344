/*
 * Wraps one ZhifuMoney reference given to the constructor. The getter returns that same reference
 * and the setter swaps it.
 */
package com.ralnotia.cp.driver.modle;

/**
 *
 * 最终支付的钱
 */

public class MyZhifumoney {

    private ZhifuMoney zhifuMoney;

    public MyZhifumoney(ZhifuMoney zhifuMoney) {
        this.zhifuMoney = zhifuMoney;
    }

    public ZhifuMoney getZhifuMoney() {
        return zhifuMoney;
    }

    public void setZhifuMoney(ZhifuMoney zhifuMoney) {
        this.zhifuMoney = zhifuMoney;
    }

}
