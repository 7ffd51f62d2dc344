/*
 * Declares the app's custom push-message permission name as a string constant, nested under a
 * permission class.
 */
package com.ralnotia.cp.driver;

public final class Manifest {

public Manifest() {}

  public static final class permission {

    public permission() {}

    public static final String JPUSH_MESSAGE = "com.ralnotia.cp.driver.permission.JPUSH_MESSAGE";
  }
}
