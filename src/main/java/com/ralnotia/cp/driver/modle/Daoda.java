package com.ralnotia.cp.driver.modle;

/**
 *  师傅已到达
 */

public class Daoda {

}
