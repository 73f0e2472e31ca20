/*
 * Base for full screens kept on a static stack, all sharing one static module list that holds only
 * the top screen's modules. Construction, reload and back each show a loading overlay, clear what
 * is drawn, refill the list through the top screen's init, hand it to the engine and remove the
 * overlay; the static loading_open flag makes each of them return at once while another is
 * running.
 */
package com.lannevo.game.frame.view;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lannevo.game.frame.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 界面基类
 */
public abstract class BaseUI {
	protected BaseActivity activity;
	protected SimpleDrawEngine engine;
	public final static Stack<BaseUI> ui_stack = new Stack<BaseUI>();
	/**
	 * Shared by every screen, so it must be cleared before another screen's init refills it.
	 */
	public static final ArrayList<Module> moduleList = new ArrayList<Module>();
	protected Paint paint;
	public Object[] objs;
	public static boolean loading_open = false;

	/**
	 * 显示新的场景界面<br>
	 * 注意：在新场景初始化被结束前会显示一个遮罩层，请在该方法中对游戏逻辑或其他数据进行初始化
	 * @param activity 界面所在的活动对象
	 * @param engine 渲染器
	 * @param paint 画笔
	 * @param objs 自定义参数，如不需要，可传null
	 */
	public BaseUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint,
			Object... objs) {
		// If a transition is running, the constructor returns with every field unset and the
		// screen is never pushed.
		if (loading_open)
			return;
		loading_open = true;
		long old_time = System.currentTimeMillis();
		this.activity = activity;
		this.engine = engine;
		this.paint = paint;
		this.objs = objs;
		this.revise_x = engine.getScreenWidth() / Module.DEFAULT_NORMS_WIDTH;
		this.revise_y = engine.getScreenHeight() / Module.DEFAULT_NORMS_HEIGHT;
		BitmapModule loading = getLoading();
		this.engine.drawModule(loading);
		// Clearing the previous top also closes all dialogs and recycles its modules' bitmaps.
		if (!ui_stack.empty())
			ui_stack.peek().clear();
		this.init(moduleList);
		engine.drawModule(moduleList);
		ui_stack.push(this);
		long new_time = System.currentTimeMillis();
		// Keeps the overlay up for at least a second: if init took 300 ms the thread sleeps 700
		// ms; if it took 1200 ms it does not sleep.
		long sleep_time = 1000 + old_time - new_time;
		if (sleep_time > 0) {
			try {
				Thread.sleep(sleep_time);
			} catch (InterruptedException e) {
			}
		}
		engine.removeModule(loading);
		loading.clear();
		loading_open = false;
	}

	/**
	 * 刷新显示场景界面
	 * <br>如果想在游戏中重新加载显示某个UI场景界面，可以调用此方法
	 */
	public void reload() {
		if (loading_open)
			return;
		loading_open = true;
		BitmapModule loading = getLoading();
		this.engine.drawModule(loading);
		this.clear();
		this.init(moduleList);
		engine.drawModule(moduleList);
		engine.removeModule(loading);
		loading.clear();
		loading_open = false;
	}

	/**
	 * 初始化UI所需要使用的变量和绘制的图像
	 * @param ml
	 */
	public abstract void init(ArrayList<Module> ml);

	/**
	 * 返回上一个界面
	 */
	public void back() {
		back(1);
	}

	/**
	 * 返回上n个界面<br>
	 * @param n	当前正在显示的界面与需要返回的那个界面，相隔多少步
	 */
	public void back(int n) {
		if (loading_open)
			return;
		loading_open = true;
		BitmapModule loading = getLoading();
		engine.drawModule(loading);
		if (!ui_stack.empty())
			ui_stack.pop().clear();
		// Screens below the top were already cleared when they were covered, so they are popped
		// without clearing. Example: stack A, B, C, D with n 3 clears D, drops C and B, and
		// rebuilds A.
		while (n > 1) {
			if (!ui_stack.empty())
				ui_stack.pop();
			n--;
		}
		if (!ui_stack.empty()) {
			ui_stack.peek().init(moduleList);
			engine.drawModule(moduleList);
		}
		engine.removeModule(loading);
		loading.clear();
		loading_open = false;
	}
	/**
	 * 获取遮罩层对象，可覆盖该方法自定义
	 * @return
	 */
	public BitmapModule getLoading(){
		// The high order puts the overlay in front of modules with lower orders; each call reads
		// loading.png again, and clear later recycles that bitmap.
		return new BitmapModule(readBitMap("loading.png"), 0, 0,
				null) {
			@Override
			public int getWidth() {
				return DEFAULT_NORMS_WIDTH + 5;
			}

			@Override
			public int getHeight() {
				return DEFAULT_NORMS_HEIGHT;
			}

			@Override
			public Integer getOrder() {
				return 99999;
			}
		};
	}
	/**
	 * 清除数据
	 */
	public void clear() {
		BaseDialog.closeAll();
		synchronized (moduleList) {
			engine.removeModule(moduleList);
			for (Module module : moduleList) {
				module.clear();
			}
			moduleList.clear();
		}
	}

	/**
	 * 清除所有数据
	 */
	public static void closeAll() {
		if (!ui_stack.empty()) {
			// Only the top screen is cleared; the rest were cleared when covered and are just
			// discarded.
			ui_stack.pop().clear();
		}
		ui_stack.clear();
	}

	/**
	 * 通过资源id获得Bitmap对象
	 * @param resId
	 * @return
	 */
	public final Bitmap readBitMap(int resId) {
		return activity.readBitMap(resId);
	}

	/**
	 * 通过文件名获得Bitmap对象
	 * @param fileName
	 * @return
	 */
	public final Bitmap readBitMap(String fileName) {
		return activity.readBitMap(fileName);
	}

	protected float revise_x;
	protected float revise_y;

	/**
	 * 计算根据屏幕宽高而成比例的矩形<br>
	 * @param bitmap Bitmap对象
	 * @param x 矩形左上角x
	 * @param y 矩形左上角y
	 * @return 矩形
	 */
	protected Rect createAdaptiveRect(Bitmap bitmap, float x, float y) {
		return new Rect((int) (revise_x * x), (int) (revise_y * y),
				(int) ((bitmap.getWidth() + x) * revise_x),
				(int) ((bitmap.getHeight() + y) * revise_y));
	}

	/**
	 * 计算根据屏幕宽高而成比例的矩形<br>
	 * @param x
	 * @param y
	 * @param width
	 * @param height
	 * @return 矩形
	 */
	protected Rect createAdaptiveRect(float x, float y, float width,
			float height) {
		return new Rect((int) (revise_x * x), (int) (revise_y * y),
				(int) ((x + width) * revise_x), (int) ((y + height)
						* revise_y));
	}

}
