package com.ralnotia.cp.driver.modle;

/**
 *  上传文件
 */

public class ShangWenJian {

    private int rc;
    private DataBean data;

    public int getRc() {
        return rc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String imgPath;

        public String getImgPath() {
            return imgPath;
        }
    }
}
