/*
 * Holds the server endpoint addresses the app calls. Each one is the base URL with an index.php
 * route query added after it, so pointing URL at another host moves every endpoint together. All
 * fields but the last two are non-final public statics, so other code could reassign them.
 */
package com.ralnotia.cp.driver.config;

/**
 * Each endpoint string is built once, when the class is first initialized. Setting the api.url
 * property after MyConfig is first used has no effect, and reassigning URL later leaves the
 * derived fields unchanged.
 */
public class MyConfig {

    //接口前缀
    // the system property api.url points runs and tests at a local server
    public static String URL = System.getProperty("api.url", "http://api.service.example");

    // 消息列表
    public static String NEWURL = URL + "/index.php?r=message/index";

    // 删除消息
    public static String NEWDELTE = URL + "/index.php?r=message/del";

    // 修理厂列表
    public static String NEABRYURL = URL + "/index.php?r=factory/lists";

    // 订单列表
    public static String ORDERURL = URL + "/index.php?r=order/index";

    // 创建订单
    public static String CREATORDER = URL + "/index.php?r=order/create";

    // 文件上传
    public static String FILEURL = URL + "/index.php?r=site/upload";

    // 登录
    public static String LOGING = URL + "/index.php?r=site/login";

    // 注册
    public static String ZHUCE = URL + "/index.php?r=site/signup";

    // 找回密码
    public static String ZHAOHUI = URL + "/index.php?r=site/reset";

    // 确认实际进出工厂
    public static String XUANSHI = URL + "/index.php?r=offer/confirm-fact";

    // 发送短信验证码
    public static String SMS = URL + "/index.php?r=site/sms";


    // 修理厂详情
    public static String XIULIXIANGQING = URL + "/index.php?r=member/view";
    // 订单详情
    public static String DINGDANXIANGQING = URL + "/index.php?r=order/view";
    // 修改个人信息
    public static String XIUGAIGEREN = URL + "/index.php?r=member/update";
    // 用户协议
    public static String YONGHUXIEYI = URL + "/index.php?r=article/view&id=3";

    // 我的车
    public static String WODECHE = URL + "/index.php?r=cars/index";
// 车品牌
    public static String CHEPINPAI = URL + "/index.php?r=car-data/index";
    // 车牌号前缀
    public static String CHEPAIQIANZHUI = URL + "/index.php?r=plate/index&per-page=100";

    // 地区
    public static String SHENGJI= URL + "/index.php?r=area/index";

    // 绑定车
    public static String BANGDINGCHE = URL + "/index.php?r=cars/create";

// 删除车

    public static String SHANCHUCHE = URL + "/index.php?r=cars/delete";

    //设置默认车辆
    public static String MOREN = URL + "/index.php?r=cars/default";

    //故障分类
    public static String FENLEI = URL + "/index.php?r=card-cate/index";

    //订单详情
    public static String ORDERXIANG = URL + "/index.php?r=order/view";

    //评论列表
    public static String PINGLUN = URL + "/index.php?r=comment/index";

    //标签
    public static String XINGJIE = URL + "/index.php?r=tags/index";

    //提交评论
    public static String PINGJIA = URL + "/index.php?r=comment/create";

    //取消订单
    public static String CANCLERORDER = URL + "/index.php?r=order/cancle";

    /**
     * Unlike its neighbours it has no label. It targets the repair/lists route, which is separate
     * from the factory/lists route held in NEABRYURL.
     */
    public static String FUJINWEIXIUC = URL + "/index.php?r=repair/lists";

    //绑定车修改
    public static final String BANGDINGXIUGAI = URL+"/index.php?r=cars/update";

    //更新
    public static final String UPDATA=URL+"/index.php?r=app-version/last-ver";
}
