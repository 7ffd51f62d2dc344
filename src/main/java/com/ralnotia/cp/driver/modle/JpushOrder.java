/*
 * Quote delivered over EventBus to MainActivity.onOffer, which appends it to offers. When the
 * quote is chosen, id is posted to XUANSHI, while rid and score go to NearbayXiangActivity. The
 * fields have no setters.
 */
package com.ralnotia.cp.driver.modle;

/**
 *
 * 推送的修理厂报价
 */

public class JpushOrder {

    private int id;
    private int rid;
    private String nickname;
    private String remark;
    private int score;
    private String price;
    private String topic;
    private String mobile;

    public int getId() {
        return id;
    }

    public int getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }

    public int getScore() {
        return score;
    }

    public String getPrice() {
        return price;
    }

    public String getTopic() {
        return topic;
    }

    public String getMobile() {
        return mobile;
    }
}
