/*
 * Starts the game. It keeps the activity, drawing engine and shared Paint in static fields, makes
 * the window full screen and gives it to an engine sized to the display. It then opens IndexUI on
 * that engine and starts a version check. Its only menu item loads player data if none is loaded
 * and opens the ranking dialog. Pause, resume and destroy drive the background music and the
 * engine.
 */
package com.lannevo.wdtx.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.IndexUI;
import com.lannevo.wdtx.ui.VersionUpGrade;
import com.lannevo.wdtx.ui.tiwn.RankDialog;

/**
 * 启动界面：全屏的渲染引擎，首个场景为IndexUI，启动时检查更新；菜单“排行榜”在当前界面上打开排行榜
 */
public class StartActivity extends BaseActivity {
	public static BaseActivity activity;
	public static SimpleDrawEngine engine;
	public static Paint paint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		paint = new Paint();
		// requestWindowFeature has to come before setContentView, or the platform throws; the
		// fullscreen flag hides the status bar so the engine's full-display size is all visible.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		engine = new SimpleDrawEngine(this, dm.widthPixels, dm.heightPixels);
		setContentView(engine);
		new IndexUI(this, engine, paint);
		new VersionUpGrade(this).start();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("排行榜");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 在首页上尚未读入玩家：排行榜的“上传”要用昵称和积分
		if (UserInfo.nickName == null) {
			UserDao ud = new UserDao(this);
			ud.selectUsersFromRole(0);
			// The DAO is closed straight after the single lookup, so no database handle stays open
			// while the dialog is shown.
			ud.close();
		}
		// The dialog builds itself over the engine's current scene; returning true marks the menu
		// item as handled.
		new RankDialog(this, engine, paint);
		return true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MusicPlayer.pasue_bg();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MusicPlayer.resume_bg();
	}

	@Override
	protected void onDestroy() {
		MusicPlayer.stop();
		engine.close();
		super.onDestroy();
	}
}
