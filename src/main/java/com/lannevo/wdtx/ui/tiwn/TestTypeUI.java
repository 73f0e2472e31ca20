/*
 * Draws a screen with a background, a music toggle, two test buttons, a shop button and a back
 * button, and keeps the animation frames that its inner GuideDialog borrows. Pressing a test
 * button builds a GuideDialog for that test type. In the dialog, releasing the join button starts
 * a three-step countdown drawn in the join module's finish; when it runs out, the dialog builds
 * IQUI or EQUI and closes itself. The music setting is read from and written back to
 * SharedPreferences, and bitmaps are recycled in clear and in the dialog's close.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;

public class TestTypeUI extends BaseUI {
	SharedPreferences sp;
	Bitmap musicUp, musicDown, iq_up, iq_down, eq_up, eq_down, Main_bg, shop, back;
	/**
	 * Eight frames loaded in init and shared with each GuideDialog's animation; only this class's
	 * clear recycles them.
	 */
	Bitmap[] anim;
	boolean isOpen;
	public TestTypeUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	@Override
	public void init(ArrayList<Module> uiModule) {
		anim = new Bitmap[] {
				readBitMap("1-1.png"), readBitMap("1-2.png"), readBitMap("1-3.png"),
				readBitMap("1-4.png"), readBitMap("1-5.png"), readBitMap("1-6.png"),
				readBitMap("1-7.png"), readBitMap("1-8.png")
		};
		Main_bg = readBitMap("new_bg.png");
		Module bgModule = new BitmapModule(Main_bg, 0, 0, paint) {
			// Reports a fixed size of 1209 by 768, whatever the bitmap's own size is.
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
		// Read from the private preferences file named music, and true when the key has never been
		// written.
		isOpen = sp.getBoolean("isOpen", true);
		MusicPlayer.isChangeBgSounds(activity, MusicPlayer.BEGIN_ID, isOpen);
		musicUp = readBitMap("voice_open.png");
		musicDown = readBitMap("voice_close.png");
		Module musicModule = new BitmapModule(isOpen ? musicUp : musicDown,
				1204 - musicUp.getWidth() - 5, 5, null) {
			// A per-module copy seeded once from the outer field; later toggles update only this
			// copy and the stored preference.
			boolean open = TestTypeUI.this.isOpen;
			@Override
			protected void onKeyDown(MotionEvent event) {
				// The image is chosen from the old value before it flips, so a press while music
				// is on shows the closed image and stops playback. The commit happens at once, so
				// the next init reads the new value.
				bitmap = open ? musicDown : musicUp;
				open = !open;
				if(open)
				MusicPlayer.play_bg(TestTypeUI.this.activity);
				else
				MusicPlayer.stop();
				TestTypeUI.this.sp.edit().putBoolean("isOpen", open).commit();
			}
			
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		uiModule.add(musicModule);
		iq_up = readBitMap("iq_up.png");
		iq_down = readBitMap("iq_down.png");
		// Pressing shows iq_down and releasing restores iq_up; building a GuideDialog is all the
		// release does with it. The eq button below repeats this with TYPE_EQ.
		Module iq_module = new BitmapModule(iq_up, 205, (768 - iq_up.getHeight()) >> 1, paint) {
			@Override
			protected void onKeyDown(MotionEvent event) {
				bitmap = iq_down;
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				bitmap = iq_up;
				new GuideDialog(TestTypeUI.this.activity, TestTypeUI.this.engine, paint, GuideDialog.TYPE_IQ);
				
			}
		};
		uiModule.add(iq_module);
		
		eq_up = readBitMap("eq_up.png");
		eq_down = readBitMap("eq_down.png");
		Module eq_module = new BitmapModule(eq_up, 704, (768 - iq_up.getHeight()) >> 1, paint) {
			@Override
			protected void onKeyDown(MotionEvent event) {
				bitmap = eq_down;
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				bitmap = eq_up;
				new GuideDialog(TestTypeUI.this.activity, TestTypeUI.this.engine, paint, GuideDialog.TYPE_EQ);
				
			}
		};
		uiModule.add(eq_module);
		
		shop = readBitMap("shop.png");
		BitmapModule shopModule = new BitmapModule(shop, 5, 768 - shop.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new ShopDialog(TestTypeUI.this.activity, TestTypeUI.this.engine, paint);
			}
		};
		uiModule.add(shopModule);
		
		
		back = readBitMap("return.png");
		BitmapModule backModule = new BitmapModule(back, 1204 - back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				TestTypeUI.this.back();
			}
		};
		uiModule.add(backModule);
	}
	
	@Override
	public void clear() {
		// Depends on init having run, because every bitmap field and anim are dereferenced without
		// null checks.
		super.clear();
		musicUp.recycle();
		musicDown.recycle();
		iq_down.recycle();
		iq_up.recycle();
		eq_down.recycle();
		eq_up.recycle();
		Main_bg.recycle();
		shop.recycle();
		back.recycle();
		musicUp = null;
		musicDown = null;
		sp = null;
		for (Bitmap bitmap : anim) {
			bitmap.recycle();
		}
		anim = null;
	}

	class GuideDialog extends BaseDialog {
		/**
		 * IQ测试
		 */
		public static final int TYPE_IQ = 1;
		/**
		 * EQ测试
		 */
		public static final int TYPE_EQ = 2;
		int type, countTime;
		long timeNum;
		float angle = 0;
		boolean isDraw;
		Bitmap guide_text, join, quan, bg, backOne;
		Bitmap[] countNum;
		Matrix matrix;
		public GuideDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, int type) {
			// The type reaches the base both as a constructor argument and through the varargs,
			// which init reads back from objs[0].
			super(activity, engine, paint, true, type);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			type = (Integer) objs[0];
			countTime = 3;
			isDraw = false;
			countNum = new Bitmap[3];
			matrix = new Matrix();
			// Loads red_number_1 to red_number_3 into indexes 0 to 2, so countdown value n is
			// drawn from countNum[n - 1].
			for(int i=0;i<3;i++) {
				countNum[i] = readBitMap("red_number_" + (i+1) + ".png");
			}
			quan = readBitMap("quan.png");
			bg = readBitMap("guide_bg.png");
			BitmapModule bgModule = new BitmapModule(bg, (1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {
				@Override
				public Integer getOrder() {
					return GuideDialog.this.order;
				}
				
				@Override
				public void finish(Canvas canvas) {}
			};
			dialogModule.add(bgModule);
			guide_text = type == TYPE_IQ ? readBitMap("guide_iq.png") : readBitMap("guide_eq.png");
			Module guide_text_module = new BitmapModule(guide_text, bgModule.x + 20, bgModule.y + 50, paint) {
				@Override
				public Integer getOrder() {
					return GuideDialog.this.order;
				}
			};
			dialogModule.add(guide_text_module);
			
			// Uses the outer screen's frames instead of loading its own. clear is overridden
			// without calling super and only drops the two position fields, which leaves the
			// frames for TestTypeUI.clear.
			Module animModule = new AnimationModule(TestTypeUI.this.anim, bgModule.x + 300, bgModule.y - 150, 150L, true, paint) {
				@Override
				public Integer getOrder() {
					return GuideDialog.this.order;
				}
	
				@Override
				public void clear() {
					coords = null;
					adaptRect = null;
				}
			};
			dialogModule.add(animModule);
	
			join = readBitMap("join_test.png");
			Module joinModule = new BitmapModule(join, bgModule.x + 250, bgModule.y + 350, paint) {
				// Both rectangles scale x and y by revise_y. With quan width w, rect_Quan's left
				// is (1144 - w) >> 1 and its right is (w + 1254) >> 1 before scaling, so it is
				// about w + 55 wide and centred near 600 for any w.
				Rect rect_Quan = new Rect((int)(((1204-quan.getWidth()-60) >> 1) * GuideDialog.this.revise_y), (int)(((768-quan.getHeight()-60) >> 1) * GuideDialog.this.revise_y),
						(int)(((quan.getWidth() + 1204+50) >> 1) * GuideDialog.this.revise_y), (int)(((quan.getHeight()+768+50) >> 1) * GuideDialog.this.revise_y));
				Rect rect_count = new Rect((int)(((1204-countNum[0].getWidth()-100) >> 1) * GuideDialog.this.revise_y), (int)(((768-countNum[0].getHeight()-40) >> 1) * GuideDialog.this.revise_y),
						(int)(((quan.getWidth() + 1204-100) >> 1) * GuideDialog.this.revise_y), (int)(((countNum[0].getHeight()+768+40) >> 1) * GuideDialog.this.revise_y));
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					GuideDialog.this.isDraw = true;
					GuideDialog.this.timeNum = System.currentTimeMillis();
				}
				
				@Override
				public void finish(Canvas canvas) {
					// Runs every frame after the join release. The ring turns 15 degrees further
					// each frame about the centre of rect_Quan, and save and restore keep that
					// rotation off the number drawn next.
					if (GuideDialog.this.isDraw) {
						angle += 15;
						canvas.save();
						canvas.rotate(angle, rect_Quan.left + ((rect_Quan.right - rect_Quan.left) / 2),
								rect_Quan.top + ((rect_Quan.bottom - rect_Quan.top) / 2));
						canvas.drawBitmap(quan, null, rect_Quan, paint);
						canvas.restore();
						// Worked trace: countTime starts at 3, so red_number_3 is shown. After
						// each gap longer than 1000 ms it drops to 2, then 1, then 0. The zero
						// check runs in that same call after drawing, so isDraw is false before
						// countNum[-1] could be read, and the chosen UI is built before close.
						canvas.drawBitmap(countNum[countTime-1], null, rect_count, paint);
						
						if (countTime == 3) {
							if (timeNum + 1000 < System.currentTimeMillis()) {
								timeNum = System.currentTimeMillis();
								countTime--;
							}
						}else {
							if (timeNum + 1000 < System.currentTimeMillis()) {
								timeNum = System.currentTimeMillis();
								countTime--;
								if (countTime <= 0) {
									GuideDialog.this.isDraw = false;
									if (GuideDialog.this.type == TYPE_IQ) {
										new IQUI(GuideDialog.this.activity, GuideDialog.this.engine, paint);
									}else {
										new EQUI(GuideDialog.this.activity, GuideDialog.this.engine, paint);
									}
									GuideDialog.this.close();
								}
							}
						}
					}
					
					super.finish(canvas);
				}
	
				@Override
				public Integer getOrder() {
					return GuideDialog.this.order;
				}
	
				@Override
				public void clear() {
					rect_count = null;
					rect_count = null;
				}
			};
			dialogModule.add(joinModule);
			
			backOne = readBitMap("return.png");
			// Positioned from the outer back bitmap's size, so that bitmap must still be loaded
			// while this dialog is open.
			Module backModule = new BitmapModule(backOne, 1204 - TestTypeUI.this.back.getWidth() - 5, 768 - TestTypeUI.this.back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					GuideDialog.this.close();
				}
				
				@Override
				public Integer getOrder() {
					return GuideDialog.this.order;
				}
			};
			dialogModule.add(backModule);
		}

		@Override
		public void close() {
			// After the base close, recycles only the bitmaps this dialog loaded; the shared anim
			// frames are left alone.
			super.close();
			quan.recycle();
			bg.recycle();
			guide_text.recycle();
			join.recycle();
			backOne.recycle();
			for(Bitmap bitmap : countNum) {
				bitmap.recycle();
			}
		}
	}
	
}
