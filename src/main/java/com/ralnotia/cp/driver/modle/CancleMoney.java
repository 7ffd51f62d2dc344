package com.ralnotia.cp.driver.modle;

/**
 *  取消订单的钱
 */

public class CancleMoney {

}
