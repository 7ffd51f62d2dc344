package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  我的订单
 */

public class Order {

    private String errorInfo;
    private List<DataBean> data;

    public String getErrorInfo() {
        return errorInfo;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int rid;
        private String sn;
        private String price;
        private int created_at;
        private int status;
        private String voice_length;
        private String voice_url;
        private String remark;
        private FmemberBean fmember;

        public int getId() {
            return id;
        }

        public int getRid() {
            return rid;
        }

        public String getSn() {
            return sn;
        }

        public String getPrice() {
            return price;
        }

        public int getCreated_at() {
            return created_at;
        }

        public int getStatus() {
            return status;
        }

        public String getVoice_length() {
            return voice_length;
        }

        public String getVoice_url() {
            return voice_url;
        }

        public String getRemark() {
            return remark;
        }

        public FmemberBean getFmember() {
            return fmember;
        }

        public static class FmemberBean {

            private String nickname;
            private String topic;

            public String getNickname() {
                return nickname;
            }

            public String getTopic() {
                return topic;
            }
        }
    }
}
