/*
 * Builds the title screen: a background, a centered logo, an animation, a single-player button
 * with a badge, an online button that also draws the version text, and a music toggle. The
 * animation, buttons and badge are positioned from the logo's coordinates. Both buttons share the
 * btnClick flag so that a tap is ignored while a handler runs. Both buttons call loadRole to fill
 * the static UserInfo fields before opening the next screen. The music state is kept in the
 * "music" preferences, and clear drops the references held by the fields.
 */
package com.lannevo.wdtx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.HonourDao;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.LoginDialog;
import com.lannevo.wdtx.dialog.SelectHeadAndNickNameDialog;
import com.lannevo.wdtx.entity.RolePropInfo;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.tiwn.MainUI;
import com.lannevo.wdtx.ui.tiwn.PointGuide;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;
import java.util.List;

public class IndexUI extends BaseUI {

	public IndexUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	/**
	 * Its x and y are the anchor from which the animation, buttons and badge are offset.
	 */
	BitmapModule logoModule;
	Bitmap singleUp;
	BitmapModule singleModule;
	Bitmap otherUp;
	BitmapModule otherModule;
	Bitmap musicUp, musicDown;
	BitmapModule musicModule;
	boolean isOpen;
	SharedPreferences sp;

	/**
	 * Shared by both buttons. It is set at the start of a handler and cleared at the end of it.
	 */
	boolean btnClick = false;
	
