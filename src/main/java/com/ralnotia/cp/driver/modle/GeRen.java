/*
 * Mutable holder for a name and a second string, qian. The one-argument constructor leaves qian
 * null until setQian is called.
 */
package com.ralnotia.cp.driver.modle;

/**
 *   个人资料
 */

public class GeRen {

    private String name;
    private String qian;

    public GeRen(String name) {
        this.name = name;
    }

    public GeRen(String name, String qian) {
        this.name = name;
        this.qian = qian;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQian() {
        return qian;
    }

    public void setQian(String qian) {
        this.qian = qian;
    }

}
