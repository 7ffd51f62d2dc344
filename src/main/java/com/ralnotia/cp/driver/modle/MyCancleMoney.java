/*
 * Holds one CancleMoney reference, set by the constructor and replaceable through the setter.
 * Neither checks for null.
 */
package com.ralnotia.cp.driver.modle;

/**
 *   取消订单的钱的信息
 */

public class MyCancleMoney {

    private CancleMoney cancleMoney;

    public MyCancleMoney(CancleMoney cancleMoney) {
        this.cancleMoney = cancleMoney;
    }

    public CancleMoney getCancleMoney() {
        return cancleMoney;
    }

    public void setCancleMoney(CancleMoney cancleMoney) {
        this.cancleMoney = cancleMoney;
    }

}
