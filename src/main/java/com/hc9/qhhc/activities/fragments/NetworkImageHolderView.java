/*
 * Supplies one page of the ad banner: createView makes a stretched ImageView, and UpdateUI loads
 * the given image address into it with Glide. UpdateUI relies on createView having run first on
 * the same holder.
 */
package com.hc9.qhhc.activities.fragments;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hc9.qhhc.view.convenientbanner.holder.Holder;

/**
 * 首页广告栏的一页:按图片地址用 Glide 加载网络图片。
 */
public class NetworkImageHolderView implements Holder<String> {

    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, String data) {
        Glide.with(context).load(data).into(imageView);
    }
}
