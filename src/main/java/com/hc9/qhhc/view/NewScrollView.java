/*
 * A ScrollView that decides whether to intercept vertical drags based on whether it sits at its
 * top or bottom edge. It can also ask a second view, registered through setEdgeProcessor and held
 * weakly, whether that view is at its start. Away from both edges, the normal ScrollView
 * interception applies. At an edge, it tracks the last touch point and returns its own decision.
 * Whenever the overscroll mode is set, it also swaps the edge glow objects for AntiEdgeEffect
 * instances by reflection.
 */
package com.hc9.qhhc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

import com.hc9.qhhc.configuration.Configuration;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class NewScrollView extends ScrollView {

	private float mLastMotionY;
	private float mLastMotionX;
	private int mTouchSlop;
	/**
	 * A weak reference does not keep the processor alive. Once the processor is collected, get()
	 * returns null, which is handled like no processor at all.
	 */
	private WeakReference<EdgeProcessor> mEdgeProcessor;

	public NewScrollView(Context context) {
		super(context);
		init();
	}

	public NewScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NewScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	private void init(){
		ViewConfiguration config = ViewConfiguration.get(getContext());
		// Touch slop is the distance in pixels a pointer must move before the movement counts as a
		// drag.
		mTouchSlop = config.getScaledTouchSlop();
	}

	public WeakReference<EdgeProcessor> getEdgeProcessor() {
		return mEdgeProcessor;
	}

	public void setEdgeProcessor(EdgeProcessor processor) {
		mEdgeProcessor = new WeakReference<EdgeProcessor>(processor);
	}

	public boolean isReachStart() {
		return getScrollY() <= 0;
	}

	public boolean isReachEnd() {
		View scrollViewChild = getChildAt(0);
		if (scrollViewChild != null) {
			// Major part thinks that isReachEnd done in this way
			return getScrollY() >= (scrollViewChild.getHeight() - getHeight());
		} else {
			return false;
		}
	}

	private boolean isReachToEdge() {
		return isReachStart() || isReachEnd();
	}

	private boolean isBothReachToEdge() {
		return isReachStart() && isReachEnd();
	}

	/**
	 * use reflection technology to replace the edge glow effects
	 */
	@Override
	public void setOverScrollMode(int mode) {
		// The superclass applies the mode first, and the glow fields are replaced after it.
		super.setOverScrollMode(mode);
		Field topField = null;
		Field bottomField = null;
		try {
			Class<?> clazz = this.getClass();

			// Walks from the runtime class up to Object. At each level, a class that lacks the
			// fields throws, and the catch keeps any fields already found.
			while (clazz != Object.class){
				try {
					topField = clazz.getDeclaredField("mEdgeGlowTop");
					bottomField = clazz.getDeclaredField("mEdgeGlowBottom");
				} catch (Exception ex) {
				}
				clazz = clazz.getSuperclass();
			}

			// If the fields are not found, nothing is replaced. Reflection errors are printed and
			// otherwise ignored.
			if (topField != null && bottomField != null) {
				topField.setAccessible(true);
				bottomField.setAccessible(true);

				topField.set(this, new AntiEdgeEffect(getContext()));
				bottomField.set(this, new AntiEdgeEffect(getContext()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getActionName(int action){
		// Any action not listed, such as a second pointer going down, yields null.
		String actionName = null;

		switch (action){
			case MotionEvent.ACTION_DOWN:
				actionName = "down";
				break;

			case MotionEvent.ACTION_UP:
				actionName = "up";
				break;
			case MotionEvent.ACTION_MOVE:
				actionName = "move";
				break;
			case MotionEvent.ACTION_CANCEL:
				actionName = "cancel";
				break;
		}

		return actionName;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean flag = false;
		// The superclass sees every event, so its own drag tracking stays current. Its answer is
		// discarded on this path.
		super.onInterceptTouchEvent(ev);
		int action = ev.getAction();

		// At an edge, DOWN only records the point, and the method returns false.
		if(isReachToEdge()){
			switch (action) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionY = ev.getY();
					mLastMotionX = ev.getX();
					break;
				case MotionEvent.ACTION_MOVE:
					float y = ev.getY();
					float x = ev.getX();
					float diff = y - mLastMotionY;
					float oppositeDiff = x - mLastMotionX;
					float absDiff = Math.abs(diff);
					// A move counts only if the vertical distance beats both the slop and the
					// horizontal distance. With a slop of 8, dy = -20 and dx = 5 qualifies, but dy
					// = -6 does not. The stored point then resets, so the next diff is measured
					// from here.
					if (absDiff > mTouchSlop && absDiff > Math.abs(oppositeDiff)) {
						mLastMotionY = y;
						mLastMotionX = x;
						// At the top, dragging down is left to the children. Dragging up is
						// intercepted so this view scrolls.
						if(isReachStart()){
							if(diff >= 1){
								break;
							}else if(diff <= -1){
								return true;
							}else if(Configuration.pulldown_up_boolean){
								return true;
							}
						}else if(isReachEnd()){
							// At the bottom, dragging down returns pulldown_up_boolean when there
							// is no processor or the processor reports its start. Otherwise it
							// falls through and returns false. Dragging up is never intercepted.
							if(diff >= 1){
								EdgeProcessor processor = mEdgeProcessor != null ? mEdgeProcessor.get() : null;
								if(processor != null){
									if(processor.isReachStart()){
										return Configuration.pulldown_up_boolean;
									}
								}else{
									return Configuration.pulldown_up_boolean;
								}
							}else if(diff <= -1){
								return false;
							}
						}
					}
					break;
			}
		}else{
			// Away from both edges, the superclass's usual interception decision is returned.
			flag = super.onInterceptTouchEvent(ev);
		}
		return flag;
	}
}
