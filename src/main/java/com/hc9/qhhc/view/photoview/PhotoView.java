/*
 * An ImageView whose zoom and pan come from a PhotoViewAttacher and which animates between a
 * thumbnail's screen rectangle and the fitted full view. Each change through the overridden image
 * setters, and each size change, re-fits through the attacher. The first time both a drawable and
 * a width exist, the enter animation is posted to run after the current pass. startTransform
 * blends each of the nine matrix values between the thumbnail matrix and the attacher's draw
 * matrix, or fades alpha when no thumbnail matrix can be built. Touches are swallowed while it
 * runs, and the listener hears start and completion with the mode.
 */
package com.hc9.qhhc.view.photoview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可缩放的图片(手势见 PhotoViewAttacher),并能从列表里缩略图的位置放大进入、缩回退出。
 * setOriginalInfo gives the thumbnail's size and screen position. The enter transform
 * (mode 1) plays once, when the view first has a size and a picture; transformOut() plays the exit
 * (mode 2). Without a thumbnail position the picture fades in/out instead.
 */
public class PhotoView extends ImageView {

    private static final int STATE_TRANSFORM_IN = 1;
    private static final int STATE_TRANSFORM_OUT = 2;
    private static final long TRANSFORM_DURATION = 300;

    private PhotoViewAttacher mAttacher;
    /** 缩略图在屏幕上的位置 */
    private Rect mOriginalRect;
    private TransformListener mTransformListener;
    /**
     * Makes sure the enter animation is started at most once per view, although pictures and sizes
     * keep changing.
     */
    private boolean mTransformInStarted = false;
    /**
     * Non-null while an enter or exit animation runs; dispatchTouchEvent reads it to block
     * gestures.
     */
    private ValueAnimator mTransformAnimator;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAttacher = new PhotoViewAttacher(this);
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    /**
     * 缩略图的宽、高和屏幕坐标
     */
    public void setOriginalInfo(int width, int height, int locationX, int locationY) {
        // Screen coordinates; getOriginMatrix converts them into this view's content coordinates
        // each time a transform starts.
        mOriginalRect = new Rect(locationX, locationY, locationX + width, locationY + height);
    }

    public void setOnTransformListener(TransformListener listener) {
        mTransformListener = listener;
    }

    /** 退出动画:缩回缩略图的位置 */
    public void transformOut() {
        startTransform(STATE_TRANSFORM_OUT);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        onPictureChanged();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        onPictureChanged();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        onPictureChanged();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size needs a re-fit and may be the moment the enter animation can first start.
        onPictureChanged();
    }

    private void onPictureChanged() {
        // super constructor may set a picture before the attacher exists
        if (mAttacher == null) {
            return;
        }
        mAttacher.update();
        // Needs both a drawable and a laid-out width, since the fitted matrix depends on both.
        if (!mTransformInStarted && getDrawable() != null && getWidth() > 0) {
            mTransformInStarted = true;
            // Posted so the animation begins after the current layout or picture change has
            // finished.
            post(new Runnable() {
                @Override
                public void run() {
                    startTransform(STATE_TRANSFORM_IN);
                }
            });
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 动画中不响应手势
        if (mTransformAnimator != null) {
            // Consuming the event keeps the attacher from changing the matrix mid-animation.
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void startTransform(final int mode) {
        if (mTransformAnimator != null) {
            mTransformAnimator.cancel();
        }
        if (mTransformListener != null) {
            mTransformListener.onTransformStart(mode);
        }
        // Copied because the attacher hands back one reused matrix that its later calls overwrite.
        final Matrix fullMatrix = new Matrix(mAttacher.getDrawMatrix());
        final Matrix originMatrix = getOriginMatrix();
        final float[] full = new float[9];
        final float[] origin = new float[9];
        final float[] current = new float[9];
        final Matrix matrix = new Matrix();
        fullMatrix.getValues(full);
        if (originMatrix != null) {
            originMatrix.getValues(origin);
        }
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(TRANSFORM_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // t: 0 在缩略图位置, 1 为全屏显示
                float t = mode == STATE_TRANSFORM_IN ? fraction : 1f - fraction;
                if (originMatrix != null) {
                    for (int i = 0; i < 9; i++) {
                        // Linear blend of each entry. With a thumbnail scale of 0.25 and a full
                        // scale of 1.35, t = 0.5 gives 0.25 + 1.1 × 0.5 = 0.8.
                        current[i] = origin[i] + (full[i] - origin[i]) * t;
                    }
                    matrix.setValues(current);
                    setImageMatrix(matrix);
                } else {
                    // Fallback fade: enter goes from transparent to opaque, exit the other way.
                    setAlpha(t);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancelled animator still receives onAnimationEnd, so this flag stops a
                // superseded run from reporting completion.
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the field only if no newer animation has replaced this one.
                if (mTransformAnimator == animator) {
                    mTransformAnimator = null;
                }
                if (cancelled) {
                    return;
                }
                if (mode == STATE_TRANSFORM_IN) {
                    // Restores full opacity in case the fade path was used.
                    setAlpha(1f);
                    // 按当前图片重新适配(加载中图片可能已换成下载好的)
                    mAttacher.update();
                }
                if (mTransformListener != null) {
                    mTransformListener.onTransformComplete(mode);
                }
            }
        });
        mTransformAnimator = animator;
        animator.start();
    }

    /** 把图片放进缩略图位置(换算到本控件坐标)的矩阵;没有位置信息时为 null */
    private Matrix getOriginMatrix() {
        Drawable drawable = getDrawable();
        if (mOriginalRect == null || drawable == null
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return null;
        }
        int[] location = new int[2];
        getLocationOnScreen(location);
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(mOriginalRect);
        // Subtracts this view's screen position and padding, matching the coordinate space in
        // which the image matrix draws.
        dst.offset(-location[0] - getPaddingLeft(), -location[1] - getPaddingTop());
        Matrix matrix = new Matrix();
        // Fits the whole picture inside the thumbnail rectangle, centred. An 800x600 picture into
        // a 200x200 thumbnail at (100, 300), with the view at the screen origin and no padding,
        // scales by 0.25 to 200x150 and sits at (100, 325).
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        return matrix;
    }

    /**
     * 进入(mode 1)/退出(mode 2)动画的开始和结束
     */
    public interface TransformListener {
        /**
         * Mode is 1 for enter and 2 for exit.
         */
        void onTransformStart(int mode);

        void onTransformComplete(int mode);
    }
}
