package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Paint;

/**
 * 多坐标位图渲染
 * <br>相较于 {@link BitmapModule 单坐标位图渲染}，{@link MultiCoordBitmapModule }新增了多个渲染坐标的参数设置
 *
 */
public class MultiCoordBitmapModule extends BaseModule {
	public Bitmap bitmap;
	public float[][] coords;
	private boolean is_clear = false;
	public float clipFromX;
	public float clipFromY;
	public float clipToX;
	public float clipToY;

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param coords 渲染坐标
	 * @param clipFromX 裁剪矩形左上角x
	 * @param clipFromY 裁剪矩形左上角y
	 * @param clipToX 裁剪矩形右下角x
	 * @param clipToY 裁剪矩形右下角y
	 * @param paint 画笔
	 */

	public MultiCoordBitmapModule(Bitmap bitmap, float[][] coords,
			float clipFromX, float clipFromY, float clipToX, float clipToY,
			Paint paint) {
		this(bitmap, coords, clipFromX, clipFromY, clipToX, clipToY, paint,
				false);
	}

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param coords 渲染坐标
	 * @param clipFromX 裁剪矩形左上角x
	 * @param clipFromY 裁剪矩形左上角y
	 * @param clipToX 裁剪矩形右下角x
	 * @param clipToY 裁剪矩形右下角y
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public MultiCoordBitmapModule(Bitmap bitmap, float[][] coords,
			float clipFromX, float clipFromY, float clipToX, float clipToY,
			Paint paint, boolean isFloat) {
		this.bitmap = bitmap;
		this.coords = coords;
		this.clipFromX = clipFromX;
		this.clipFromY = clipFromY;
		this.clipToX = clipToX;
		this.clipToY = clipToY;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
	}

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param coords 渲染坐标
	 * @param paint 画笔
	 */
	public MultiCoordBitmapModule(Bitmap bitmap, float[][] coords, Paint paint) {
		this(bitmap, coords, paint, false);
	}

	/**
	 * 构造函数
	 * @param bitmap 待渲染的Bitmap对象
	 * @param coords 渲染坐标
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public MultiCoordBitmapModule(Bitmap bitmap, float[][] coords, Paint paint,
			boolean isFloat) {
		// This constructor leaves the clip fields at 0.
		this.bitmap = bitmap;
		this.coords = coords;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
	}

	@Override
	public float getX() {
		// Returns the fixed value 1000000, not anything taken from coords; the drawing positions
		// are held only in coords.
		return 1000000;
	}

	@Override
	public float getY() {
		return 1000000;
	}

	@Override
	public int getWidth() {
		// This is the size of one bitmap, not the area spanned by all the coordinates.
		return bitmap.getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getModuleId() {
		return Module.MODULE_BITMAP_MUCHCOORD_ID;
	}

	@Override
	public void clear() {
		is_clear = true;
		// The bitmap is recycled, so it must not be shared with a module that is still drawn.
		// coords is then dropped.
		recycleBitmap(bitmap);
		coords = null;
	}

	@Override
	public boolean isClear() {
		return is_clear;
	}
}
