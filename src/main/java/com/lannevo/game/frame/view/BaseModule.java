/*
 * Shared base for drawable modules: it holds the paint and coordinate-space size, gives a default
 * order of 1, routes touch events to empty hooks that subclasses override, and compares modules by
 * getOrder.
 */
package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public abstract class BaseModule implements Module {
	public Paint paint;
	public int normsWidth;
	public int normsHeight;
	public boolean isFloat;

	@Override
	public int getNormsWidth() {
		return normsWidth;
	}

	@Override
	public int getNormsHeight() {
		return normsHeight;
	}
	public int order_default = 1;

	@Override
	public Integer getOrder() {
		return order_default;
	}

	@Override
	public void onTouchEvent(MotionEvent event) {
		// Only down, move and up are dispatched; any other action is ignored.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.onKeyDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			this.onMove(event);
			break;
		case MotionEvent.ACTION_UP:
			this.onKeyUp(event);
			break;
		}
	}

	protected void onKeyDown(MotionEvent event) {

	}

	protected void onKeyUp(MotionEvent event) {

	}

	protected void onMove(MotionEvent event) {

	}

	@Override
	public void init(Canvas canvas) {

	}

	@Override
	public void finish(Canvas canvas) {

	}

	@Override
	public int compareTo(Module another) {
		// Ascending by order, so lower orders sort first; a null order throws.
		return this.getOrder().compareTo(another.getOrder());
	}

	protected static final void recycleBitmap(Bitmap bitmap) {
		// Null and already recycled bitmaps are skipped, so a module can be cleared twice.
		if (bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}

	protected static final void recycleBitmap(Bitmap[] bitmap) {
		for (Bitmap b : bitmap)
			recycleBitmap(b);
	}
}
