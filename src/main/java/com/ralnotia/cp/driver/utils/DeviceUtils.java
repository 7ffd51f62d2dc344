package com.ralnotia.cp.driver.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class DeviceUtils {
    //获取版本名
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
