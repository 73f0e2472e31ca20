/*
 * Shows a grid of up to eight entries taken from the int array data, each of which the player can
 * open when unlocked or buy for 20 gold when locked. init builds every on-screen module, and
 * isLock fills the isLock array from SharedPreferences; the cell modules read that array while
 * drawing and on touch. A tap on a locked cell opens PopChargeDialog, which writes the unlock to
 * both the array and the preferences, or opens PopToShopDialog at the same spot when gold is
 * short. Bottom buttons lead to the shop, the gold dialog and back.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.IntegralDialog;
import com.lannevo.wdtx.ui.LoadingDialog;
import com.lannevo.wdtx.util.AchievementUtil;

import java.util.ArrayList;

/**
 * 
 * 趣闻tiwn主界面
 * */

public class HotNewsMainUI extends BaseUI {
	
	/**
	 * One number per entry. Its decimal digits give the month and week label, and the number is
	 * also the suffix of the entry's preference key.
	 */
	int[] data;
	Bitmap[] item;
	/**
	 * Shared counter that the eight cell modules take their id from while the grid loop runs.
	 */
	int itemID;
	Bitmap lock;
	/**
	 * Parallel to data: 1 means unlocked and 0 means locked.
	 */
	int[] isLock;
	/**
	 * Kept as a field so PopChargeDialog can write unlocks to the same "hotLock" preferences.
	 */
	SharedPreferences sp;
	
	public HotNewsMainUI(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, int[] data) {
		super(activity, engine, paint, data);
	}

	@Override
	public void init(final ArrayList<Module> uiModule) {
		// isLock() must run after this assignment, because it sizes the array from data.length.
		this.data = (int[]) objs[0];
		isLock();
		final Bitmap bg = readBitMap("new_bg.png");
		// Reports a fixed 1209 by 768 size instead of the bitmap's own, which matches the 768-high
		// space the bottom buttons are placed in.
		BitmapModule bgModule = new BitmapModule(bg, 0,0, paint){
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
		lock = readBitMap("lock.png");
		item = new Bitmap[2];
		for (int i = 0; i < item.length; i++) {
			item[i] = readBitMap("hot_item_"+ i +".png");
		}
		itemID = -1;
		// Two rows of four cells. Cell (row i, column j) sits at x = j*241+147, y = i*252+105, so
		// row 1, column 2 lands at (629, 357).
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 4; j++) {
				itemID++;
				BitmapModule itemModule = new BitmapModule(item[0], j*241+147, i*252+105, paint){
					
					@Override
					public void firstInit() {
						// id comes from the shared counter, which the loop raises once per cell in
						// row-major order, so index i*4+j maps to data and isLock.
						id =itemID;
						paint.setTextSize(30*HotNewsMainUI.this.revise_x);
						paint.setColor(Color.BLACK);
					}
					
					@Override
					public void finish(Canvas canvas) {
						// Cells with no matching entry draw nothing beyond the base image.
						if (data.length > id) {
							canvas.drawBitmap(item[1], null, adaptRect, paint);
							// Reads the decimal digits: characters 4–5 give the month and
							// character 6 gives the week. For example, 1111032 becomes "03月第2周". A
							// number with fewer than 7 digits makes substring throw.
							String str = (""+data[id]).substring(4, 6)+"月第"+(""+data[id]).substring(6, 7)+"周";
							canvas.drawText(str, adaptRect.left, adaptRect.bottom+28+paint.getTextSize(), paint);
							if (isLock[id] == 0) {
								// Centres the 84-pixel lock horizontally in the cell: x +
								// (width-84)/2, 110 pixels below the top.
								canvas.drawBitmap(lock, null, HotNewsMainUI.this.createAdaptiveRect(x+((getWidth()-84)>>1), y+110, 84, 98), paint);
							}

						}
					}

					@Override
					public void onKeyUp(MotionEvent event) {
						// 没有对应数据的格子不响应点击
						if (data.length <= id) {
							return;
						}
						// An unlocked entry opens GameUI with 210 and the entry's number, but only
						// when the network check passes. Otherwise a 3000 ms banner is shown.
						if (isLock[id] == 1) {
							LoadingDialog loading = new LoadingDialog(activity, engine, paint);
							if (SimpleHttpClient.checkNetWork()) {
								// The loading dialog is closed on both branches, so it never stays
								// on screen.
								loading.close();
								new GameUI(activity, engine, paint, 210, data[id]);
							}else {
								loading.close();
								new BannerDialog(activity, engine, paint, "网络已断开", 3000, BannerDialog.CENTER);
							}

						} else {
							//打开价格对话框
							new PopChargeDialog(activity, engine, paint, true, id);
						}
					}
					
				};
				uiModule.add(itemModule);
			}
		}
		
