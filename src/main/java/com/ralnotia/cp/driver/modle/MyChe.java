package com.ralnotia.cp.driver.modle;

import java.util.List;

/**
 *  我的车辆列表
 */

public class MyChe {

    private int rc;
    private List<DataBean> data;

    public int getRc() {
        return rc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private int is_default;
        private String car_name;
        private int brand_id;
        private int set_id;
        private int model_id;
        private String plate_code;
        private String plate_pre;
        private String motor_code;
        private String car_code;
        private int mileage;
        private int province;
        private int city;
        private String provinceName;
        private String cityName;
        private BrandBean brand;
        private SetBean set;
        private ModelBean model;

        public int getId() {
            return id;
        }

        public int getIs_default() {
            return is_default;
        }

        public String getCar_name() {
            return car_name;
        }

        public int getBrand_id() {
            return brand_id;
        }

        public int getSet_id() {
            return set_id;
        }

        public int getModel_id() {
            return model_id;
        }

        public String getPlate_code() {
            return plate_code;
        }

        public String getPlate_pre() {
            return plate_pre;
        }

        public String getMotor_code() {
            return motor_code;
        }

        public String getCar_code() {
            return car_code;
        }

        public int getMileage() {
            return mileage;
        }

        public int getProvince() {
            return province;
        }

        public int getCity() {
            return city;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public BrandBean getBrand() {
            return brand;
        }

        public SetBean getSet() {
            return set;
        }

        public ModelBean getModel() {
            return model;
        }

        public static class BrandBean {

            private String name;
            private String icon;

            public String getName() {
                return name;
            }

            public String getIcon() {
                return icon;
            }
        }

        public static class SetBean {

            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ModelBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
