package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  附近的修理厂
 */

public class Nearby {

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
        private String name;
        private String pic;
        private String address;
        private String main_busy;
        private String tel;
        private String content;
        private double distance;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic() {
            return pic;
        }

        public String getAddress() {
            return address;
        }

        public String getMain_busy() {
            return main_busy;
        }

        public String getTel() {
            return tel;
        }

        public String getContent() {
            return content;
        }

        public double getDistance() {
            return distance;
        }
    }
}
