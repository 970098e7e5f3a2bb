/*
 * Reads two Android system services. One reports whether the active network is both available and
 * connected. The other reads the line-1 phone number. Each falls back to false or an empty string
 * when its lookup throws.
 */
package com.hc9.qhhc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络工具类
 *
 */
public class NetWorkUtils {
    // 判断网络是否存在
    public static boolean isNetWorkConnect(Context context) {
        boolean result = false;
        try {
            ConnectivityManager cwjManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cwjManager.getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no default network, so that case
            // leaves the result false.
            if (info != null) {
                if (info.isAvailable() && info.isConnected()) {
                    result = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取手机号码
    public static String getLocalPhoneNumber(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The value can be null or empty without any exception. Without the needed phone
            // permission, the call throws a SecurityException, which the catch turns into the
            // empty-string result.
            result = tm.getLine1Number();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
