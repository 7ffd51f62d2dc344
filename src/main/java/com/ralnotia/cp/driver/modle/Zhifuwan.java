package com.ralnotia.cp.driver.modle;

/**
 *  支付完成
 */

public class Zhifuwan {

}
