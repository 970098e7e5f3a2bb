package com.hc9.qhhc.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;

/**
 * Html.ImageGetter 先返回的空图:bitmap 和 bounds 在图片下载完成后由调用者填入,
 * 之后重绘即把 bitmap 画满 bounds。Draws nothing until then.
 */
public class URLDrawable extends BitmapDrawable {

    /** 下载完成后的图片 */
    public Bitmap bitmap;

    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    @SuppressWarnings("deprecation")
    public URLDrawable() {
        super();
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), mPaint);
        }
    }
}
