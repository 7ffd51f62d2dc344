/*
 * Holds one CancleOreder reference, set by the constructor and replaceable through the setter.
 * Neither checks for null.
 */
package com.ralnotia.cp.driver.modle;

/**
 *  取消订单的订单号的信息
 */

public class MyCancleOrder {

    private CancleOreder cancleOreder;

    public MyCancleOrder(CancleOreder cancleOreder) {
        this.cancleOreder = cancleOreder;
    }

    public CancleOreder getCancleOreder() {
        return cancleOreder;
    }

    public void setCancleOreder(CancleOreder cancleOreder) {
        this.cancleOreder = cancleOreder;
    }

}
