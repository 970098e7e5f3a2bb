/*
 * Holds the log tag and a verbose-logging flag read once at class load.
 */
package com.hc9.qhhc.view.slidedetails;

import android.util.Log;

/**
 * Debugging.
 */
public class SlideDebug {

  public static final String TAG = "slide";

  public static final boolean DEBUG = Log.isLoggable(TAG, Log.VERBOSE);

}
