/*
 * Initializes Fresco when the process starts, before any activity's SimpleDraweeView loads an
 * image.
 */
package com.ralnotia.cp.driver;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class DriverApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
    }
}