	@Override
	public void init(ArrayList<Module> uiModule) {
		
		Bitmap bgMap = readBitMap("new_bg.png");
		BitmapModule bgModule = new BitmapModule(bgMap, 0, 0, paint) {
			@Override
			public int getWidth() {
				// The module reports a fixed 1209 x 768 size instead of the bitmap's own size.
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}
		};
		uiModule.add(bgModule);
		
		Bitmap logo = readBitMap("index_logo.png");
		// The logo is centered in a 1204-wide by 768-high area and then shifted 60 left. A
		// 400-wide logo gets x = (804 >> 1) - 60 = 342.
		logoModule = new BitmapModule(logo, ((1204 - logo.getWidth()) >> 1) - 60 , (768 - logo.getHeight()) >> 1, null);
		uiModule.add(logoModule);
		
		Bitmap[] anim = {
			readBitMap("1-1.png"),
			readBitMap("1-2.png"),
			readBitMap("1-3.png"),
			readBitMap("1-4.png"),
			readBitMap("1-5.png"),
			readBitMap("1-6.png"),
			readBitMap("1-7.png"),
			readBitMap("1-8.png")
		};
		AnimationModule animModule = new AnimationModule(anim, logoModule.x + 660, logoModule.y + 84, 150, true, paint);
		uiModule.add(animModule);
		
		singleUp = readBitMap("single_up.png");
		singleModule = new BitmapModule(singleUp, logoModule.x + 580, logoModule.y + 355 , paint) {
			int showCount = 0 ;
			@Override
			protected void onKeyUp(MotionEvent event) {
				
				if (btnClick) {
					return;
				}
				
				btnClick = true;
				
				// Loads the role before any next screen is chosen.
				loadRole(activity);
				// the guide is shown on the first start and again after every three further starts
				CustomPreferences pre = new CustomPreferences(activity);
				// showCount 0 shows the guide and saves 1. Counts 1 to 3 save 2 to 4 and skip the
				// guide. Count 4 falls to the else branch and saves 1 again.
				showCount = pre.readInt("showCount");
				if (showCount == 0) {
					showCount ++;
					pre.save("showCount", showCount);
					new PointGuide(activity, engine, paint);
				} else if (showCount <= 3) {
					showCount ++;
					pre.save("showCount", showCount);
					SharedPreferences sp = activity.getSharedPreferences("head", Context.MODE_PRIVATE);
					// isSetHead defaults to true when unset, so the head and nickname dialog opens
					// unless the value was stored as false.
					if(sp.getBoolean("isSetHead", true))
						new SelectHeadAndNickNameDialog(activity, "新手",2).show();
					else
						new MainUI(activity, engine, paint);
				}else {
					showCount = 0;
					showCount ++;
					pre.save("showCount", showCount);
					new PointGuide(activity, engine, paint);
				}
				btnClick = false;
			}
			@Override
			public void clear() {
				super.clear();
				// The bitmap is recycled after the module's own cleanup.
				recycleBitmap(singleUp);
			}
		};
		uiModule.add(singleModule);
		
		
		Bitmap bm_new  = readBitMap("index_new.png");
		// The badge sits 160 right of the single-player button and 15 above it.
		BitmapModule new_module = new BitmapModule(bm_new, singleModule.x + 160,
				singleModule.y - 15, paint ) {
			
		};
		uiModule.add(new_module);

		otherUp = readBitMap("other_up.png");
		otherModule = new BitmapModule(otherUp, singleModule.x,
				singleModule.y + 128, paint) {
			@Override
			public void finish(Canvas canvas) {
				paint.setColor(Color.WHITE);
				paint.setTextSize(30 * revise_x);
				// The version text is drawn after the button. paint.reset then clears the size and
				// color set here, because the paint is shared.
				canvas.drawText("版本：2.1.0", 1045 * revise_x, 760 * revise_y, paint);
				paint.reset();
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				
				if (btnClick) {
					return;
				}

				btnClick = true;
				LoadingDialog loading = new LoadingDialog(activity, engine, paint);
				// With no network the loading dialog is closed and a 3000 ms notice is shown with
				// type CENTER; the flag is released so the button can be tapped again.
				if (!SimpleHttpClient.checkNetWork()) {
					loading.close();
					new BannerDialog(activity, engine, paint, "未连接网络", 3000, BannerDialog.CENTER);
					btnClick = false;
				} else {
					// the online path's gift and achievements go to the offline role, as on the single-player button
					loadRole(activity);
					new LoginDialog(activity).show();
					loading.close();
					btnClick = false;
				}
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(otherUp);
			}
		};
		uiModule.add(otherModule);
		
		
		sp = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
		// Music defaults to on when the value has never been saved.
		isOpen = sp.getBoolean("isOpen", true);
		MusicPlayer.isChangeBgSounds(activity, MusicPlayer.BEGIN_ID, isOpen);
		musicUp = readBitMap("voice_open.png");
		musicDown = readBitMap("voice_close.png");
		
		// The toggle starts with the icon for the saved state and is placed 5 units in from the
		// right and top edges of the 1204-wide area.
		musicModule = new BitmapModule(isOpen ? musicUp : musicDown, 1204
				- musicUp.getWidth() - 5, 5, null) {
			// A per-module copy of the state. Each press swaps the icon, flips the state, starts
			// or stops the music, and saves the new state with commit.
			boolean open = isOpen;
			@Override
			protected void onKeyDown(MotionEvent event) {
				bitmap = open ? musicDown : musicUp;
				open = !open;
				if (open) {
					MusicPlayer.play_bg(activity);
				} else {
					MusicPlayer.stop();
				}
				sp.edit().putBoolean("isOpen", open).commit();
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		
		uiModule.add(musicModule);
		
		// The background music starts at once when the saved state is on.
		if (isOpen) {
			MusicPlayer.play_bg(activity);
		}
	}
	
	
	@Override
	public void clear() {
		
		super.clear();
		// After super.clear, the bitmaps, modules and preferences held by the fields are dropped.
		otherUp = null;
		singleUp = null;
		musicUp = null;
		musicDown = null;
		logoModule = null;
		otherModule = null;
		singleModule = null;
		musicModule = null;
		sp = null;
	}

	/**
	 * Loads the role-0 user, its honour and its props into the static UserInfo fields before the
	 * next screen opens (the single-player and the online buttons).
	 */
	public static void loadRole(BaseActivity activity) {
		UserDao ud = new UserDao(activity);
		// The honour and prop lookups below read UserInfo.honourId and UserInfo.userId, so the
		// role-0 user is loaded first.
		ud.selectUsersFromRole(0);
		ud.close();
		
		HonourDao hd = new HonourDao(activity);
		UserInfo.honour = hd.selectHonourByID(UserInfo.honourId);
		hd.close();
		
		RolePropDao dao = new RolePropDao(activity);
		List<RolePropInfo> roleProplist = dao.getPropByRoleID(UserInfo.userId);
		dao.close();
		// Prop ids 1 to 4 map to four UserInfo counters, and other ids are ignored. A counter
		// whose prop is not in the list keeps its earlier value.
		for (RolePropInfo prop : roleProplist) {
			switch (prop.getProp_id()) {
			case 1:
				UserInfo.prop_qwcz = prop.getNum();
				break;
			case 2:
				UserInfo.prop_zrsm = prop.getNum();
				break;
			case 3:
				UserInfo.prop_memo = prop.getNum();
				break;
			case 4:
				UserInfo.prop_ckda = prop.getNum();
				break;
			default:
				break;
			}
		}
		roleProplist.clear();
	}
}
