/*
 * Rectangle module given by its four edges in the fixed coordinate space; its position is the
 * top-left corner and its size is the difference between opposite edges.
 */
package com.lannevo.game.frame.view;

import android.graphics.Paint;

public class RectModule extends BaseModule {
	public float left;
	public float top;
	public float right;
	public float bottom;
	private boolean is_clear = false;

	public RectModule(float left, float top, float right, float bottom,
			Paint paint) {
		this(left, top, right, bottom, paint, false);
	}

	public RectModule(float left, float top, float right, float bottom,
			Paint paint, boolean isFloat) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
	}

	@Override
	public float getX() {
		return left;
	}

	@Override
	public float getY() {
		return top;
	}

	@Override
	public int getWidth() {
		// Truncates toward zero: left 10.5 and right 30.2 give 19, and right below left gives a
		// negative width.
		return (int) (right - left);
	}

	@Override
	public int getHeight() {
		return (int) (bottom - top);
	}

	@Override
	public int getModuleId() {
		return Module.MODULE_RECT_ID;
	}
	@Override
	public void clear() {
		// Holds no bitmap, so clearing only sets the flag.
		is_clear = true;
	}
	@Override
	public boolean isClear() {
		return is_clear;
	}
}
