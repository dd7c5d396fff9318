/*
 * Static holder for the Application and an optional Locale override; BaseApp.onCreate sets the
 * Application.
 */
package com.cyroto.android.fmw.utils;

import android.app.Application;

import java.util.Locale;

public class ContextUtils {

  private static Application sApplication;
  private static Locale sLocale;

  public static void setApplication(Application application) {
    sApplication = application;
  }

  public static Application getApplication() {
    return sApplication;
  }

  public static Locale getLocale() {
    // Null means no override, so each call returns the current default locale.
    if (sLocale == null) {
      return Locale.getDefault();
    }
    return sLocale;
  }

  public static void setLocale(Locale locale) {
    sLocale = locale;
  }
}
