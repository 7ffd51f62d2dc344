/*
 * Wraps a single Daoda reference, which the constructor sets and the setter replaces.
 */
package com.ralnotia.cp.driver.modle;

public class MyDao {

    private Daoda daoda;

    public MyDao(Daoda daoda) {
        this.daoda = daoda;
    }

    public Daoda getDaoda() {
        return daoda;
    }

    public void setDaoda(Daoda daoda) {
        this.daoda = daoda;
    }

}
