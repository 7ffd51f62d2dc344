package com.ralnotia.cp.driver.modle;

/**
 *  再来一单的订单id
 */

public class MyHui {

    private int id;

    public MyHui(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
