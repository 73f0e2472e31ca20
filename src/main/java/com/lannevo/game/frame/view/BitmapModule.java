package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 单坐标位图渲染
 *
 */
public class BitmapModule extends BaseModule {
	public Bitmap bitmap;
	public Rect adaptRect;
	private boolean is_clear = false;
	public float x;
	public float y;
	public float clipFromX;
	public float clipFromY;
	public float clipToX;
	public float clipToY;
	public int id;

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param x 渲染坐标x
	 * @param y 渲染坐标y
	 * @param clipFromX 裁剪矩形左上角x
	 * @param clipFromY 裁剪矩形左上角y
	 * @param clipToX 裁剪矩形右下角x
	 * @param clipToY 裁剪矩形右下角y
	 * @param paint 画笔
	 */
	public BitmapModule(Bitmap bitmap, float x, float y, float clipFromX,
			float clipFromY, float clipToX, float clipToY, Paint paint) {
		this(bitmap, x, y, clipFromX, clipFromY, clipToX, clipToY, paint, false);
	}

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param x 渲染坐标x
	 * @param y 渲染坐标y
	 * @param clipFromX 裁剪矩形左上角x
	 * @param clipFromY 裁剪矩形左上角y
	 * @param clipToX 裁剪矩形右下角x
	 * @param clipToY 裁剪矩形右下角y
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public BitmapModule(Bitmap bitmap, float x, float y, float clipFromX,
			float clipFromY, float clipToX, float clipToY, Paint paint,
			boolean isFloat) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.clipFromX = clipFromX;
		this.clipFromY = clipFromY;
		this.clipToX = clipToX;
		this.clipToY = clipToY;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
		// Hook called from the constructor. An override runs before the subclass's field
		// initializers, so it sees those fields at their default values.
		this.firstInit();
	}

	public BitmapModule(Bitmap bitmap, float x, float y, Paint paint) {
		this(bitmap, x, y, paint, false);
	}

	/**
	 * This constructor leaves the clip fields at 0.
	 */
	public BitmapModule(Bitmap bitmap, float x, float y, Paint paint,
			boolean isFloat) {
		this.bitmap = bitmap;
		this.x = x;
		this.y = y;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
		this.firstInit();
	}

	@Override
	public float getX() {
		return x;
	}

	@Override
	public float getY() {
		return y;
	}

	public void firstInit() {

	}
	public int getId() {
		return id;
	}

	@Override
	public int getWidth() {
		// bitmap must not be null. The width is the unclipped bitmap size.
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getModuleId() {
		return Module.MODULE_BITMAP_ID;
	}
	@Override
	public void clear() {
		is_clear = true;
		// clear recycles the bitmap, so that bitmap must not be shared with a module that is still
		// drawn.
		recycleBitmap(bitmap);
		adaptRect = null;
	}
	@Override
	public boolean isClear() {
		return is_clear;
	}


}
