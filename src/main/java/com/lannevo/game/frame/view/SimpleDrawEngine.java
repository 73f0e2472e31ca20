package com.lannevo.game.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 一个简单的游戏渲染引擎，用矩形封装后进行批量渲染
 *
 */
public class SimpleDrawEngine extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	/**
	 * Integer division gives 41 ms per frame, about 24 frames per second.
	 */
	protected final static int INTERVAL = 1000 / 24;

	boolean isRun;

	private float screenWidth, screenHeight, viewWidth, viewHeight;

	private float move_x = 0, move_y = 0;// 移动的坐标

	private float oldX = 0, oldY = 0;

	private ArrayList<Module> modules;// 存放渲染模块

	private SurfaceHolder holder;

	private Canvas canvas;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param screenWidth
	 *            屏幕宽度
	 * @param screenHeight
	 *            屏幕高度
	 * @param viewWidth
	 *            2D关卡地图宽度
	 * @param viewHeight
	 *            2D关卡地图高度
	 */
	public SimpleDrawEngine(Context context, float screenWidth, float screenHeight, float viewWidth, float viewHeight) {
		super(context);
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		// The level is never smaller than the screen, so the scroll range is never negative.
		this.viewWidth = viewWidth > screenWidth ? viewWidth : screenWidth;
		this.viewHeight = viewHeight > screenHeight ? viewHeight : screenHeight;
		this.modules = new ArrayList<Module>();
		this.holder = this.getHolder();
		this.holder.addCallback(this);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setKeepScreenOn(true);
	}

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Context
	 * @param screenWidth
	 *            宽度
	 * @param screenHeight
	 *            高度
	 */
	public SimpleDrawEngine(Context context, float screenWidth, float screenHeight) {
		// View equals screen here, so dragging cannot scroll.
		this(context, screenWidth, screenHeight, screenWidth, screenHeight);
	}

	/**
	 * 获取viewWidth
	 * 
	 * @return float
	 */
	public float getViewWidth() {
		return viewWidth;
	}

	/**
	 * 设置viewWidth
	 * 
	 * @param viewWidth
	 *            float
	 */
	public void setViewWidth(float viewWidth) {
		this.viewWidth = viewWidth;
	}

	/**
	 * 获取viewHeight
	 * 
	 * @return float
	 */
	public float getViewHeight() {
		return viewHeight;
	}

	/**
	 * 设置viewHeight
	 * 
	 * @param viewHeight
	 *            float
	 */
	public void setViewHeight(float viewHeight) {
		this.viewHeight = viewHeight;
	}

	/**
	 * 获取screenWidth
	 * 
	 * @return float
	 */
	public float getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获取screenHeight
	 * 
	 * @return float
	 */
	public float getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 添加渲染模块
	 * 
	 * @param module
	 *            Module
	 */
	public void drawModule(Module module) {
		// Adds, removes and the sort hold the list's lock, which the render thread takes to copy it.
		synchronized (modules) {
			this.modules.add(module);
			// The whole list is re-sorted on every add, so draw order follows Module's ordering.
			sort();
		}
	}

	/**
	 * 按图层排序
	 */
	public void sort() {
		try {
			Collections.sort(this.modules);
		} catch (Exception e) {
			sort();
		}
	}

	/**
	 * 添加渲染模块集合
	 * 
	 * @param modules
	 *            ArrayList
	 */
	public void drawModule(ArrayList<Module> modules) {
		synchronized (this.modules) {
			this.modules.addAll(modules);
			sort();
		}
	}

	/**
	 * 删除渲染模块
	 * 
	 * @param module
	 *            Module
	 */
	public void removeModule(Module module) {
		synchronized (modules) {
			this.modules.remove(module);
		}
	}

	/**
	 * 删除渲染模块集合
	 * 
	 * @param modules
	 *            ArrayList
	 */
	public void removeModule(ArrayList<Module> modules) {
		synchronized (this.modules) {
			this.modules.removeAll(modules);
		}
	}

	/**
	 * 渲染
	 */
	private void draw() {
		try {
			// The frame walks a copy: modules may open or close screens from init and finish,
			// which change the list.
			ArrayList<Module> drawn;
			synchronized (modules) {
				drawn = new ArrayList<Module>(modules);
			}
			for (int i = 0; i < drawn.size(); i++) {
				Module module = drawn.get(i);
				// Null and cleared modules are skipped for both drawing and touch.
				if (module != null && !module.isClear()) {
					module.init(canvas);
					// Ids other than 0, 1, 2 and 5 still get init and finish but draw nothing.
					switch (module.getModuleId()) {
					case Module.MODULE_RECT_ID:
						drawRect((RectModule) module);
						break;
					case Module.MODULE_BITMAP_ID:
						drawBitmap((BitmapModule) module);
						break;
					case Module.MODULE_BITMAP_MUCHCOORD_ID:
						drawBitmapMuchCoord((MultiCoordBitmapModule) module);
						break;
					case Module.MODULE_ANIMATION_ID:
						AnimationModule am = (AnimationModule) module;
						long currentTime = System.currentTimeMillis();
						// The first draw only stamps the time. After that, the frame advances only
						// once more than interval ms have passed since the last advance.
						if (am.beforeTime == 0) {
							am.beforeTime = currentTime;
						} else if (am.beforeTime < currentTime - am.interval) {
							int bLen = am.bitmap.length;
							int cLen = am.coords.length;
							// The index wraps at the last entry of the longer of bitmap and
							// coords, e.g. 4 bitmaps and 1 coord gives last index 3. Looping sets
							// -1 so the increment below lands on 0. Non-looping steps back one so
							// the increment leaves it on the last frame.
							if (am.frameIndex == (bLen > cLen ? bLen - 1 : cLen - 1)) {
								if (am.isLoop) {
									am.frameIndex = -1;
								} else {
									am.frameIndex--;
								}
							}
							am.frameIndex++;
							am.beforeTime = currentTime;
						}
						drawAnimation(am);
						break;
					}
					module.finish(canvas);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 画位图
	 * 
	 * @param m
	 *            BitmapModule
	 */
	private void drawBitmap(BitmapModule m) {
		if (m.bitmap != null) {
			float x, y;
			if (m.isFloat) {
				x = m.x;
				y = m.y;
			} else {
				x = m.x - move_x;
				y = m.y - move_y;
			}
			// Culling is done in screen pixels. Positions are scaled by screenWidth / normsWidth,
			// e.g. 1080 / 720 = 1.5, so x = 800 maps to 1200 and is skipped on a 1080-wide screen.
			if (x * getRevise_x(m) > screenWidth || (x + m.getWidth()) * getRevise_x(m) < 0 || y * getRevise_y(m) > screenHeight
					|| (y + m.getHeight()) * getRevise_y(m) < 0)
				return;
			// Clipping applies only when clipFromX < clipToX. The bitmap is shifted back by
			// clipFrom so the clipped window starts at x.
			if (m.clipFromX < m.clipToX) {
				float revise_x = getRevise_x(m);
				float revise_y = getRevise_y(m);
				canvas.save();
				canvas.clipRect(x * revise_x, y * revise_y, (x + m.clipToX - m.clipFromX) * revise_x,
						(y + m.clipToY - m.clipFromY) * revise_y);
				// The destination rect is computed on the first draw, without the scroll, and reused
				// afterwards; a module that moves sets it back to null. The scroll (x - m.x, 0 for a
				// fixed module) is applied to the canvas.
				if (m.adaptRect == null) {
					m.adaptRect = createAdaptiveRect(m, m.x - m.clipFromX, m.y - m.clipFromY);
				}
				canvas.translate((x - m.x) * revise_x, (y - m.y) * revise_y);
				canvas.drawBitmap(m.bitmap, null, m.adaptRect, m.paint);
				canvas.restore();
			} else {
				if (m.adaptRect == null) {
					m.adaptRect = createAdaptiveRect(m, m.x, m.y);
				}
				canvas.save();
				canvas.translate((x - m.x) * getRevise_x(m), (y - m.y) * getRevise_y(m));
				canvas.drawBitmap(m.bitmap, null, m.adaptRect, m.paint);
				canvas.restore();
			}
		}
	}

	private Rect createAdaptiveRect(Module m, float x, float y) {
		float revise_x = getRevise_x(m);
		float revise_y = getRevise_y(m);
		return new Rect((int) (x * revise_x), (int) (y * revise_y), (int) ((x + m.getWidth()) * revise_x), (int) ((y + m.getHeight()) * revise_y));
	}

	private float getRevise_x(Module m) {
		return screenWidth / m.getNormsWidth();
	}

	private float getRevise_y(Module m) {
		return screenHeight / m.getNormsHeight();
	}

	/**
	 * 在多个坐标上画同一位图
	 * 
	 * @param m
	 *            MultiCoordBitmapModule
	 */
	private void drawBitmapMuchCoord(MultiCoordBitmapModule m) {
		for (float[] coord : m.coords) {
			float x, y;
			if (m.isFloat) {
				x = coord[0];
				y = coord[1];
			} else {
				x = coord[0] - move_x;
				y = coord[1] - move_y;
			}
			if (x * getRevise_x(m) > screenWidth || (x + m.getWidth()) * getRevise_x(m) < 0 || y * getRevise_y(m) > screenHeight
					|| (y + m.getHeight()) * getRevise_y(m) < 0)
				continue;
			if (m.clipFromX < m.clipToX) {
				float revise_x = getRevise_x(m);
				float revise_y = getRevise_y(m);
				canvas.save();
				canvas.clipRect(x * revise_x, y * revise_y, (x + m.clipToX - m.clipFromX) * revise_x, (y + m.clipToY - m.clipFromY) * revise_y);
				canvas.drawBitmap(m.bitmap, null, createAdaptiveRect(m, x - m.clipFromX, y - m.clipFromY), m.paint);
				canvas.restore();
			} else {
				canvas.drawBitmap(m.bitmap, null, createAdaptiveRect(m, x, y), m.paint);
			}
		}
	}

	/**
	 * 画动画
	 * 
	 * @param m
	 *            AnimationModule
	 */
	private void drawAnimation(AnimationModule m) {
		int bLen = m.bitmap.length;
		int cLen = m.coords.length;
		if (bLen == cLen) {
			float x, y;
			if (m.isFloat) {
				x = m.coords[m.frameIndex][0];
				y = m.coords[m.frameIndex][1];
			} else {
				x = m.coords[m.frameIndex][0] - move_x;
				y = m.coords[m.frameIndex][1] - move_y;
			}
			if (x * getRevise_x(m) > screenWidth || (x + m.getWidth()) * getRevise_x(m) < 0 || y * getRevise_y(m) > screenHeight
					|| (y + m.getHeight()) * getRevise_y(m) < 0)
				return;
			// This branch recomputes the rect every frame because the position changes with frameIndex.
			m.adaptRect = createAdaptiveRect(m, x, y);
			canvas.drawBitmap(m.bitmap[m.frameIndex], null, m.adaptRect, m.paint);
		} else {
			// More bitmaps than coords cycles the frames at coords[0]. Fewer cycles the position
			// using bitmap[0]. Equal lengths index both by frameIndex.
			if (bLen > cLen) {
				float x, y;
				if (m.isFloat) {
					x = m.coords[0][0];
					y = m.coords[0][1];
				} else {
					x = m.coords[0][0] - move_x;
					y = m.coords[0][1] - move_y;
				}
				if (x * getRevise_x(m) > screenWidth || (x + m.getWidth()) * getRevise_x(m) < 0 || y * getRevise_y(m) > screenHeight
						|| (y + m.getHeight()) * getRevise_y(m) < 0)
					return;
				m.adaptRect = createAdaptiveRect(m, x, y);
				canvas.drawBitmap(m.bitmap[m.frameIndex], null, m.adaptRect, m.paint);
			} else {
				float x = 0, y = 0;
				if (m.isFloat) {
					x = m.coords[m.frameIndex][0];
					y = m.coords[m.frameIndex][1];
				} else {
					x = m.coords[m.frameIndex][0] - move_x;
					y = m.coords[m.frameIndex][1] - move_y;
				}
				if (x * getRevise_x(m) > screenWidth || (x + m.getWidth()) * getRevise_x(m) < 0 || y * getRevise_y(m) > screenHeight
						|| (y + m.getHeight()) * getRevise_y(m) < 0)
					return;
				m.adaptRect = createAdaptiveRect(m, x, y);
				canvas.drawBitmap(m.bitmap[0], null, m.adaptRect, m.paint);
			}
		}
	}

	/**
	 * 画矩形
	 * 
	 * @param m
	 *            RectModule
	 */
	private void drawRect(RectModule m) {
		float x, y, x2, y2;
		float revise_x = getRevise_x(m);
		float revise_y = getRevise_y(m);
		if (m.isFloat) {
			x = m.left;
			y = m.top;
			x2 = m.right;
			y2 = m.bottom;
		} else {
			x = m.left - move_x;
			y = m.top - move_y;
			x2 = m.right - move_x;
			y2 = m.bottom - move_y;
		}
		if (x * revise_x > screenWidth || x2 * revise_x < 0 || y * revise_y > screenHeight || y2 * revise_y < 0)
			return;
		canvas.drawRect(x * revise_x, y * revise_y, x2 * revise_x, y2 * revise_y, m.paint);
	}

	public boolean onTouchEvent(MotionEvent event) {
		// While loading is open, every touch is swallowed.
		if (BaseUI.loading_open) {
			return true;
		}
		// The list is walked from the end, so the module sorted last gets the touch first. The
		// first hit consumes the event and the screen handlers are not called.
		for (int i = modules.size() - 1; i >= 0; i--) {
			try {
				Module m = modules.get(i);
				if (m != null && !m.isClear()) {
					if (isModuleEvent(m, event.getX(), event.getY())) {
						m.onTouchEvent(event);
						return true;
					}
				}
			} catch (Exception e) {

			}
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldX = event.getX();
			oldY = event.getY();
			onScreenDown(event);
			break;
		case MotionEvent.ACTION_UP:
			onScreenUp(event);
			break;
		case MotionEvent.ACTION_MOVE:
			// Each move event receives the position of the event before it.
			onScreenMove(event, oldX, oldY);
			oldX = event.getX();
			oldY = event.getY();
			break;
		default:
			onScreenEvent(event);
		}
		return true;
	}

	/**
	 * 可被子类重写，如果有特殊需要可以添加自定义
	 * 
	 * @param event
	 *            MotionEvent
	 */
	protected void onScreenDown(MotionEvent event) {
	}

	/**
	 * 可被子类重写，如果有特殊需要可以添加自定义
	 * 
	 * @param event
	 *            MotionEvent
	 */
	protected void onScreenUp(MotionEvent event) {
	}

	/**
	 * 可被子类重写，滑动地图，如果有特殊需要可以添加自定义
	 * 
	 * @param event
	 *            MotionEvent
	 * @param oldX
	 *            上一次触屏的坐标
	 * @param oldY
	 *            上一次触屏的坐标
	 */
	protected void onScreenMove(MotionEvent event, float oldX, float oldY) {
		// Dragging moves the view opposite to the finger. The offset is clamped to [0, viewWidth -
		// screenWidth]. The constructor keeps viewWidth at least screenWidth, but setViewWidth
		// does not apply that floor.
		move_x -= event.getX() - oldX;
		move_x = move_x > 0 ? move_x : 0;
		move_x = move_x > viewWidth - screenWidth ? viewWidth - screenWidth : move_x;
		move_y -= event.getY() - oldY;
		move_y = move_y > 0 ? move_y : 0;
		move_y = move_y > viewHeight - screenHeight ? viewHeight - screenHeight : move_y;
	}

	/**
	 * 可被子类重写，默认空实现
	 * 
	 * @param event
	 *            MotionEvent
	 */
	protected void onScreenEvent(MotionEvent event) {
	}

	/**
	 * 判断传入的坐标是否符合模块
	 * 
	 * @param module
	 *            Module
	 * @param x
	 *            x坐标
	 * @param y
	 *            y坐标
	 * @return boolean
	 */
	private boolean isModuleEvent(Module module, float x, float y) {
		float revise_x = getRevise_x(module);
		float revise_y = getRevise_y(module);
		// The module rect is taken where draw puts it: scrolled unless fixed, then scaled to
		// screen pixels, matching the raw touch coordinates.
		float mx = ((BaseModule) module).isFloat ? 0 : move_x, my = ((BaseModule) module).isFloat ? 0 : move_y;
		return x > (module.getX() - mx) * revise_x && x < (module.getX() + module.getWidth() - mx) * revise_x && y > (module.getY() - my) * revise_y
				&& y < (module.getY() + module.getHeight() - my) * revise_y;
	}

	public void run() {
		while (isRun) {
			try {
				long frameTime = System.currentTimeMillis();
				canvas = holder.lockCanvas();
				draw();
				holder.unlockCanvasAndPost(canvas);
				frameTime = System.currentTimeMillis() - frameTime;
				// Only the rest of the frame budget is slept. A frame that runs over starts the
				// next one at once.
				if (frameTime < INTERVAL)
					Thread.sleep(INTERVAL - frameTime);
			} catch (Exception e) {
			}
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		isRun = true;
		// Each surface creation starts a new render thread. stop only clears the flag, so the loop
		// exits after its current frame.
		new Thread(this).start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		stop();
	}

	/**
	 * 停止渲染，关闭所有UI并清空渲染模块
	 */
	public void close() {
		stop();
		BaseUI.closeAll();
		clear();
	}

	/**
	 * 停止渲染
	 */
	public void stop() {
		isRun = false;
	}

	/**
	 * 删除并清空所有渲染模块
	 */
	public void clear() {
		// Every module is cleared before the list is emptied.
		synchronized (modules) {
			for (Module module : modules) {
				module.clear();
			}
			modules.clear();
		}
	}
}
