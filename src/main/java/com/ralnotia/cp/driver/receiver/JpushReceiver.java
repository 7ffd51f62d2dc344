package com.ralnotia.cp.driver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.ralnotia.cp.driver.modle.JpushOrder;
import com.ralnotia.cp.driver.modle.MyZhifumoney;
import com.ralnotia.cp.driver.modle.ZhifuMoney;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;

public class JpushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 自定义消息: 标题 "offer" 时内容是 JpushOrder 的 JSON (报价), 标题 "bill" 时内容是 ZhifuMoney 的 JSON (账单)
        Bundle bundle = intent.getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_TITLE);
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        Gson gson = new Gson();
        if ("offer".equals(title)) {
            EventBus.getDefault().post(gson.fromJson(message, JpushOrder.class));
        } else if ("bill".equals(title)) {
            EventBus.getDefault().post(new MyZhifumoney(gson.fromJson(message, ZhifuMoney.class)));
        }
    }
}
