package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  修理厂的评论
 */

public class NearbarPing {

    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int created_at;
        private String comment;
        private MemberBean member;

        public int getCreated_at() {
            return created_at;
        }

        public String getComment() {
            return comment;
        }

        public MemberBean getMember() {
            return member;
        }

        public static class MemberBean {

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
