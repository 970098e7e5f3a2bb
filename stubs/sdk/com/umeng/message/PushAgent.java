package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for UMeng push's PushAgent (the push service cannot be had here): no device is registered,
 * so the registration id stays empty and an alias is never set.
 */
public class PushAgent {

    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void onAppStart() {
    }

    public String getRegistrationId() {
        return "";
    }

    public void addExclusiveAlias(String alias, String type, UTrack.ICallBack callBack) {
        if (callBack != null) {
            callBack.onMessage(false, "push service not available");
        }
    }
}
