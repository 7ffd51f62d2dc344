// Stand-in for com.zhy:autolayout's AutoUtils: scales a view's px sizes from the design size
// (manifest meta-data design_width / design_height) to the screen's size.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
    private static int designWidth;
    private static int designHeight;

    public static void autoSize(View view) {
        if (designWidth == 0) {
            Context context = view.getContext();
            try {
                Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                designWidth = meta.getInt("design_width");
                designHeight = meta.getInt("design_height");
            } catch (PackageManager.NameNotFoundException e) {
                throw new RuntimeException(e);
            }
        }
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        scale(view, (float) dm.widthPixels / designWidth, (float) dm.heightPixels / designHeight);
    }

    private static void scale(View view, float x, float y) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = (int) (lp.width * x);
            if (lp.height > 0) lp.height = (int) (lp.height * y);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) lp;
                mp.setMargins((int) (mp.leftMargin * x), (int) (mp.topMargin * y),
                        (int) (mp.rightMargin * x), (int) (mp.bottomMargin * y));
            }
        }
        view.setPadding((int) (view.getPaddingLeft() * x), (int) (view.getPaddingTop() * y),
                (int) (view.getPaddingRight() * x), (int) (view.getPaddingBottom() * y));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * x);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), x, y);
            }
        }
    }
}
