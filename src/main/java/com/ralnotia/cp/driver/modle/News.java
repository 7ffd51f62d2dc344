package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  消息列表
 */

public class News {

    private String errorInfo;
    private int rc;
    private List<DataBean> data;

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String created_at;
        private String content;
        private String title;

        public int getId() {
            return id;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getContent() {
            return content;
        }

        public String getTitle() {
            return title;
        }
    }
}
