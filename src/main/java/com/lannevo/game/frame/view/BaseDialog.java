/*
 * Base for modal overlays drawn over the current screen: the constructor computes the screen
 * scale, optionally adds a half-transparent black backdrop, lets the subclass fill its module list
 * through init, hands that list to the engine and pushes the dialog on the shared static stack.
 * close undoes these steps, and closeAll empties the stack and resets the order counter.
 */
package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lannevo.game.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 控件对话框界面基类
 */
public abstract class BaseDialog {
	public BaseActivity activity;
	public SimpleDrawEngine engine;
	private ArrayList<Module> moduleList;
	private RectModule bgmodule;
	/**
	 * 对话框逻辑堆栈
	 */
	public static final Stack<BaseDialog> dialog_stack = new Stack<BaseDialog>();
	protected Paint paint;
	/**
	 * 对话框的渲染顺序，越大越靠前
	 */
	public int order;
	/**
	 * 对话框是否半透明
	 */
	private boolean lock;

	/**
	 * 构造函数
	 * @param activity 对话框所在的活动实例
	 * @param engine 渲染控件
	 * @param paint 画笔
	 * @param lock 是否半透明
	 * @param objs 自定义参数，如不需要，可传null
	 */
	public BaseDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean lock, Object... objs) {
		this.activity = activity;
		this.engine = engine;
		this.paint = paint;
		this.lock = lock;
		// Scale factors from the fixed coordinate space of Module.DEFAULT_NORMS_WIDTH by
		// DEFAULT_NORMS_HEIGHT to the real screen; createAdaptiveRect multiplies by them.
		this.revise_x = engine.getScreenWidth() / Module.DEFAULT_NORMS_WIDTH;
		this.revise_y = engine.getScreenHeight() / Module.DEFAULT_NORMS_HEIGHT;
		this.moduleList = new ArrayList<Module>();
		// Each new dialog takes the next order, so the first one after a reset gets 10000 and
		// later dialogs get higher orders than earlier ones.
		default_order++;
		this.order = default_order;
		// The backdrop uses this dialog's order and sets the shared paint to black at alpha 0x80
		// before drawing, then restores full alpha afterwards.
		if (lock) {
			bgmodule = new RectModule(0, 0, Module.DEFAULT_NORMS_WIDTH + 5,
					Module.DEFAULT_NORMS_HEIGHT, paint) {

				@Override
				public void init(Canvas canvas) {
					paint.setColor(Color.BLACK);
					paint.setAlpha(0x80);
				}

				@Override
				public void finish(Canvas canvas) {
					paint.setAlpha(0xFF);
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			engine.drawModule(bgmodule);
		}
		// init runs inside this constructor, before any subclass field initializers, and must
		// finish filling the list before it is handed to the engine.
		this.init(moduleList, objs);
		engine.drawModule(moduleList);
		dialog_stack.push(this);
	}

	/**
	 * 显示对话框
	 * @param objs 自定义参数，如不需要，可传null
	 */
	public abstract void init(ArrayList<Module> moduleList, Object... objs);

	/**
	 * 关闭对话框
	 */
	public void close() {
		if (lock) {
			engine.removeModule(bgmodule);
			bgmodule.clear();
			bgmodule = null;
		}
		this.clear();
		if (!dialog_stack.empty())
			dialog_stack.remove(this);
	}

	/**
	 * 关闭所有对话框
	 */
	public static void closeAll() {
		// close removes the dialog from the stack, which is what ends this loop.
		while (!dialog_stack.empty()) {
			dialog_stack.peek().close();
		}
		default_order = 9999;
	}

	private static int default_order = 9999;

	private void clear() {
		synchronized (moduleList) {
			this.engine.removeModule(moduleList);
			for (Module module : moduleList) {
				module.clear();
			}
			moduleList.clear();
		}
	}

	public final Bitmap readBitMap(int resId) {
		return activity.readBitMap(resId);
	}

	public final Bitmap readBitMap(String fileName) {
		return activity.readBitMap(fileName);
	}

	public float revise_x;
	public float revise_y;


	/**
	 * 创建自适应屏幕分辨率的矩形坐标
	 * @param bitmap 用于作为计算比例的源图
	 * @param x	矩形左上角x坐标
	 * @param y	矩形左上角y坐标
	 * @return	矩形对象
	 */
	public Rect createAdaptiveRect(Bitmap bitmap, float x, float y) {
		// Example: with revise_x 2 and revise_y 1.5, a 100x50 bitmap at (10, 20) gives Rect(20,
		// 30, 220, 105).
		return new Rect((int) (revise_x * x), (int) (revise_y * y),
				(int) ((bitmap.getWidth() + x) * revise_x),
				(int) ((bitmap.getHeight() + y) * revise_y));
	}

	/**
	 * 创建自适应屏幕分辨率的矩形坐标
	 * @param x	矩形左上角x坐标
	 * @param y	矩形左上角y坐标
	 * @param width 矩形宽
	 * @param height 矩形高
	 * @return	矩形对象
	 */
	protected Rect createAdaptiveRect(float x, float y, float width,
			float height) {
		return new Rect((int) (revise_x * x), (int) (revise_y * y),
				(int) ((x + width) * revise_x), (int) ((y + height) * revise_y));
	}

}
