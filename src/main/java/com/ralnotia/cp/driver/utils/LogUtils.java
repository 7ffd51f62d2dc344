package com.ralnotia.cp.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

//SharedPreferences存取
public class LogUtils {
    private String file;
    private SharedPreferences sp;

    public LogUtils(String file, Context context) {
        this.file = file;
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.commit();
    }

    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public boolean contains(Context context, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).contains(key);
    }

    public void clear(Context context) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().clear().commit();
    }

    //手机号验证
    public static boolean isMoble(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }
}
