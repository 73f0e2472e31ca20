/*
 * Builds a mode-selection screen from touchable modules: a fixed background, a music toggle whose
 * state is saved in the "music" SharedPreferences, two invisible touch regions that open a
 * GuideDialog of either type, shop and gold buttons, a periodic hint animation and a back button.
 * The eight anim frames are loaded once in init and shared with every GuideDialog's animation, so
 * ModelUI.clear is what recycles them. GuideDialog receives its type through the BaseDialog
 * varargs, shows the matching guide image and starts a GameUI when its join button is released.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.ui.IntegralDialog;

import java.util.ArrayList;

public class ModelUI extends BaseUI {

	SharedPreferences sp;
	boolean isOpen;
	Bitmap musicUp, musicDown;
	/**
	 * Frames loaded in init and shared by every GuideDialog animation; recycled only in clear.
	 */
	Bitmap[] anim;

	
	public ModelUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	@Override
	public void init(ArrayList<Module> uiModule) {
		anim = new Bitmap[]{readBitMap("1-1.png"),readBitMap("1-2.png"),readBitMap("1-3.png"),readBitMap("1-4.png"),readBitMap("1-5.png"),readBitMap("1-6.png"),readBitMap("1-7.png"),readBitMap("1-8.png")};
		//背景
		Bitmap bg = readBitMap("model_bg.png");
		// Reports a fixed 1209x768 size instead of the bitmap's own dimensions.
		BitmapModule bgModule = new BitmapModule(bg, 0, 0, paint){
			@Override
			public int getWidth() {
				return 1209;
			}
			@Override
			public int getHeight() {
				return 768;
			}
		};
		uiModule.add(bgModule);
		sp = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
		isOpen = sp.getBoolean("isOpen",true);
		// Applies the saved setting on entry; the default is true when nothing has been stored
		// yet.
		MusicPlayer.isChangeBgSounds(activity, MusicPlayer.BEGIN_ID, isOpen);
		//右上角音乐开关
		musicUp = readBitMap("voice_open.png");
		musicDown = readBitMap("voice_close.png");
		// Anchored 5 px from the right edge of a 1204-wide layout: a 60 px icon gives x =
		// 1204-60-5 = 1139.
		BitmapModule musicModule = new BitmapModule(isOpen?musicUp:musicDown, 1204-musicUp.getWidth()-5, 5, null){
			// Local copy of the saved state; later toggles change only this and the stored
			// preference, not the outer isOpen field.
			boolean open = isOpen;
			@Override
			protected void onKeyDown(MotionEvent event) {
				// Picks the new image from the old state before flipping it, so open=true shows
				// musicDown and then becomes false.
				bitmap = open?musicDown:musicUp;
				open = !open;
				if(open){
					MusicPlayer.play_bg(activity);
				}else{
					MusicPlayer.stop();
				}
				// Persists the new state so the next init reads it back.
				sp.edit().putBoolean("isOpen",open).commit();
			}
			@Override
			public void clear() {
				// Recycles both icons because only one of them is held in bitmap at any time.
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		uiModule.add(musicModule);
		RectModule shengcun_rect = new RectModule(186,211, 530, 529, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new GuideDialog(activity, engine, paint, GuideDialog.TYPE_SHENGCUN);
			}
			@Override
			public void init(Canvas canvas) {
				// Hides the rectangle by drawing with alpha 0; finish restores 255 so the shared
				// paint is not left transparent for other modules.
				paint.setAlpha(0);
			}
			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}
		};
		uiModule.add(shengcun_rect);
		RectModule tiaozhan_rect = new RectModule(646,211, 992, 529, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new GuideDialog(activity, engine, paint, GuideDialog.TYPE_TIAOZHAN);
			}
			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}
			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}
		};
		uiModule.add(tiaozhan_rect);
		// 商店按钮
		Bitmap shop = readBitMap("shop.png");
		BitmapModule shopModule = new BitmapModule(shop, 5, 768-shop.getHeight()-5, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new ShopDialog(activity, engine, paint);
			}
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(shopModule);
		// 金币标志
		Bitmap jb = readBitMap("gold2.png");
		BitmapModule jbModule = new BitmapModule(jb, 150, 768-jb.getHeight()-5, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(jbModule);
		//点击动画
		Bitmap[] touchMe = new Bitmap[]{readBitMap("d1.png"),readBitMap("d2.png"),readBitMap("d3.png"),readBitMap("d4.png"),readBitMap("d5.png"),readBitMap("d4.png"),readBitMap("d3.png"),readBitMap("d2.png")};
		// Frames run d1 to d5 and back to d2 as a ping-pong cycle.
		AnimationModule touchMeAnim = new AnimationModule(touchMe, 160, 768-touchMe[0].getHeight()-80, 150, true, paint){
			long time = 0;
			@Override
			public void init(Canvas canvas) {
				// Starting from time 0 the first frame loops and resets time; afterwards looping
				// stays off for 3000 ms, runs from 3000 to 5000 ms, and the reset then restarts
				// the cycle.
				if(time+3000<System.currentTimeMillis()){
					isLoop = true;
					if(time+5000<System.currentTimeMillis()){
						time = System.currentTimeMillis();
					}
				}else{
					isLoop = false;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				 new IntegralDialog(activity, engine, paint);
			}
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(touchMeAnim);
		//右下角返回按钮
		Bitmap back = readBitMap("return.png");
		BitmapModule backModule = new BitmapModule(back, 1204-back.getWidth()-5, 768-back.getHeight()-5, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				back();
			}
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(backModule);
	}
	
	@Override
	public void clear() {
		super.clear();
		musicUp = null;
		musicDown = null;
		sp = null;
		// Assumes init has run; anim is null after a first clear, so a second call would throw.
		for(Bitmap b:anim){
			b.recycle();
		}
		anim = null;
	}

	class GuideDialog extends BaseDialog{
		public static final int TYPE_SHENGCUN = 1;
		public static final int TYPE_TIAOZHAN = 2;
		int type;
		public GuideDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type) {
			// type is not stored here; it reaches init as objs[0] through the varargs.
			super(activity, engine, paint,true,type);
		}
		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// The first extra argument must be an Integer, or this cast fails.
			type = (Integer)objs[0];
			Bitmap bg = readBitMap("guide_bg.png");
			// Centres the panel with >>1 as halving: an 800 px wide bitmap gives x = (1204-800)>>1
			// = 202.
			BitmapModule bgModule = new BitmapModule(bg, (1204-bg.getWidth())>>1, (768-bg.getHeight())>>1, paint){
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(bgModule);
			
			Bitmap guide;
			// Any type other than TYPE_SHENGCUN falls back to the tz guide.
			if(type == TYPE_SHENGCUN){
				guide = readBitMap("guide_sc.png");
			}else{
				guide = readBitMap("guide_tz.png");
			}
			BitmapModule guideModule = new BitmapModule(guide, bgModule.x+50, bgModule.y+50, paint){
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(guideModule);
			
			// Sits 150 px above the panel and reuses the outer anim frames.
			AnimationModule animModule = new AnimationModule(anim, bgModule.x+270, bgModule.y-150, 150, true, paint){
				@Override
				public Integer getOrder() {
					return order;
				}
				// Skips super.clear and only drops coords and adaptRect, leaving the shared frames
				// for ModelUI.clear to recycle.
				@Override
				public void clear() {
					coords = null;
					adaptRect = null;
				}
			};
			dialogModule.add(animModule);
			
			Bitmap join = readBitMap("join_tz.png");
			BitmapModule joinModule = new BitmapModule(join, bgModule.x+250, bgModule.y+350, paint){
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					// Only the first GameUI argument differs between the two types: 100 or 101.
					if(type == TYPE_SHENGCUN)
						new GameUI(activity, engine, paint, 100, 2, 1, 5);
					else 
						new GameUI(activity, engine, paint, 101, 2, 1, 5);
				}
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(joinModule);
			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204-back.getWidth()-5, 768-back.getHeight()-5, paint){
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					close();
				}
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(backModule);
		}
	}
}
