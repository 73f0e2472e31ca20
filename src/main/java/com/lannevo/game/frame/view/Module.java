package com.lannevo.game.frame.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * 渲染控件基类
 */
public interface Module extends Comparable<Module> {
	/**
	 * 渲染控件类型之一：动画渲染
	 */
	public final static int MODULE_ANIMATION_ID = 0;
	/**
	 * 渲染控件类型之一：单坐标位图渲染
	 */
	public final static int MODULE_BITMAP_ID = 1;
	/**
	 * 渲染控件类型之一：多坐标位图渲染
	 */
	public final static int MODULE_BITMAP_MUCHCOORD_ID = 2;
	/**
	 * 渲染控件类型之一：文字渲染
	 */
	public final static int MODULE_TEXT_ID = 3;
	/**
	 * 渲染控件类型之一：线段渲染
	 */
	public final static int MODULE_LINE_ID = 4;
	/**
	 * 渲染控件类型之一：矩形渲染
	 */
	public final static int MODULE_RECT_ID = 5;
	/**
	 * 默认渲染坐标系的横轴宽度
	 */
	public final static int DEFAULT_NORMS_WIDTH = 1204;
	/**
	 * 默认渲染坐标系的纵轴高度
	 */
	public final static int DEFAULT_NORMS_HEIGHT = 768;

	/**
	 * 获取渲染坐标系的横轴宽度
	 * @return
	 */
	public int getNormsWidth();

	/**
	 * 获取渲染坐标系的纵轴高度
	 * @return
	 */
	public int getNormsHeight();

	/**
	 * 获取渲染控件类型id
	 * @return
	 */
	public int getModuleId();

	/**
	 * 获取渲染纵深逆序<br>
	 * 渲染纵深逆序越大，渲染顺序越靠前<br>
	 * @return
	 */
	public Integer getOrder();

	/**
	 * 获取渲染控件的横轴坐标
	 * @return
	 */
	public float getX();

	/**
	 * 获取渲染控件的纵轴坐标
	 * @return
	 */
	public float getY();

	/**
	 * 获取渲染控件的宽度<br>
	 * 注：该宽度为原控件宽度（未在渲染时被裁剪时的正常宽度）<br>
	 * @return
	 */
	public int getWidth();

	/**
	 * 获取渲染控件的高度<br>
	 * 注：该高度为原控件高度（未在渲染时被裁剪时的正常高度）
	 * @return
	 */
	public int getHeight();

	/**
	 * 渲染前执行
	 * @param canvas
	 */
	public void init(Canvas canvas);

	/**
	 * 渲染结束后执行
	 * @param canvas
	 */
	public void finish(Canvas canvas);

	/**
	 * 触摸响应
	 * @param event
	 */
	public void onTouchEvent(MotionEvent event);

	/**
	 * 清除本对象中的数据<br>
	 * 注：请将本方法的调用，与removeModule配合使用
	 */
	public void clear();

	/**
	 * 检查本对象中的数据是否已被清除
	 * @return
	 */
	public boolean isClear();
}
