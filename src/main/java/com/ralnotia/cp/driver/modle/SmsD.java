package com.ralnotia.cp.driver.modle;

/**
 *  短信验证码
 */

public class SmsD {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
