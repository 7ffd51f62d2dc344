package com.ralnotia.cp.driver.modle;

/**
 *
 * 关闭前的实体类
 */

public class Guanbi {

}
