/*
 * Starts an update check by launching a CheckUpdateTask. The two entry points differ only in the
 * arguments they pass: 1 with true, or 2 with false. A null context is logged and no task starts.
 */
package com.hc9.qhhc.utils.update;

import android.content.Context;
import android.util.Log;

public class UpdateChecker {

    public static void checkForDialog(Context context) {
        if (context != null) {
            new CheckUpdateTask(context, 1, true).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }

    public static void checkForNotification(Context context) {
        if (context != null) {
            new CheckUpdateTask(context, 2, false).execute();
        } else {
            Log.e("UpdateChecker", "The arg context is null");
        }
    }
}
