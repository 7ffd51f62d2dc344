package com.ralnotia.cp.driver.modle;

/**
 *  取消的订单
 */

public class CancleOreder {

}
