package com.umeng.socialize.media;

import android.content.Context;

/** Stand-in for UMeng share's image: the drawable resource to share. */
public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
