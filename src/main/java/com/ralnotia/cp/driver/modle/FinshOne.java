package com.ralnotia.cp.driver.modle;

/**
 *  订单完成
 */

public class FinshOne {

}
