/*
 * Custom view that turns touches on a 3x3 grid into an ordered list of cells and draws the dots
 * and the lines between them. ACTION_DOWN clears any earlier drawing, each move adds newly hit
 * cells plus a skipped middle cell, and ACTION_UP hands a copy of the list to the listener. The
 * drawing stays on screen after that until clearPattern or the next touch. Geometry set in
 * onSizeChanged drives both hit testing and drawing, while display mode and stealth mode change
 * only colours and what is visible.
 */
package com.hc9.qhhc.gesturepassword;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码绘制控件：3x3 的圆点，手指划过的点按顺序连成手势，抬起手指时把点的列表交给监听器
 */
public class LockPatternView extends View {

	/**
	 * 九宫格中的一个点，row、column 取 0..2；同一位置只有一个实例，可以直接用 == 比较
	 */
	public static class Cell {
		/**
		 * Filled once in the static block; of() hands out these shared objects, so a given row and
		 * column always yields the same instance.
		 */
		private static final Cell[][] sCells = new Cell[3][3];

		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					sCells[i][j] = new Cell(i, j);
				}
			}
		}

		private final int row;
		private final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		/**
		 * No range check: arguments outside 0..2 throw ArrayIndexOutOfBoundsException.
		 */
		public static Cell of(int row, int column) {
			return sCells[row][column];
		}

		public int getRow() {
			return row;
		}

		public int getColumn() {
			return column;
		}

		@Override
		public String toString() {
			return "(row=" + row + ",clmn=" + column + ")";
		}
	}

	/** 显示模式：Correct 正常颜色，Wrong 红色表示错误 */
	public enum DisplayMode {
		Correct, Wrong
	}

	public interface OnPatternListener {
		/** 手指按到第一个点 */
		void onPatternStart();

		/** 手指抬起，pattern 为按顺序连过的点 */
		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_CORRECT = Color.parseColor("#FF8817");
	private static final int COLOR_WRONG = Color.parseColor("#FF3B30");

	private OnPatternListener mOnPatternListener;
	/**
	 * Cells of the current drawing in the order they were hit; the capacity is 9 because each cell
	 * can appear at most once.
	 */
	private final ArrayList<Cell> mPattern = new ArrayList<Cell>(9);
	/** 已连过的点，mPatternDrawLookup[row][column] */
	private boolean[][] mPatternDrawLookup = new boolean[3][3];
	/**
	 * Last finger position, used to draw the trailing segment from the last cell while a drawing
	 * is in progress.
	 */
	private float mInProgressX = -1;
	private float mInProgressY = -1;
	/**
	 * True from the first hit until ACTION_UP with a non-empty pattern, or until a reset.
	 */
	private boolean mPatternInProgress = false;
	private DisplayMode mPatternDisplayMode = DisplayMode.Correct;
	/** 隐藏模式下不显示连线和选中状态 */
	private boolean mInStealthMode = false;

	/**
	 * One third of the padded width and height, set in onSizeChanged; they stay zero before the
	 * first layout, which makes checkForNewHit return null.
	 */
	private float mSquareWidth;
	private float mSquareHeight;

	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mCurrentPath = new Path();

	public LockPatternView(Context context) {
		this(context, null);
	}

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		mCirclePaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStyle(Paint.Style.STROKE);
		mPathPaint.setStrokeJoin(Paint.Join.ROUND);
		mPathPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void setOnPatternListener(OnPatternListener onPatternListener) {
		mOnPatternListener = onPatternListener;
	}

	public void setInStealthMode(boolean inStealthMode) {
		mInStealthMode = inStealthMode;
		invalidate();
	}

	public void setDisplayMode(DisplayMode displayMode) {
		mPatternDisplayMode = displayMode;
		invalidate();
	}

	/** 清除已绘制的手势，恢复正常颜色 */
	public void clearPattern() {
		resetPattern();
		invalidate();
	}

	private void resetPattern() {
		mPattern.clear();
		// A fresh array rather than clearing in place, so all nine flags start false.
		mPatternDrawLookup = new boolean[3][3];
		mPatternDisplayMode = DisplayMode.Correct;
		mPatternInProgress = false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 正方形：取宽高中较小的一边；某一边不限制时用另一边
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// For example, width EXACTLY 1080 with height UNSPECIFIED gives 1080x1080, while width
		// AT_MOST 1080 with height AT_MOST 600 gives 600x600.
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			width = height;
		}
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			height = width;
		}
		int size = Math.min(width, height);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// For example, a 900 px view with 30 px padding on every side gives 280 px squares.
		mSquareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		mSquareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float getCenterXForColumn(int column) {
		// With 30 px padding and 280 px squares, the column centres fall at 170, 450 and 730.
		return getPaddingLeft() + column * mSquareWidth + mSquareWidth / 2f;
	}

	private float getCenterYForRow(int row) {
		return getPaddingTop() + row * mSquareHeight + mSquareHeight / 2f;
	}

	/** 点的半径 */
	private float getCircleRadius() {
		// 280 px squares give an 84 px dot radius, while the hit radius in checkForNewHit is 112
		// px, so a touch just outside a ring still counts.
		return Math.min(mSquareWidth, mSquareHeight) * 0.3f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled view returns false and takes no part in the touch sequence.
		if (!isEnabled()) {
			return false;
		}
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Each new touch discards the previous drawing, including a Wrong display set by the
			// host.
			resetPattern();
			// onPatternStart fires here only if the touch lands on a dot; otherwise
			// addHitWhileMoving fires it at the first hit during the move.
			if (detectAndAddHit(x, y) != null) {
				mPatternInProgress = true;
				notifyPatternStarted();
			}
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			// 快速滑动时把中间的历史坐标也检查一遍，避免漏点
			for (int i = 0; i < event.getHistorySize(); i++) {
				addHitWhileMoving(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			addHitWhileMoving(x, y);
			mInProgressX = x;
			mInProgressY = y;
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
			// A touch that hit no dot reports nothing, so the listener never receives an empty
			// list.
			if (!mPattern.isEmpty()) {
				mPatternInProgress = false;
				if (mOnPatternListener != null) {
					// A copy, so the host can keep the list while this view goes on reusing
					// mPattern.
					mOnPatternListener.onPatternDetected(new ArrayList<Cell>(mPattern));
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// Cancel resets the drawing without telling the listener.
			resetPattern();
			invalidate();
			return true;
		}
		return false;
	}

	private void addHitWhileMoving(float x, float y) {
		// Captured before the hit so that the start callback fires only for the first cell of a
		// drawing.
		boolean wasEmpty = mPattern.isEmpty();
		if (detectAndAddHit(x, y) != null && wasEmpty) {
			mPatternInProgress = true;
			notifyPatternStarted();
		}
	}

	private void notifyPatternStarted() {
		if (mOnPatternListener != null) {
			mOnPatternListener.onPatternStart();
		}
	}

	/**
	 * 命中一个没连过的点就加入手势；跨过中间点（如 0 到 2）时中间那个点一并加入
	 */
	private Cell detectAndAddHit(float x, float y) {
		Cell cell = checkForNewHit(x, y);
		if (cell == null) {
			return null;
		}
		if (!mPattern.isEmpty()) {
			Cell last = mPattern.get(mPattern.size() - 1);
			int dRow = cell.row - last.row;
			int dColumn = cell.column - last.column;
			// Only straight jumps of two cells are filled in: (0,0) to (0,2) adds (0,1), (0,0) to
			// (2,2) adds (1,1), but (0,0) to (2,1) adds nothing.
			if ((Math.abs(dRow) == 2 && Math.abs(dColumn) != 1)
					|| (Math.abs(dColumn) == 2 && Math.abs(dRow) != 1)) {
				int fillInRow = last.row + dRow / 2;
				int fillInColumn = last.column + dColumn / 2;
				// A middle cell that is already used is not added again, so each cell still
				// appears once.
				if (!mPatternDrawLookup[fillInRow][fillInColumn]) {
					addCell(Cell.of(fillInRow, fillInColumn));
				}
			}
		}
		// Any middle cell was appended first, which keeps the list in drawing order.
		addCell(cell);
		return cell;
	}

	private void addCell(Cell cell) {
		mPatternDrawLookup[cell.row][cell.column] = true;
		mPattern.add(cell);
	}

	private Cell checkForNewHit(float x, float y) {
		if (mSquareWidth <= 0 || mSquareHeight <= 0) {
			return null;
		}
		float hitRadius = Math.min(mSquareWidth, mSquareHeight) * 0.4f;
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float dx = x - getCenterXForColumn(column);
				float dy = y - getCenterYForRow(row);
				if (dx * dx + dy * dy <= hitRadius * hitRadius) {
					// The first dot in range decides the result; if it is already used, null is
					// returned. Hit circles are 0.4 of a square wide, so neighbouring ones cannot
					// overlap.
					return mPatternDrawLookup[row][column] ? null : Cell.of(row, column);
				}
			}
		}
		return null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final float radius = getCircleRadius();
		final int activeColor = mPatternDisplayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
		// Stealth mode hides the lines and the selected dots, except in Wrong mode, where they are
		// drawn anyway.
		final boolean drawSelected = !mInStealthMode || mPatternDisplayMode == DisplayMode.Wrong;

		// 连线
		if (drawSelected && !mPattern.isEmpty()) {
			mPathPaint.setColor(activeColor);
			// Widths scale with the dot: an 84 px radius gives 14 px lines, 8.4 px rings and a 28
			// px filled centre.
			mPathPaint.setStrokeWidth(radius / 6f);
			// rewind empties the path but keeps its internal storage for reuse on the next frame.
			mCurrentPath.rewind();
			for (int i = 0; i < mPattern.size(); i++) {
				Cell cell = mPattern.get(i);
				float cx = getCenterXForColumn(cell.column);
				float cy = getCenterYForRow(cell.row);
				if (i == 0) {
					mCurrentPath.moveTo(cx, cy);
				} else {
					mCurrentPath.lineTo(cx, cy);
				}
			}
			if (mPatternInProgress) {
				// Trailing segment to the finger, drawn only while a drawing is still in progress.
				mCurrentPath.lineTo(mInProgressX, mInProgressY);
			}
			canvas.drawPath(mCurrentPath, mPathPaint);
		}

		// 圆点
		mCirclePaint.setStrokeWidth(radius / 10f);
		for (int row = 0; row < 3; row++) {
			for (int column = 0; column < 3; column++) {
				float cx = getCenterXForColumn(column);
				float cy = getCenterYForRow(row);
				boolean selected = drawSelected && mPatternDrawLookup[row][column];
				// The style is set again for each dot because the previous selected dot switched
				// the paint to FILL.
				mCirclePaint.setStyle(Paint.Style.STROKE);
				mCirclePaint.setColor(selected ? activeColor : COLOR_NORMAL);
				canvas.drawCircle(cx, cy, radius, mCirclePaint);
				if (selected) {
					mCirclePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(cx, cy, radius / 3f, mCirclePaint);
				}
			}
		}
	}
}
