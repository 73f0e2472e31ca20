package com.lannevo.wdtx.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import cn.wd.R;
import standin.StandInServer;

/**
 * The host's part, as a phone would do it: starts the stand-in server and points the setting
 * wdtx.server at it, maps the device's database folder, starts StartActivity, hands the engine a
 * SurfaceHolder whose canvas is a Bitmap, feeds it touches and keys, and takes screens.
 */
public class Host {
	public static final int W = 1204, H = 768;
	public static final String QUALIFIERS = "w1204dp-h768dp-land-mdpi";

	public StandInServer server;
	public ActivityController<StartActivity> controller;
	public StartActivity activity;
	private final BitmapHolder holder = new BitmapHolder();

	public Host start() throws IOException {
		server = StandInServer.start(0);
		serverAt(null);
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		linkDatabases();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		controller = Robolectric.buildActivity(StartActivity.class).setup();
		activity = controller.get();
		try {
			Field f = SimpleDrawEngine.class.getDeclaredField("holder");
			f.setAccessible(true);
			f.set(StartActivity.engine, holder);
			// statics that a new process starts without: AchievementUtil keeps the preferences of
			// the activity it first saw (an earlier test's application), and a log in of an earlier
			// test stays in RoleInfo
			f = AchievementUtil.class.getDeclaredField("pre");
			f.setAccessible(true);
			f.set(null, new CustomPreferences(activity));
			AchievementUtil.gold = 0;
			AchievementUtil.lastGold = 0;
			RoleInfo.clear();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		StartActivity.engine.surfaceCreated(holder);
		idle(200);
		return this;
	}

	public void stop() {
		// a screen that a game thread is opening finishes loading first
		for (long end = System.currentTimeMillis() + 3000; BaseUI.loading_open && System.currentTimeMillis() < end;)
			idle(20);
		// what outlives the activity: open Android dialogs (their class stays marked as showing)
		// and the online heartbeat thread
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing())
				d.dismiss();
		OLGameProtocol.stopHeartbeat();
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().equals(OLGameProtocol.class.getName()) && e.getMethodName().equals("run")) {
					t.interrupt();
					try {
						t.join(5000);
					} catch (InterruptedException ie) {
						Thread.currentThread().interrupt();
					}
					break;
				}
		// between frames: onDestroy recycles the screens' bitmaps while the render thread may be drawing them
		betweenFrames(() -> controller.pause().stop().destroy());
		server.stop();
		System.clearProperty("wdtx.server");
	}

	/** BaseDao keeps its files in /data/data/cn.wd/databases, as on the phone: point it at this run's folder. */
	private static void linkDatabases() throws IOException {
		Path dir = RuntimeEnvironment.getApplication().getDatabasePath("x").getParentFile().toPath();
		Files.createDirectories(dir);
		Path link = Paths.get("/data/data/cn.wd/databases");
		Files.createDirectories(link.getParent());
		if (Files.isSymbolicLink(link) || !Files.exists(link))
			Files.deleteIfExists(link);
		else
			try (var walk = Files.walk(link)) {
				walk.sorted((a, b) -> b.compareTo(a)).forEach(p -> p.toFile().delete());
			}
		Files.createSymbolicLink(link, dir);
	}

	/**
	 * Where the game's clients built from now on go: "bad:" cannot be built, a port with no server
	 * fails every request; null: the stand-in.
	 */
	public void serverAt(String url) {
		System.setProperty("wdtx.server", url != null ? url : "http://127.0.0.1:" + server.getPort());
	}

	/** Lets the render thread and the main looper run for about ms milliseconds, the looper between frames. */
	public void idle(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			betweenFrames(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * Input runs between two frames of the render thread: a screen it opens then never recycles a
	 * bitmap the frame is drawing (a native crash under Robolectric). Tests open and close dialogs
	 * in it too.
	 */
	public void betweenFrames(Runnable input) {
		holder.drawing.lock();
		try {
			input.run();
		} finally {
			holder.drawing.unlock();
		}
	}

	/** Where the finger went down: an Android dialog, or null for the game. */
	private Dialog gesture;

	/**
	 * A touch goes to the open Android dialog, drawn centred over the game, else to the engine; the
	 * rest of a gesture goes where it went down, as on a phone (a dialog opened by a finger going down
	 * does not get that finger's lifting).
	 */
	private void touch(int action, float x, float y) {
		betweenFrames(() -> dispatch(action, x, y));
	}

	private void dispatch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN)
			gesture = dialog();
		Dialog d = gesture;
		View v = d == null ? null : layout(d);
		MotionEvent e = MotionEvent.obtain(t, t, action, v == null ? x : x - (W - v.getWidth()) / 2f,
				v == null ? y : y - (H - v.getHeight()) / 2f, 0);
		if (v == null)
			StartActivity.engine.onTouchEvent(e);
		else
			v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static View layout(Dialog d) {
		View v = d.getWindow().getDecorView();
		v.measure(View.MeasureSpec.makeMeasureSpec(W, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(H, View.MeasureSpec.AT_MOST));
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
		return v;
	}

	/** A tap at design coordinates. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		idle(150);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		touch(MotionEvent.ACTION_UP, x2, y2);
		idle(150);
	}

	/** The Android dialog shown last that is still open. */
	public static Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--)
			if (shown.get(i).isShowing())
				return shown.get(i);
		return null;
	}

	static int id(String name) {
		try {
			return R.id.class.getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("no R.id." + name);
		}
	}

	public <T extends View> T view(String id) {
		Dialog d = dialog();
		T v = d == null ? null : d.findViewById(id(id));
		if (v == null)
			throw new IllegalStateException("no view " + id + " in the open dialog");
		return v;
	}

	public void type(String id, String text) {
		betweenFrames(() -> this.<TextView>view(id).setText(text));
		idle(50);
	}

	public void click(String id) {
		betweenFrames(() -> view(id).performClick());
		idle(150);
	}

	public void menu(String title) {
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (title.contentEquals(item.getTitle())) {
				betweenFrames(() -> activity.onOptionsItemSelected(item));
				idle(150);
				return;
			}
		}
		throw new IllegalArgumentException("no menu item " + title);
	}

	public void back() {
		Dialog d = dialog();
		betweenFrames(() -> {
			if (d != null)
				d.onBackPressed();
			else
				activity.onBackPressed();
		});
		idle(150);
	}

	public static BaseUI screen() {
		return BaseUI.ui_stack.empty() ? null : BaseUI.ui_stack.peek();
	}

	public static List<String> frameDialogs() {
		List<String> names = new ArrayList<String>();
		for (BaseDialog d : new ArrayList<BaseDialog>(BaseDialog.dialog_stack))
			names.add(name(d));
		return names;
	}

	/** The open frame dialog of that class, or null. */
	public static <T> T frameDialog(Class<T> type) {
		for (BaseDialog d : new ArrayList<BaseDialog>(BaseDialog.dialog_stack))
			if (type.isInstance(d))
				return type.cast(d);
		return null;
	}

	public static String name(Object o) {
		if (o == null)
			return "-";
		Class<?> c = o.getClass();
		while (c.getSimpleName().isEmpty())
			c = c.getEnclosingClass() != null ? c.getEnclosingClass() : c.getSuperclass();
		return o.getClass().getEnclosingClass() != null ? o.getClass().getName().replaceAll(".*\\.", "") : c.getSimpleName();
	}

	public static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? "-" : t.toString();
	}

	/**
	 * One line: the screen on top, the open frame dialogs, the open Android dialog, the last toast and the
	 * activities started since the last line (a phone would show them; the host does not run them).
	 */
	public String status() {
		String started = "";
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
			started += " started=" + (i.getComponent() != null ? i.getComponent().getClassName().replaceAll(".*\\.", "")
					: i.getAction() + " " + i.getData());
		return "screen=" + name(screen()) + " dialogs=" + frameDialogs() + " android=" + name(dialog())
				+ " toast=" + toast() + started;
	}

	/** The engine's own drawing, with an open Android dialog drawn over it. */
	public Bitmap shot() {
		idle(150);
		Bitmap out = holder.frame();
		Dialog d = dialog();
		if (d != null) {
			View v = layout(d);
			Canvas c = new Canvas(out);
			c.translate((W - v.getWidth()) / 2f, (H - v.getHeight()) / 2f);
			v.draw(c);
		}
		return out;
	}

	public void save(File file) throws IOException {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** A SurfaceHolder whose canvas is a Bitmap: the render thread draws into it as on a phone. */
	static class BitmapHolder implements SurfaceHolder {
		private final Bitmap back = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		private final Bitmap front = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		/** held by the render thread from lockCanvas to unlockCanvasAndPost */
		final ReentrantLock drawing = new ReentrantLock();

		@Override
		public Canvas lockCanvas() {
			drawing.lock();
			back.eraseColor(0xFF000000);
			return new Canvas(back);
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			try {
				synchronized (front) {
					new Canvas(front).drawBitmap(back, 0, 0, null);
				}
			} finally {
				drawing.unlock();
			}
		}

		Bitmap frame() {
			synchronized (front) {
				return front.copy(Bitmap.Config.ARGB_8888, true);
			}
		}

		@Override
		public void addCallback(Callback callback) {
		}

		@Override
		public void removeCallback(Callback callback) {
		}

		@Override
		public boolean isCreating() {
			return false;
		}

		@Override
		public void setType(int type) {
		}

		@Override
		public void setFixedSize(int width, int height) {
		}

		@Override
		public void setSizeFromLayout() {
		}

		@Override
		public void setFormat(int format) {
		}

		@Override
		public void setKeepScreenOn(boolean screenOn) {
		}

		@Override
		public Rect getSurfaceFrame() {
			return new Rect(0, 0, W, H);
		}

		@Override
		public Surface getSurface() {
			return null;
		}
	}
}
