package com.ralnotia.cp.driver.modle;

/**
 *  版本更新
 */

public class UpdataModle {

    private int rc;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String version;
        private int status;
        private String download;
        private String describe;

        public String getVersion() {
            return version;
        }

        public int getStatus() {
            return status;
        }

        public String getDownload() {
            return download;
        }

        public String getDescribe() {
            return describe;
        }
    }
}
