package com.ralnotia.cp.driver.modle;

/**
 *  选中的省市
 */

public class MyCity {

    private int p;
    private String city;
    private int s;
    private String sheng;

    public MyCity(int p, String city, int s, String sheng) {
        this.p = p;
        this.city = city;
        this.s = s;
        this.sheng = sheng;
    }

    public int getP() {
        return p;
    }

    public String getCity() {
        return city;
    }

    public int getS() {
        return s;
    }

    public String getSheng() {
        return sheng;
    }

}