		final Bitmap shop = readBitMap("shop.png");
		BitmapModule shopModule = new BitmapModule(shop, 5, 768-shop.getHeight()-5, paint){
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(shopModule);
		//金币
		final Bitmap jb = readBitMap("gold2.png");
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
	
		// Eight frames that run d1 to d5 and back down to d2, so looping gives a back-and-forth
		// motion.
		final Bitmap[] touchMe = new Bitmap[8];
		touchMe[0] = readBitMap("d1.png");
		touchMe[1] = readBitMap("d2.png");
		touchMe[2] = readBitMap("d3.png");
		touchMe[3] = readBitMap("d4.png");
		touchMe[4] = readBitMap("d5.png");
		touchMe[5] = readBitMap("d4.png");
		touchMe[6] = readBitMap("d3.png");
		touchMe[7] = readBitMap("d2.png");
		AnimationModule touchMeAnim = new AnimationModule(touchMe, 160, 768-touchMe[0].getHeight()-80,150, true, paint){
			
			long time = 0;
			
			@Override
			public void init(Canvas canvas) {
				// With time starting at 0, the first call sets isLoop to true and stamps time. For
				// the next 3 s isLoop is false, between 3 s and 5 s it is true, and after 5 s time
				// is stamped again. This repeats a roughly 3 s off, 2 s on cycle.
				if ((time+3000) < System.currentTimeMillis()) {
					isLoop = true;
					if ((time+5000) < System.currentTimeMillis()) {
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
		
		final Bitmap back = readBitMap("return.png");
		BitmapModule backModule = new BitmapModule(back, 1204-back.getWidth()-5, 768-back.getHeight()-5, paint){
			// Reacts on press rather than on release like the other buttons.
			@Override
			protected void onKeyDown(MotionEvent event) {
				HotNewsMainUI.this.back();
			}
			
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(backModule);
	}
	
	// 读取每期是否已解锁（1为已解锁），默认未解锁
	private void isLock() {
		// Entries with no stored value default to 0, locked. Keys are "hotLock" plus the entry
		// number, so unlocks follow the number, not the grid position.
		isLock = new int[data.length];
		sp = activity.getSharedPreferences("hotLock", Context.MODE_PRIVATE);
		for (int i = 0; i < data.length; i++) {
			isLock[i] = sp.getInt("hotLock"+data[i], 0);
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		lock.recycle();
	}
	
	class PopChargeDialog extends BaseDialog{
		
		int bg_x,bg_y;
		int type;		
		public PopChargeDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, boolean lock, int type) {
			super(activity, engine, paint, lock, type);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			this.type = (Integer) objs[0];
			// type is the cell index. For example, type 5 gives bg_x = 204+234 = 438 and bg_y =
			// 362, since indices 0–3 are the top row.
			bg_x = 204+(type%4)*234;
			bg_y = type<4?74:362;
			// The rightmost column, indices 3 and 7, is pulled left to 602 and uses a different
			// background image; the button offsets below change to match.
			if (type == 3 || type == 7) {
				bg_x = 602;
			}
			Bitmap bg;
			if (bg_x == 602) {
				bg  = readBitMap("pop_charge_21_dialog.png");
			}else{
				bg  = readBitMap("pop_charge_20_dialog.png");
			}
			
			BitmapModule bgModule = new BitmapModule(bg, bg_x, bg_y, paint){
				@Override
				public Integer getOrder() {
					return PopChargeDialog.this.order;
				}
			};
			dialogModule.add(bgModule);
			
			final Bitmap submit = readBitMap("sumbit_btn.png");
			BitmapModule submitModule = new BitmapModule(submit, type == 3||type == 7?bgModule.x+30:bgModule.x+90, bgModule.y+160, paint){
				@Override
				public Integer getOrder() {
					return PopChargeDialog.this.order;
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					if (UserInfo.gold >= 20) {
						// The in-memory flag makes the cell draw without a lock at once. The
						// commit below persists it, so isLock() reads it on the next open. The
						// gold change is saved through UserDao.
						isLock[type] = 1;
						UserInfo.gold = UserInfo.gold - 20;
						
						UserDao ud=new UserDao(activity);
						ud.updateRoleGold();
						ud.close();
						
						sp.edit().putInt("hotLock"+data[type], 1).commit();
						
						AchievementUtil.finishAchievement(39, 5);
						AchievementUtil.richAchievement();
						// Checks the first eight entries in the preferences rather than the array.
						// The data.length test stops the index reads from running past the end
						// when there are fewer than eight entries.
						if (data.length >= 8 &&
								sp.getInt("hotLock"+data[0], 0) == 1 && 
								sp.getInt("hotLock"+data[1], 0) == 1 && 
								sp.getInt("hotLock"+data[2], 0) == 1 && 
								sp.getInt("hotLock"+data[3], 0) == 1 && 
								sp.getInt("hotLock"+data[4], 0) == 1 && 
								sp.getInt("hotLock"+data[5], 0) == 1 && 
								sp.getInt("hotLock"+data[6], 0) == 1 && 
								sp.getInt("hotLock"+data[7], 0) == 1) {
							AchievementUtil.finishAchievement(40, 8);
							AchievementUtil.richAchievement();
						}
					}else{
						// Not enough gold: the shop prompt reuses this dialog's position so it
						// appears in the same place.
						new PopToShopDialog(activity, engine, paint,true, bg_x, bg_y);
					}
					// Runs on both branches, so the charge dialog always closes after a submit
					// tap.
					PopChargeDialog.this.close();

				}
			};
			dialogModule.add(submitModule);
			
			final Bitmap cancel = readBitMap("cancel_btn.png");
			BitmapModule cancelModule = new BitmapModule(cancel, type == 3||type == 7?bgModule.x+150:bgModule.x+210, bgModule.y+160, paint){
				@Override
				public Integer getOrder() {
					return PopChargeDialog.this.order;
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					PopChargeDialog.this.close();
				}
			};
			dialogModule.add(cancelModule);
		}
		
		class PopToShopDialog extends BaseDialog{
		
			int bg_x,bg_y;
			
			public PopToShopDialog(BaseActivity activity,
					SimpleDrawEngine engine, Paint paint, boolean lock,
					int bg_x, int bg_y) {
				super(activity, engine, paint, lock, bg_x, bg_y);
			}

			@Override
			public void init(ArrayList<Module> dialogModule, Object... objs) {
				// Position values arrive through the constructor's varargs. 602 again marks the
				// rightmost-column layout.
				this.bg_x =(Integer) objs[0];
				this.bg_y = (Integer)objs[1];
				
				Bitmap bg;
				if (bg_x == 602) {
					bg  = readBitMap("pop_charge_3_dialog.png");
				}else{
					bg  = readBitMap("pop_charge_1_dialog.png");
				}
				
				BitmapModule bgModule = new BitmapModule(bg, bg_x, bg_y, paint){
					@Override
					public Integer getOrder() {
						return PopToShopDialog.this.order;
					}
				};
				dialogModule.add(bgModule);
				
				final Bitmap submit = readBitMap("sumbit_btn.png");
				// Button offsets follow the outer dialog's type, matching the charge dialog's
				// layout.
				BitmapModule submitModule = new BitmapModule(submit, PopChargeDialog.this.type == 3||PopChargeDialog.this.type == 7?bgModule.x+30:bgModule.x+90, bgModule.y+160, paint){
					@Override
					public Integer getOrder() {
						return PopToShopDialog.this.order;
					}

					@Override
					protected void onKeyUp(MotionEvent event) {
						new ShopDialog(activity, engine, paint);
						PopToShopDialog.this.close();
					}
				};
				dialogModule.add(submitModule);
				
				final Bitmap cancel = readBitMap("cancel_btn.png");
				BitmapModule cancelModule = new BitmapModule(cancel, PopChargeDialog.this.type == 3||PopChargeDialog.this.type == 7?bgModule.x+150:bgModule.x+210, bgModule.y+160, paint){
					@Override
					public Integer getOrder() {
						return PopToShopDialog.this.order;
					}

					@Override
					protected void onKeyUp(MotionEvent event) {
						PopToShopDialog.this.close();
					}
				};
				dialogModule.add(cancelModule);
			}
			
		}
	}
}
