package com.lannevo.wdtx.util;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import cn.wd.R;

/**
 * 滚轮选择器：竖直拖动按整行滚动，松手时对齐到最近的一行，当前项显示在中间一行。
 * <p>A drag of d pixels upwards (finger moves up) moves the current item by d / row height rows
 * towards higher indexes; on ACTION_UP a remainder of more than half a row counts as one more row.
 * A cyclic wheel wraps around, a non-cyclic one stops at its first and last item.
 */
public class WheelView extends View {
	/** Row height in dp. */
	private static final int ROW_HEIGHT_DP = 40;
	/** Label text size in dp. */
	private static final int TEXT_SIZE_DP = 24;
	/** Smallest width in dp, and the padding left and right of the widest label. */
	private static final int MIN_WIDTH_DP = 120;
	private static final int PADDING_DP = 16;

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean cyclic;
	private int currentItem;

	private final int rowHeight;
	private final int minWidth;
	private final int padding;
	private final Paint textPaint;
	private final Drawable background;
	private final Drawable centerBand;

	// 拖动状态：scrollOffset 为当前项偏离中间行的像素数（正数表示内容向上移）
	private float scrollOffset;
	private float lastY;
	private boolean scrolling;

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		float density = getResources().getDisplayMetrics().density;
		rowHeight = Math.max(1, (int) (ROW_HEIGHT_DP * density + 0.5f));
		minWidth = (int) (MIN_WIDTH_DP * density + 0.5f);
		padding = (int) (PADDING_DP * density + 0.5f);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TEXT_SIZE_DP * density);
		background = loadDrawable(R.drawable.wheel_bg);
		centerBand = loadDrawable(R.drawable.wheel_val);
	}

	private Drawable loadDrawable(int id) {
		try {
			return getResources().getDrawable(id);
		} catch (Resources.NotFoundException e) {
			return null;
		}
	}

	public void setVisibleItems(int count) {
		visibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		int count = getCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	/** The index of the item in the centre row. */
	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		int old = currentItem;
		if (old == index) {
			return;
		}
		currentItem = index;
		for (OnWheelChangedListener l : changingListeners) {
			l.onChanged(this, old, index);
		}
	}

	/** Index of the row i rows below the current one, or -1 where a non-cyclic wheel has none. */
	private int itemAt(int i) {
		int count = getCount();
		int index = currentItem + i;
		if (cyclic) {
			return ((index % count) + count) % count;
		}
		return index >= 0 && index < count ? index : -1;
	}

	/**
	 * Moves the content up by dy pixels (down if negative); every whole row in the offset moves
	 * the current item by one.
	 */
	private void dragBy(float dy) {
		int count = getCount();
		scrollOffset += dy;
		int rows = (int) (scrollOffset / rowHeight);
		if (rows != 0) {
			scrollOffset -= rows * rowHeight;
			moveRows(rows);
		}
		// A non-cyclic wheel does not move past its ends.
		if (!cyclic && ((currentItem == 0 && scrollOffset < 0)
				|| (currentItem == count - 1 && scrollOffset > 0))) {
			scrollOffset = 0;
		}
	}

	/** Moves the current item by rows, wrapping if cyclic, else stopping at the ends. */
	private void moveRows(int rows) {
		int count = getCount();
		int index = currentItem + rows;
		if (cyclic) {
			index = ((index % count) + count) % count;
		} else if (index < 0) {
			index = 0;
		} else if (index > count - 1) {
			index = count - 1;
		}
		changeCurrentItem(index);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getCount() == 0) {
			return super.onTouchEvent(event);
		}
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			ViewParent parent = getParent();
			if (parent != null) {
				parent.requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			if (y != lastY) {
				if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners) {
						l.onScrollingStarted(this);
					}
				}
				dragBy(lastY - y);
				lastY = y;
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				snap();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_CANCEL:
			snap();
			invalidate();
			break;
		}
		return true;
	}

	/** Ends a drag on the nearest row: more than half a row left over counts as one more row. */
	private void snap() {
		if (2 * scrollOffset > rowHeight) {
			moveRows(1);
		} else if (2 * scrollOffset < -rowHeight) {
			moveRows(-1);
		}
		scrollOffset = 0;
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener l : scrollingListeners) {
				l.onScrollingFinished(this);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float widest = 0;
		int count = getCount();
		for (int i = 0; i < count; i++) {
			String label = adapter.getItem(i);
			if (label != null) {
				widest = Math.max(widest, textPaint.measureText(label));
			}
		}
		int width = Math.max(minWidth, (int) Math.ceil(widest) + 2 * padding);
		int height = visibleItems * rowHeight;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(canvas);
		}
		float centerY = height / 2f;
		if (centerBand != null) {
			centerBand.setBounds(0, (int) (centerY - rowHeight / 2f), width,
					(int) (centerY + rowHeight / 2f));
			centerBand.draw(canvas);
		}
		int count = getCount();
		if (count == 0) {
			return;
		}
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseline = -(fm.ascent + fm.descent) / 2;
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = itemAt(i);
			if (index < 0) {
				continue;
			}
			String label = adapter.getItem(index);
			if (label == null) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(label, width / 2f, centerY + i * rowHeight
					- scrollOffset + baseline, textPaint);
		}
		canvas.restore();
	}
}
