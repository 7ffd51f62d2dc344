/*
 * Plain mutable model of a response. It carries an error text, an integer rc and a nested DataBean
 * describing one car. No method checks or converts a value, so every field reads back exactly what
 * was last set, or its default.
 */
package com.ralnotia.cp.driver.modle;

/**
 *
 * 设置默认车
 */

public class Moren {

    private String errorInfo;
    /**
     * An int defaults to 0 when never set, so an unset instance cannot be told apart from one
     * whose rc was set to 0.
     */
    private int rc;
    /**
     * Stays null until setData is called, so getData().getId() on such an instance throws
     * NullPointerException.
     */
    private DataBean data;

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so a car record can be created and passed around without an enclosing
     * Moren instance.
     */
    public static class DataBean {

        private int id;
        /**
         * The Object-typed fields (brand_id, set_id, model_id, the three paper fields, group_photo
         * and icon) accept any value. Readers must check the runtime type before casting, or a
         * mismatch throws ClassCastException.
         */
        private Object brand_id;
        private Object set_id;
        private Object model_id;
        private String car_name;
        /**
         * The int fields start at 0 until set, and no setter rejects negative or out-of-range
         * numbers.
         */
        private int mileage;
        private String plate_pre;
        /**
         * Held as an int, so a value written as 0123 reads back as 123.
         */
        private int plate_code;
        private int province;
        private int city;
        private String motor_code;
        private String car_code;
        private Object travel_paper;
        private Object drive_paper;
        private Object trans_paper;
        private Object group_photo;
        private int uid;
        private int created_at;
        private int updated_at;
        /**
         * Any int is stored as given, with no check against an allowed set of values.
         */
        private int is_default;
        private Object icon;

        /**
         * Every DataBean accessor reads or writes its field directly, without validation and
         * without copying Object values.
         */
        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Object getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(Object brand_id) {
            this.brand_id = brand_id;
        }

        public Object getSet_id() {
            return set_id;
        }

        public void setSet_id(Object set_id) {
            this.set_id = set_id;
        }

        public Object getModel_id() {
            return model_id;
        }

        public void setModel_id(Object model_id) {
            this.model_id = model_id;
        }

        public String getCar_name() {
            return car_name;
        }

        public void setCar_name(String car_name) {
            this.car_name = car_name;
        }

        public int getMileage() {
            return mileage;
        }

        public void setMileage(int mileage) {
            this.mileage = mileage;
        }

        public String getPlate_pre() {
            return plate_pre;
        }

        public void setPlate_pre(String plate_pre) {
            this.plate_pre = plate_pre;
        }

        public int getPlate_code() {
            return plate_code;
        }

        public void setPlate_code(int plate_code) {
            this.plate_code = plate_code;
        }

        public int getProvince() {
            return province;
        }

        public void setProvince(int province) {
            this.province = province;
        }

        public int getCity() {
            return city;
        }

        public void setCity(int city) {
            this.city = city;
        }

        public String getMotor_code() {
            return motor_code;
        }

        public void setMotor_code(String motor_code) {
            this.motor_code = motor_code;
        }

        public String getCar_code() {
            return car_code;
        }

        public void setCar_code(String car_code) {
            this.car_code = car_code;
        }

        public Object getTravel_paper() {
            return travel_paper;
        }

        public void setTravel_paper(Object travel_paper) {
            this.travel_paper = travel_paper;
        }

        public Object getDrive_paper() {
            return drive_paper;
        }

        public void setDrive_paper(Object drive_paper) {
            this.drive_paper = drive_paper;
        }

        public Object getTrans_paper() {
            return trans_paper;
        }

        public void setTrans_paper(Object trans_paper) {
            this.trans_paper = trans_paper;
        }

        public Object getGroup_photo() {
            return group_photo;
        }

        public void setGroup_photo(Object group_photo) {
            this.group_photo = group_photo;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public int getCreated_at() {
            return created_at;
        }

        public void setCreated_at(int created_at) {
            this.created_at = created_at;
        }

        public int getUpdated_at() {
            return updated_at;
        }

        public void setUpdated_at(int updated_at) {
            this.updated_at = updated_at;
        }

        public int getIs_default() {
            return is_default;
        }

        public void setIs_default(int is_default) {
            this.is_default = is_default;
        }

        public Object getIcon() {
            return icon;
        }

        public void setIcon(Object icon) {
            this.icon = icon;
        }
    }
}
