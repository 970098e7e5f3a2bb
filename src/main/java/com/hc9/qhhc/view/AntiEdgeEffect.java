package com.hc9.qhhc.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.widget.EdgeEffect;

/**
 * 防止scrollview因为渐疲效果父类vewA覆写super.onPull会出现BUG
 *
 */
@SuppressLint("NewApi")
public class AntiEdgeEffect extends EdgeEffect {

	public AntiEdgeEffect(Context context) {
		super(context);
	}

	/**
	 * Every override does nothing or reports finished, so pulling, releasing and absorbing never
	 * change state and no glow is drawn.
	 */
	@Override
	public void onPull(float deltaDistance) {
		//hack super method in order to prevent bad effect.
	}

	@Override
	public boolean isFinished() {
		// when it return true, use anything to draw
		// this will prevent crating an new canvas.
		return true;
	}

	@Override
	public void onRelease() {
	}

	@Override
	public void onAbsorb(int velocity) {
	}

	@Override
	public void setSize(int width, int height) {
	}

	@Override
	public boolean draw(Canvas canvas) {
		return true;
	}

	@Override
	public void finish() {
	}
}
