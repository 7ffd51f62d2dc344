package com.ralnotia.cp.driver.modle;

/**
 *  修理厂详情
 */

public class NearbarXiang {

    private int rc;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String topic;
        private String nickname;
        private String address;
        private Integer age;
        private String signature;
        private String mobile;
        private FactoryBean factory;

        public String getTopic() {
            return topic;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAddress() {
            return address;
        }

        public Integer getAge() {
            return age;
        }

        public String getSignature() {
            return signature;
        }

        public String getMobile() {
            return mobile;
        }

        public FactoryBean getFactory() {
            return factory;
        }

        public static class FactoryBean {

            private Object age_limit;
            private String main_busy;

            public Object getAge_limit() {
                return age_limit;
            }

            public String getMain_busy() {
                return main_busy;
            }
        }
    }
}
