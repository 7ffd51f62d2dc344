/*
 * Mutable holder for one image address string, set by the constructor and replaceable through the
 * setter.
 */
package com.ralnotia.cp.driver.modle;

/**
 *
 * 图片地址
 */

public class Imag {

    private String imaUrl;

    public Imag(String imaUrl) {
        this.imaUrl = imaUrl;
    }

    public String getImaUrl() {
        return imaUrl;
    }

    public void setImaUrl(String imaUrl) {
        this.imaUrl = imaUrl;
    }

}
