/*
 * Builds the charged question-select screen: ten tiles in two rows of five, decorations, shop and
 * points buttons, a pulsing touch-me animation and a back button. The lock states are read from
 * RoleLockDao before any tile is built. Each tile's draw and release handlers read those states by
 * tile id. Releasing an unlocked tile logs the click on a background thread and opens GameUI with
 * a level code. Releasing a locked paid tile opens PopChargeDialog, which either spends gold to
 * unlock it (memory, local database and a server log) or sends the player on to PopToShopDialog.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.MultiCoordBitmapModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RoleLockDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.IntegralDialog;

import java.io.IOException;
import java.util.ArrayList;

public class ChargesQuestionSelectUI extends BaseUI{

	/**
	 * Normal and pressed images for the ten tiles, indexed by tile id 0 to 9; the release and
	 * press handlers swap a tile's bitmap between the two.
	 */
	Bitmap[] item;
	Bitmap[] itemBg;
	/**
	 * Running counter used while building tiles; it ends at 9 after init.
	 */
	int itemID ;
	
	Bitmap lock;
	Bitmap gold_50;
	Bitmap gold_100;
	Bitmap gold_200;
	Bitmap please_wait;
	
	/**
	 * Hold the values passed to the most recent collectBuy or collectClick call.
	 */
	int gold;
	int type;
	int level;
	
	boolean isDrawBg ;//判断是否需要画背景
	
	public ChargesQuestionSelectUI( BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	/**
	 * Per-tile lock flags from RoleLockDao, indexed by tile id; 0 means locked.
	 */
	int[] isLock ;
	
	@Override
	public void init(ArrayList<Module> uiModule) {
		// Must run first, because every tile's finish and onKeyUp index isLock.
		isLock();
		//背景
		Bitmap bgMap = readBitMap("new_bg.png");
		BitmapModule bg =  new BitmapModule(bgMap,0,0,paint) {
			Bitmap mutouMap = readBitMap("mutou.png");
			@Override
			public void finish(Canvas canvas) {
				// Draws the same mutou bitmap twice, once above each row of tiles.
				canvas.drawBitmap(mutouMap, null, createAdaptiveRect(mutouMap, 75,50), paint);
				canvas.drawBitmap(mutouMap, null, createAdaptiveRect(mutouMap, 75,346), paint);
			}
			
			@Override
			public void clear() {
				mutouMap.recycle();
			}
		};
		uiModule.add(bg);
		
		item = new Bitmap[10];
		itemBg = new Bitmap[10];
		itemID = -1;
		
		lock = readBitMap("lock.png");
		gold_50 = readBitMap("gold_50.png");
		gold_100 = readBitMap("gold_100.png");
		gold_200 = readBitMap("gold_200.png");
		please_wait = readBitMap("please_wait.png");
		// Row i and column j give ids 0 to 9 in reading order, so id = i*5 + j.
		for(int i=0;i<2;i++){
			for(int j=0;j<5;j++){
				itemID++;
				item[itemID] = readBitMap("c_q_item_"+itemID+".png");
				itemBg[itemID] = readBitMap("c_q_item_bg_"+itemID+".png");
				// Tiles sit 211 apart horizontally and 295 vertically; for example, id 7 (i=1,
				// j=2) lands at (493, 368).
				BitmapModule itemModule = new BitmapModule(item[itemID], 71+j*211, 73+i*295, paint) {
					@Override
					public void firstInit() {
						// Copies the shared counter's value at the time firstInit runs into this
						// tile's id.
						id = itemID;
					}
					
					@Override
					public void finish(Canvas canvas) {
						// Locked tiles show a price badge by tier: ids 1–2 cost 50, 3–5 cost 100
						// and 6–7 cost 200, each with a lock icon. Since minus binds tighter than
						// >>, the badge is centred as (getWidth() - badgeWidth) >> 1 from x.
						if(isLock[id] == 0 && (id == 1 ||id == 2)){
							canvas.drawBitmap(gold_50, null, createAdaptiveRect(gold_50, x+(getWidth()-gold_50.getWidth()>>1), y+26), paint);
							canvas.drawBitmap(lock, null, createAdaptiveRect(x+(getWidth()-84>>1), y+150,84,98), paint);
						}
						if(isLock[id] == 0 && (id == 3 ||id == 4 || id==5)){
							canvas.drawBitmap(gold_100, null, createAdaptiveRect(gold_100, x+(getWidth()-gold_100.getWidth()>>1), y+26), paint);
							canvas.drawBitmap(lock, null, createAdaptiveRect(x+(getWidth()-84>>1), y+150,84,98), paint);
						}
						if(isLock[id] == 0 && (id == 6 ||id == 7)){
							canvas.drawBitmap(gold_200, null, createAdaptiveRect(gold_200, x+(getWidth()-gold_200.getWidth()>>1), y+26), paint);
							canvas.drawBitmap(lock, null, createAdaptiveRect(x+(getWidth()-84>>1), y+150,84,98), paint);	
						}
						if(isLock[id] == 0 && (id == 8 || id == 9)){
							// Locked ids 8 and 9 get only the please-wait image and no price.
							canvas.drawBitmap(please_wait, null, createAdaptiveRect(x, y+165,please_wait.getWidth()-30,please_wait.getHeight()-13), paint);	
						}
						
					}
					@Override
					protected void onKeyDown(MotionEvent event) {
						// Pressing shows the highlight bitmap, and releasing restores the normal
						// one.
						bitmap = itemBg[getId()];
					}
					@Override
					public void onKeyUp(MotionEvent event) {
						bitmap = item[getId()];
						// Tile 0 is always open. For tiles 1 to 7, a locked tile opens the charge
						// dialog; otherwise the click is logged with type 10+id+1 and GameUI
						// starts with level code 200+id. For example, tile 3 logs type 14 and
						// opens 203.
						switch (getId()) {
						case 0:
							collectClick(11,1);
							new GameUI(activity, engine, paint,200);
							break;
						case 1:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(12,1);
								new GameUI(activity, engine, paint,201);
							}
							break;
						case 2:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(13,1);
								new GameUI(activity, engine, paint,202);
							}
							break;
						case 3:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(14,1);
								new GameUI(activity, engine, paint,203);
							}
							break;
						case 4:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(15,1);
								new GameUI(activity, engine, paint,204);
							}
							break;
						case 5:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(16,1);
								new GameUI(activity, engine, paint,205);
							}
							break;
						case 6:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(17,1);
								new GameUI(activity, engine, paint,206);
							}
							break;
						case 7:
							if(isLock[id] == 0){
								new PopChargeDialog(activity, engine, paint, true, id);
							}else {
								collectClick(18,1);
								new GameUI(activity, engine, paint,207);
							}
							break;
						// Tiles 8 and 9 do nothing on release.
						default:
							break;
						}
					}
				};
				uiModule.add(itemModule);
			}
		}
		//丁字形
		Bitmap ding = readBitMap("ding.png");
		MultiCoordBitmapModule  dingModule = new MultiCoordBitmapModule(ding,
				new float[][]{
					{117,72},{402,72},{644,72},{855,72},{1030,72},
					{149,370},{378,370},{578,370},{852,370},{1015,370}},paint);
		uiModule.add(dingModule);
		//商店
		Bitmap shop = readBitMap("shop.png");
		// The shop, points, animation and back controls all return order 4 and are anchored 5
		// pixels above the bottom of the 768-high layout.
		BitmapModule shopModule = new BitmapModule(shop, 5, 768-shop.getHeight()-5, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}
			
			public Integer getOrder() {
				return 4;
			};
		};
		uiModule.add(shopModule);
		Bitmap jb = readBitMap("gold2.png");
		BitmapModule jbModule = new BitmapModule(jb, 150, 768-jb.getHeight()-5, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}	
			public Integer getOrder() {
				return 4;
			};
		};
		uiModule.add(jbModule);
		
		//动画
		
		Bitmap[] touchMe = new Bitmap[]{
				readBitMap("d1.png"),readBitMap("d2.png"),
				readBitMap("d3.png"),readBitMap("d4.png"),
				readBitMap("d5.png"),readBitMap("d4.png"),
				readBitMap("d3.png"),readBitMap("d2.png"),
			};
		// Frames change every 150 ms. The d2–d4 frames are listed again in reverse so that the
		// loop plays forward and then back.
		AnimationModule touchMeAnim = new AnimationModule(touchMe, 160, 768-touchMe[0].getHeight()-80, 150, true, paint) {
			// Start of the current 5-second cycle; at 0, the first frame immediately starts a new
			// cycle.
			long time = 0;
			@Override
			public void init(Canvas canvas) {
				// Within each cycle, looping is off for the first 3 seconds and on until 5
				// seconds, when time resets. The result is a still period of about 3 s and then a
				// pulse of about 2 s.
				if(time+3000<System.currentTimeMillis() ){
					isLoop = true;
					if(time+5000<System.currentTimeMillis()){
						time = System.currentTimeMillis();
					}
				}else {
					isLoop = false;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}
			
			public Integer getOrder() {
				return 4;
			};
		};
		uiModule.add(touchMeAnim);
		

		Bitmap back = readBitMap("return.png");
		// Right-aligned 5 pixels in from x = 1024+180.
		BitmapModule backModule = new BitmapModule(back, 1024+180-back.getWidth()-5, 768-back.getHeight()-5, paint) {
			
			@Override
			protected void onKeyDown(MotionEvent event) {
				// Unlike the other buttons, back acts on press rather than on release.
				back();
			}
			
			public Integer getOrder() {
				return 4;
			};
		};
		uiModule.add(backModule);
	}
	
	/**
	 * Records the values, then posts the purchase on a new thread so the network call does not
	 * block drawing. An IOException is only printed, and the UI has already changed by then.
	 */
	private void collectBuy(final int myType, final int myGold){
		type = myType;
		gold = myGold;
		new Thread(){
			@Override
			public void run() {
				try {
					QuestionProtocol p = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
					p.collectBuyChargeQuestion(myType,myGold);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Same pattern as collectBuy, but it logs a tile click with its level.
	 */
	private void collectClick(final int myType, final int myLevel){
		type = myType;
		level = myLevel;
		new Thread(){
			public void run() {
				try {
					QuestionProtocol p = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
					p.collectClickChargeQuestion(myType,myLevel);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Opens the DAO only for this single read, then closes it.
	 */
	private void isLock(){
		RoleLockDao rld = new RoleLockDao(activity);
		isLock = rld.selectChargeLock();
		rld.close();
	}
	
	
	@Override
	public void clear() {
		super.clear();
		lock.recycle();
	}
	
	/**
	 * Confirmation popup for unlocking a paid tile, placed beside the tile and styled by its tier.
	 */
	class PopChargeDialog extends BaseDialog{
		int type;
		int bg_x;
		int bg_y;
		public PopChargeDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean lock, int type) {
			super(activity, engine, paint, lock, type);
		}
		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// Reads the tile id from objs[0], the value the constructor hands to super.
			type = (Integer)objs[0];
			// Five columns 204 apart starting at 204, with a top and a bottom row. For example,
			// type 6 gives (408, 362), and type 3 gives (816, 74).
			bg_x = type%5*204+204;
			bg_y = type<5?74:362;
			// Tile 4 is the last column, so its popup is pulled left to 602 and uses the narrower
			// pop_charge_2 image.
			if(type == 4){
				bg_x = 602;
			}
			Bitmap bg;
			if(type == 1||type == 2){
				bg = readBitMap("pop_charge_50_dialog.png");
			}else if(type == 6 || type ==7){
				bg = readBitMap("pop_charge_200_dialog.png");
			}else if(type == 4){
				bg = readBitMap("pop_charge_2_dialog.png");
			}
			else {
				bg = readBitMap("pop_charge_0_dialog.png");
			}
			BitmapModule bgModule = new BitmapModule(bg, bg_x, bg_y, paint) {
				
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(bgModule);
			
			Bitmap submit = readBitMap("sumbit_btn.png");
			// Narrow dialogs (type 4) put their buttons 60 pixels further left.
			BitmapModule submitModule = new BitmapModule(submit, type == 4||type ==9 ?bgModule.x+30:bgModule.x+90,  bgModule.y+160, paint){
				@Override
				public Integer getOrder() {
					return order;
				}
				@Override
				protected void onKeyUp(MotionEvent event) {
					// The first branch that matches both the tier and enough gold wins. For
					// example, with 120 gold and type 2, the log gets type 13 and price 50, the
					// gold drops to 70, and updateLock gets 8.
					if(UserInfo.gold>=50 && (PopChargeDialog.this.type==1||PopChargeDialog.this.type==2)){
						collectBuy(PopChargeDialog.this.type+11,50);
						// Flipping the in-memory flag makes the tile's finish stop drawing the
						// badge and lock straight away; the DAO calls then persist the gold and
						// the lock.
						isLock[PopChargeDialog.this.type] = 1;
						UserInfo.gold -=50;
						//修改数据库
						UserDao ud = new UserDao(activity);
						ud.updateRoleGold();
						ud.close();
						RoleLockDao rld = new RoleLockDao(activity);
						rld.updateLock(6+PopChargeDialog.this.type);
						rld.close();
					}else if(UserInfo.gold>=100 && (PopChargeDialog.this.type==3||PopChargeDialog.this.type==4||PopChargeDialog.this.type==5)){
						collectBuy(PopChargeDialog.this.type+11,100);
						isLock[PopChargeDialog.this.type] = 1;
						UserInfo.gold -=100;
						//修改数据库
						UserDao ud = new UserDao(activity);
						ud.updateRoleGold();
						ud.close();
						RoleLockDao rld = new RoleLockDao(activity);
						rld.updateLock(6+PopChargeDialog.this.type);
						rld.close();
					}else if(UserInfo.gold>=200 && (PopChargeDialog.this.type==6||PopChargeDialog.this.type==7)){
						collectBuy(PopChargeDialog.this.type+11,200);
						isLock[PopChargeDialog.this.type] = 1;
						UserInfo.gold -=200;
						//修改数据库
						UserDao ud = new UserDao(activity);
						ud.updateRoleGold();
						ud.close();
						RoleLockDao rld = new RoleLockDao(activity);
						rld.updateLock(6+PopChargeDialog.this.type);
						rld.close();
					}else {
						// Not enough gold (or no matching tier) opens the shop prompt at the same
						// spot.
						new PopToShopDialog(activity, engine, paint, true,bg_x,  bg_y);
					}
					  // The dialog closes after every branch, including when it hands off to the
					  // shop prompt.
					  close();
				}
				
			};
			dialogModule.add(submitModule);
			
			Bitmap cancel = readBitMap("cancel_btn.png");
			BitmapModule cancelModule = new BitmapModule(cancel, type == 4||type ==9 ?bgModule.x+150:bgModule.x+210, 160+bgModule.y, paint) {
				
				@Override
				public Integer getOrder() {
					return order;
				}
				@Override
				protected void onKeyUp(MotionEvent event) {
					close();
				}
			};
			dialogModule.add(cancelModule);
		}
		
		/**
		 * Prompt shown when the player cannot afford an unlock; confirming opens ShopDialog.
		 */
		class PopToShopDialog extends BaseDialog{
			int bg_x;
			int bg_y;
			public PopToShopDialog(BaseActivity activity,
					SimpleDrawEngine engine, Paint paint, boolean lock, int x, int y) {
				super(activity, engine, paint, lock, x, y);
			}
			@Override
			public void init(ArrayList<Module> dialogModule, Object... objs) {
				bg_x = (Integer)objs[0];
				bg_y = (Integer)objs[1];
				Bitmap bg;
				// A position of 602 means it came from tile 4's narrow popup, so the matching
				// narrow image is used.
				if(bg_x ==602){
					bg = readBitMap("pop_charge_3_dialog.png");
				}else {
					bg = readBitMap("pop_charge_1_dialog.png");
				}
				BitmapModule bgModule = new BitmapModule(bg, bg_x, bg_y, paint) {
					@Override
					public Integer getOrder() {
						return order;
					}
				};
				dialogModule.add(bgModule);
				
				Bitmap submit = readBitMap("sumbit_btn.png");
				// Button offsets use the same type test as the charge dialog, so they line up with
				// the popup it replaced.
				BitmapModule submitModule = new BitmapModule(submit, type == 4||type==9 ?bgModule.x+30:bgModule.x+90,  bgModule.y+160, paint) {
					@Override
					public Integer getOrder() {
						return order;
					}
					@Override
					protected void onKeyUp(MotionEvent event) {
						new ShopDialog(activity, engine, paint);
						close();
					}
					
				};
				dialogModule.add(submitModule);
				
				Bitmap cancel = readBitMap("cancel_btn.png");
				BitmapModule cancelModule = new BitmapModule(cancel, type == 4||type==9 ?bgModule.x+150:bgModule.x+210, 160+bgModule.y, paint) {
					
					@Override
					public Integer getOrder() {
						return order;
					}
					@Override
					protected void onKeyUp(MotionEvent event) {
						close();
					}
				};
				dialogModule.add(cancelModule);
			}
			
		}
		
	}
	
}
