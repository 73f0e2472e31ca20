package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 重复位图绘制
 */
public class AnimationModule extends BaseModule {
	/**
	 * Bitmap数组，用于放置序列图<br>
	 * 如果只有一个元素，则重复绘制；如果有多个元素，则在同样的坐标位置重复绘制
	 */
	public Bitmap[] bitmap;
	/**
	 * 渲染的坐标
	 */
	public float[][] coords = new float[0][];
	public Rect adaptRect;
	/**
	 * 循环的时间间隔，单位为毫秒
	 */
	public long interval;
	/**
	 * 循环指针
	 */
	public int frameIndex = 0;
	/**
	 * 上一帧的时间戳
	 */
	public long beforeTime = 0;
	/**
	 * 是否无限循环播放
	 */
	public boolean isLoop;
	private boolean is_clear = false;

	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象数组
	 * @param coords 绘制的坐标数组
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public AnimationModule(Bitmap[] bitmap, float[][] coords, long interval,
			boolean isLoop, Paint paint, boolean isFloat) {
		this.bitmap = bitmap;
		this.coords = coords;
		this.interval = interval;
		this.isLoop = isLoop;
		this.paint = paint;
		this.isFloat = isFloat;
		this.normsWidth = Module.DEFAULT_NORMS_WIDTH;
		this.normsHeight = Module.DEFAULT_NORMS_HEIGHT;
	}
	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象数组
	 * @param x	绘制的坐标x轴
	 * @param y	绘制的坐标y轴
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 */
	public AnimationModule(Bitmap[] bitmap, float x, float y, long interval,
			boolean isLoop, Paint paint) {
		// A single x, y pair becomes a one-entry coords array, so with several bitmaps every frame
		// is drawn at that one point.
		this(bitmap, new float[][] { new float[] { x, y } }, interval, isLoop,
				paint, false);
	}

	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象数组
	 * @param x	绘制的坐标x轴
	 * @param y	绘制的坐标y轴
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public AnimationModule(Bitmap[] bitmap, float x, float y, long interval,
			boolean isLoop, Paint paint, boolean isFloat) {
		this(bitmap, new float[][] { new float[] { x, y } }, interval, isLoop,
				paint, isFloat);
	}

	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象
	 * @param coords 绘制的坐标数组
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 */
	public AnimationModule(Bitmap bitmap, float[][] coords, long interval,
			boolean isLoop, Paint paint) {
		this(new Bitmap[] { bitmap }, coords, interval, isLoop, paint, false);
	}

	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象
	 * @param coords 绘制的坐标数组
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 * @param isFloat 是否浮动
	 */
	public AnimationModule(Bitmap bitmap, float[][] coords, long interval,
			boolean isLoop, Paint paint, boolean isFloat) {
		this(new Bitmap[] { bitmap }, coords, interval, isLoop, paint, isFloat);
	}

	/**
	 * 构造函数
	 * @param bitmap 待绘制的Bitmap对象数组
	 * @param coords 绘制的坐标数组
	 * @param interval 循环间隔
	 * @param isLoop	是否循环 
	 * @param paint 画笔
	 */
	public AnimationModule(Bitmap[] bitmap, float[][] coords, long interval,
			boolean isLoop, Paint paint) {
		this(bitmap, coords, interval, isLoop, paint, false);
	}

	@Override
	public float getX() {
		// Three cases. With one coordinate per frame, the frame at frameIndex is drawn at
		// coords[frameIndex]. With a single bitmap, frameIndex walks the coordinates. Otherwise every
		// frame shares coords[0]. Example: 4 bitmaps and 1 coordinate give coords[0][0] for any
		// frameIndex. In the first two cases frameIndex must stay below coords.length.
		return bitmap.length == coords.length ?coords[frameIndex][0] :bitmap.length == 1? coords[frameIndex][0]:coords[0][0];
	}

	@Override
	public float getY() {
		return bitmap.length == coords.length ?coords[frameIndex][1] :bitmap.length == 1? coords[frameIndex][1]:coords[0][1];
	}

	@Override
	public int getWidth() {
		// A single bitmap always reports bitmap[0]'s size. With several bitmaps, frameIndex must stay
		// below bitmap.length.
		return bitmap.length == 1 ? bitmap[0].getWidth() : bitmap[frameIndex].getWidth();
	}

	@Override
	public int getHeight() {
		return bitmap.length == 1 ? bitmap[0].getHeight() : bitmap[frameIndex]
				.getHeight();
	}

	@Override
	public int getModuleId() {
		return Module.MODULE_ANIMATION_ID;
	}
	@Override
	public void clear() {
		is_clear = true;
		if (bitmap != null)
			recycleBitmap(bitmap);
		// After clear, coords is null, so getX and getY throw NullPointerException.
		coords = null;
		adaptRect = null;
	}
	@Override
	public boolean isClear() {
		return is_clear;
	}
}
