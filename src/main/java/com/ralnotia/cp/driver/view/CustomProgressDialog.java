package com.ralnotia.cp.driver.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnotia.cp.driver.R;

//加载中对话框
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context, String message, int animation) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
        ImageView imageView = (ImageView) findViewById(R.id.dialog_progress_img);
        imageView.setImageResource(animation);
        ((AnimationDrawable) imageView.getDrawable()).start();
        ((TextView) findViewById(R.id.dialog_progress_msg)).setText(message);
    }
}
