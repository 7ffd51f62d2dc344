package com.ralnotia.cp.driver;

import com.facebook.soloader.SoLoader;

/** Robolectric's stand-in for DriverApplication: Fresco's native loader has no library dir under the test host. */
public class TestDriverApplication extends DriverApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
