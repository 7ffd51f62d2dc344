package com.ralnotia.cp.driver.modle;

/**
 *  注册/登录返回的用户信息
 */

public class Login {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String mobile;
        private String nickname;

        public int getId() {
            return id;
        }

        public String getMobile() {
            return mobile;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
