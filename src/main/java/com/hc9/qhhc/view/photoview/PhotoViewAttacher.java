/*
 * Fits the ImageView's drawable inside the padded view with a base matrix and applies user
 * gestures to a separate supplementary matrix, so that matrix's scale is the zoom relative to fit.
 * Touches go first to a scale detector for pinches, then to a gesture detector for taps, double
 * taps and drags. After each change a bounds check centres the picture or removes empty edges, and
 * then the product of the two matrices is set as the image matrix. The parent is kept from
 * intercepting while zoomed or pinching and released at a horizontal edge. update must be called
 * after the drawable or the size changes.
 */
package com.hc9.qhhc.view.photoview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 给 ImageView 加上手势缩放:两指缩放(1~3 倍)、双击放大/还原、放大后拖动、单击回调。
 * The picture is fitted to the view (base matrix); the user's zoom and pan live in a second
 * matrix; their product is set as the image matrix, kept so that no empty border shows.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    private static final float MIN_SCALE = 1.0f;
    private static final float MID_SCALE = 2.0f;
    private static final float MAX_SCALE = 3.0f;
    private static final long ZOOM_DURATION = 200;

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * Holds only the user's zoom and pan, in view content coordinates, applied after the base fit;
     * it only ever receives uniform scales and translations.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused output of getDrawMatrix, so callers that keep it must copy it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;
    private OnViewTapListener mViewTapListener;
    private ValueAnimator mZoomAnimator;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        mImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mImageView.setOnTouchListener(this);
        Context context = imageView.getContext();

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scale = getScale();
                // Clamps the resulting scale rather than the step. At scale 2.8 a pinch factor of
                // 1.2 would give 3.36, so the target becomes 3.0 and the step 3.0/2.8, about 1.07.
                float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = target / scale;
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mViewTapListener != null) {
                    mViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // 未放大时放大到 2 倍,否则还原
                zoomTo(getScale() < MID_SCALE - 0.01f ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Avoids panning with the same fingers that are pinching.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                // 拖到左右边缘时把手势交还给父控件(ViewPager 翻页)
                RectF rect = getDisplayRect();
                ViewParent parent = mImageView.getParent();
                if (parent != null && rect != null) {
                    // The picture's left edge is at the view's left (within half a pixel) while
                    // the finger moves right, so there is nothing more to reveal on that side. The
                    // right check mirrors it.
                    boolean atLeft = rect.left >= -0.5f && distanceX < 0;
                    boolean atRight = rect.right <= getImageViewWidth() + 0.5f && distanceX > 0;
                    if (atLeft || atRight) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }
                }
                return true;
            }
        });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mViewTapListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a picture the touch is not consumed and goes to other handlers.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        ViewParent parent = v.getParent();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch stops any running double-tap zoom so the finger takes over.
            cancelZoom();
            // 放大时先不让父控件拦截, 以便拖动图片
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE + 0.01f);
            }
        }
        mScaleDetector.onTouchEvent(ev);
        if (mScaleDetector.isInProgress() && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        mGestureDetector.onTouchEvent(ev);
        // Every event is consumed once a drawable exists.
        return true;
    }

    /**
     * 图片或控件大小改变后调用:重新适配,缩放还原
     */
    public void update() {
        cancelZoom();
        Drawable drawable = mImageView.getDrawable();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        // Both matrices are reset, so each call drops the user's zoom and pan.
        mSuppMatrix.reset();
        mBaseMatrix.reset();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            // With nothing to fit, the image matrix becomes the identity.
            mImageView.setImageMatrix(getDrawMatrix());
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // Scales to fit inside the view, keeping the aspect ratio, and centres the result.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** 当前显示用的矩阵(适配 × 用户缩放) */
    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Base first, then the user's transform, so zoom focal points and pans are in view
        // coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    private float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Reads only the X scale, which stands for both axes because the supplementary matrix is
        // only ever scaled uniformly.
        return mMatrixValues[Matrix.MSCALE_X];
    }

    private void zoomTo(final float targetScale, final float focusX, final float focusY) {
        cancelZoom();
        mZoomAnimator = ValueAnimator.ofFloat(getScale(), targetScale);
        mZoomAnimator.setDuration(ZOOM_DURATION);
        mZoomAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Steps by the ratio to the current scale each frame, so the zoom afterwards
                // equals the animated value; e.g. current 1.5 and animated 1.8 give a step of 1.2.
                float factor = (Float) animation.getAnimatedValue() / getScale();
                mSuppMatrix.postScale(factor, factor, focusX, focusY);
                checkAndDisplayMatrix();
            }
        });
        mZoomAnimator.start();
    }

    private void cancelZoom() {
        if (mZoomAnimator != null) {
            mZoomAnimator.cancel();
            mZoomAnimator = null;
        }
    }

    private void checkAndDisplayMatrix() {
        checkMatrixBounds();
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /** 图片小于控件时居中, 大于控件时边缘不留空 */
    private void checkMatrixBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        float deltaX = 0;
        float deltaY = 0;
        if (rect.height() <= viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        if (rect.width() <= viewWidth) {
            // A 2000-px-wide picture whose left edge is at 50 in a 1080-px view gets deltaX -50. A
            // 900-px-wide one is moved so each side has 90 px.
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        // The correction goes into the user matrix, so the next gesture starts from the corrected
        // position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
    }

    /** 图片在控件里的显示区域 */
    private RectF getDisplayRect() {
        Drawable drawable = mImageView.getDrawable();
        if (drawable == null) {
            return null;
        }
        // Intrinsic bounds mapped through the current draw matrix give where the picture appears
        // in content coordinates.
        mDisplayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);
        return mDisplayRect;
    }

    private int getImageViewWidth() {
        // Padding is excluded to match the area into which the matrix maps.
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    private int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * 单击图片的回调, x/y 为控件内坐标
     */
    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }
}
