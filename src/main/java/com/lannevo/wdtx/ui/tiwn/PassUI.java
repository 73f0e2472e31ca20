/*
 * Builds a paged level-select screen for the type and level passed in objs. Passes are laid out in
 * pages of ten, five to a row, and each box is open or closed depending on the user's highest
 * cleared pass from RolePassDao, with up to three stars drawn under it. All pages sit side by
 * side, 1204 units apart, and each box adds the shared base_x to its first x on every init, so
 * changing base_x slides the whole grid. The field pid tracks the page in view and drives both the
 * page dots and which arrows are shown. Tapping an open box first calls downLoadQuestion, which
 * may offer to fetch more questions; otherwise it starts GameUI with that box's pass and star
 * count.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.app.ProgressDialog;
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
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.IntegralDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PassUI extends BaseUI{

	/**
	 * Passes per page (10); row_pass is boxes per row (5), and pass_num is the total for the
	 * chosen level.
	 */
	int 								page_pass;
	int 								row_pass;
	int 								pass_num;
	int 								page_num;
	/**
	 * Current page, 1-based; init clamps it to 1..page_num and the arrow buttons step it.
	 */
	public int							pid;
	/**
	 * Horizontal offset shared by every box; the arrows move it by one page width of 1204 so the
	 * grid scrolls as a unit.
	 */
	float								base_x;
	Bitmap 								box_open; 
	Bitmap 								box_close;
	SharedPreferences 					sp;
	/**
	 * Lets the single anonymous box class find its own pass id and star count through
	 * pass_star.get(this).
	 */
	HashMap<BitmapModule, PassProperty> pass_star;
	Bitmap 								star_light;
	Bitmap 								star_dark;
	boolean 							isOpen;
	/**
	 * Highest cleared pass id; boxes whose pass is at or below it use box_open and respond to
	 * taps.
	 */
	int 								user_pass_num;

	
	public PassUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type, int level) {
		super(activity, engine, paint, type, level);
	}


	@Override
	public void init(ArrayList<Module> uiModule) {
		base_x = 0;
		
		// objs carries type at index 0 and level at index 1; both choose the pass count and the
		// stored progress rows read below.
		int type = (Integer)objs[0];
		int level = (Integer)objs[1];
		
		// Level 1 has 15 passes, level 2 has 20, any other level 23.
		if(level == 1){
			pass_num = 15;
		}else if(level == 2){
			pass_num = 20;
		}else{
			pass_num = 23;
		}
		page_pass = 10;
		row_pass = 5;
		
		// Ceiling division: 23 passes gives 23 % 10 = 3 > 0, so 2 + 1 = 3 pages; 20 passes gives
		// exactly 2.
		page_num = pass_num % page_pass > 0 ? (pass_num / page_pass + 1) : pass_num / page_pass;
		
		if(pid < 1){
			pid = 1;
		}else if(pid > page_num){
			pid = page_num;
		}
		pass_star = new HashMap<BitmapModule, PassProperty>();
		
		Bitmap bg = this.readBitMap("new_bg.png");
		BitmapModule bg_module = new BitmapModule(bg,0,0,paint){

			@Override
			public int getWidth() {
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}

			
			// Paints one dot per page along y = 650, with the current page's dot drawn larger.
			@Override
			public void finish(Canvas canvas) {
				
				paint.setColor(Color.parseColor("#CC8F33"));
				
				for(int i=1;i<=page_num;i++){
					
					// Left start that centres the dots 35 apart: for 3 pages (1204 - 105) >> 1 =
					// 549, scaled by revise_x; the current page gets radius 13, others 10.
					float x = ((1204 - page_num*35) >> 1) * revise_x;
					
					canvas.drawCircle(x + (i-1)*35*revise_x, 650*revise_y,i==pid ? 13*revise_x : 10*revise_x, paint);
				}
				
				paint.reset();
			}
		
		};
		
		uiModule.add(bg_module);
		
		box_open = this.readBitMap("box_open.png");
		box_close = this.readBitMap("box_close.png");
		star_light = readBitMap("star_light.png");
		star_dark = readBitMap("star_dark.png");
		
		RolePassDao rpd = new RolePassDao(activity);
		user_pass_num = rpd.selectMaxPassID(UserInfo.userId, type, level);
		
		// This loop's pid is a local page index that shadows the field.
		for(int pid=1;pid<=page_num;pid++){
			int current_page_pass;
			
			// Full pages hold 10; the last gets the remainder, e.g. page 3 of 23 passes gets 23 -
			// 20 = 3.
			if(pass_num > page_pass * pid){
				current_page_pass = page_pass;
			}else{
				current_page_pass = pass_num - (pid - 1)*page_pass;
			}
			
			int row;
			
			// Rows are the ceiling of passes over 5, so 3 passes need 1 row and 10 need 2.
			if(current_page_pass % row_pass > 0){
				row = current_page_pass / row_pass + 1;
			}else{
				row = current_page_pass / row_pass;
			}
				
			for(int i=0;i<row;i++){
					
				int col;
				// Full rows hold 5 boxes; the last row gets what is left.
				if(current_page_pass > (i+1)*row_pass){
					col = row_pass;
				}else{
					col = current_page_pass - row_pass*i;
				}
				
				for(int j=0;j<col;j++){
					
					// Pass numbers run on across pages: page 2, row index 1, column index 2 gives
					// 10 + 5 + 2 + 1 = 18.
					final int pass = (pid-1)*page_pass + row_pass*i + j + 1;
					
					int star_num = rpd.selectStarNum(UserInfo.userId, type, level, pass);
					
					
					
					// Each page is offset by 1204; columns are 200 apart from x 150 and rows 250
					// apart from y 160.
					BitmapModule box= new BitmapModule(pass <= user_pass_num ? box_open : box_close,(pid-1)*1204 + 150+j*200,i*250+160,paint){
					
						float init_x;
						
						@Override
						public void firstInit() {
							// Keeps the laid-out x so init can rebuild x from base_x every frame
							// instead of adding to it.
							init_x = x;
						}


						@Override
						public void init(Canvas canvas) {
							adaptRect = null;
							this.x = base_x + init_x;
						}


						@Override
						protected void onKeyUp(MotionEvent event) {
							
							// Closed boxes ignore taps.
							if(bitmap == box_open){
								
								MusicPlayer.Play_yx(3);
								
								int type = (Integer) objs[0];
								int level = (Integer) objs[1];
								
								// A true result means DownLoadDialog has been opened, so the game
								// is not started.
								boolean is_down_question = downLoadQuestion(type, level);
								
								if(!is_down_question){
									PassProperty pass_property = pass_star.get(this);
									new GameUI(activity, engine, paint,type,level,pass_property.passId,pass_property.star_num);
								}
							}
						}

						
						@Override
						public void finish(Canvas canvas) {
							
							// Three star slots 35 apart from x + 12 at y + 124; with star_num 2
							// the first two are lit and the third dark.
							int star_num = pass_star.get(this).star_num;
							
							for(int i=0;i<3;i++){
								
								Bitmap b;
								
								if(i < star_num){
									b = star_light;
								}else{
									b = star_dark;
								}
								
								canvas.drawBitmap(b,null,createAdaptiveRect(b,x+12+i*35, y + 124),paint);
							}
							
						}


						@Override
						public void clear() {
							super.clear();
							this.recycleBitmap(box_open);
							this.recycleBitmap(box_close);
						}
						
					};
					
					uiModule.add(box);
					pass_star.put(box, new PassProperty(pass, star_num));
				}
			}
		}
		
		// The DAO is closed only after every box has read its star count.
		rpd.close();
		
		Bitmap left_void = readBitMap("left_0.png");
		
		// Shift binds looser than minus, so y is (768 - height) >> 1, centring the arrow
		// vertically.
		BitmapModule left = new BitmapModule(left_void,30,768-left_void.getHeight()>>1,paint){

			float init_x;
			
			@Override
			public void firstInit() {
				init_x = x;
			}

			@Override
			public void init(Canvas canvas) {
				// Shown only when an earlier page exists; otherwise parked at x = -10000, off
				// screen.
				if(pid > 1){
					this.x = init_x;
				}else{
					this.x = -10000;
				}
			}

			
			@Override
			protected void onKeyUp(MotionEvent event) {

				MusicPlayer.Play_yx(3);
				
				// pid changes first so the dots update, then base_x grows by 1204 in ten steps of
				// 120.4, 30 ms apart, sliding the earlier page into view over about 300 ms.
				pid--;
				
				float semi = 1204 / 10.0f;
				
				for(int i=0;i<10;i++){
					base_x += semi; 
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
					}
				}
				
			}


			
		};
		
		uiModule.add(left);
		
		Bitmap right_void = readBitMap("right_0.png");
		
		BitmapModule right = new BitmapModule(right_void,1204 - right_void.getWidth() - 30,768-right_void.getHeight()>>1,paint){

			float init_x;
			
			@Override
			public void firstInit() {
				init_x = x;
			}
			
			@Override
			public void init(Canvas canvas) {
				
				// Shown only when a later page exists.
				if(pid < page_num){
					this.x = init_x;
				}else{
					this.x = -10000;
				}
			}
			
			@Override
			protected void onKeyUp(MotionEvent event) {

				MusicPlayer.Play_yx(3);
				
				// Mirror of the left arrow: base_x drops by 1204 so the next page slides in from
				// the right.
				pid++;

				float semi = 1204 / 10.0f;
				
				for(int i=0;i<10;i++){
					base_x -= semi; 
					try {
						Thread.sleep(30);
					} catch (InterruptedException e) {
					}
				}
			
			}


			
		};
		
		uiModule.add(right);
		

		Bitmap shop = readBitMap("shop.png");
		BitmapModule Shop = new BitmapModule(shop, 5, 
				768 - shop.getHeight() - 5, paint) {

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
		uiModule.add(Shop);

		Bitmap jb = readBitMap("gold2.png");
		BitmapModule JB = new BitmapModule(jb, 150, 
				768 - jb.getHeight() - 5, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(JB);

		// Frames go d1 to d5 and back down to d2, so looping plays a back-and-forth pulse.
		Bitmap[] jbme = new Bitmap[8];
		jbme[0] = readBitMap("d1.png");
		jbme[1] = readBitMap("d2.png");
		jbme[2] = readBitMap("d3.png");
		jbme[3] = readBitMap("d4.png");
		jbme[4] = readBitMap("d5.png");
		jbme[5] = readBitMap("d4.png");
		jbme[6] = readBitMap("d3.png");
		jbme[7] = readBitMap("d2.png");
		AnimationModule JBME = new AnimationModule(jbme, 160, 
				768 - jbme[0].getHeight() - 80, 150, true, paint) {
			long time = 0;

			public void init(Canvas canvas) {
				// With time starting at 0, the first frame loops and stamps time; the next 3000 ms
				// stay still, then it loops until 5000 ms have passed and time is stamped again,
				// giving roughly 3 s still and 2 s moving.
				if ((time + 3000) < System.currentTimeMillis()) {
					isLoop = true;
					if ((time + 5000) < System.currentTimeMillis()) {
						time = System.currentTimeMillis();
					}
				} else {
					isLoop = false;
				}
			}

			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(JBME);
		
		Bitmap back = readBitMap("return.png");
		BitmapModule Return = new BitmapModule(back, 1204- back.getWidth() - 5, 
				768 - back.getHeight() - 5, paint) {
			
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
		uiModule.add(Return);
	}
	
	
	/**
	 * Only the star bitmaps are recycled here; box_open and box_close are just dropped, because
	 * the boxes' own clear recycles them.
	 */
	@Override
	public void clear() {
		
		super.clear();
		
		box_open = null;
		box_close = null;
		star_light.recycle();
		star_light = null;
		star_dark.recycle();
		star_dark = null;
		sp = null;
		
		pass_star.clear();
		pass_star = null;
	}
	
	/**
	 * Pass id and star count kept for each box in pass_star.
	 */
	class PassProperty implements Serializable{
		
		private static final long serialVersionUID = -5818047546823833570L;

		public int passId;
		public int star_num;
		
		public PassProperty(int passId,int star_num){
			this.passId = passId;
			this.star_num = star_num;
		}
	}
	
	/**
	 * Returns true only when it has opened DownLoadDialog. Level 1 always returns false; for other
	 * levels, the count from getSurplusCount must reach 10 for level 2 or 15 otherwise, so level 3
	 * with 12 left opens the dialog. Being static, it uses the activity, engine and paint held by
	 * StartActivity.
	 */
	public static boolean downLoadQuestion(int type,int level){
		
		boolean result = false;
		
		if(level != 1){
		
			QuestionDao qd = new QuestionDao(StartActivity.activity);
			int surplus_Question_count = qd.getSurplusCount(type, level);
			qd.close();
			
			int min_count;
			if(level == 1){
				min_count = 5;
			}else if(level == 2){
				min_count = 10;
			}else{
				min_count = 15;
			}
			
			
			if(surplus_Question_count < min_count){
				new DownLoadDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, type, level);
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Asks whether to fetch new questions for its type and level; confirming starts a download and
	 * cancelling just closes it.
	 */
	static class DownLoadDialog extends BaseDialog{

		int type;
		int level;
		ProgressDialog pd;
		
		public DownLoadDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, int type, int level) {
			super(activity, engine, paint, true);
			this.type = type;
			this.level = level;
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			
			Bitmap bg = readBitMap("room_msg_bg.png");
			
			// Centred in the 1204 by 768 design space.
			BitmapModule Bg = new BitmapModule(bg, 
					(1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint){
				@Override
				public Integer getOrder() {
					return order;
				}
				@Override
				public void finish(Canvas canvas) {
					paint.setTextSize(30 * revise_x);
					canvas.drawText("本类型题库答完啦，是否从服务器更新题目？",(x + 20) * revise_x, (y + 50)
							* revise_y, paint);
					paint.reset();
				}

			};
			dialogModule.add(Bg);

			Bitmap sure = readBitMap("room_sure.png");
			// Both buttons sit 90 below the panel top, measured from its right edge: confirm 360
			// in, cancel 180 in.
			BitmapModule Sure = new BitmapModule(sure, 
					(Bg.x + Bg.bitmap.getWidth()) - 360, Bg.y + 90, paint) {


				@Override
				protected void onKeyUp(MotionEvent event) {
					
					MusicPlayer.Play_yx(3);
					
					// The progress dialog is shown before this dialog closes and is handed to the
					// download call, so the user sees activity while the fetch runs.
					pd = new ProgressDialog(activity);
					pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					pd.setTitle("问答天下");
					pd.setMessage("题库更新中...");
					pd.setCancelable(true);
					pd.show();
					DownLoadDialog.this.close();
					
					// The fetch runs off the calling thread; an IOException shows the failure
					// banner instead of the success one, and pd is dismissed in both cases.
					new Thread(new Runnable(){

						@Override
						public void run() {
							
							try {
								QuestionProtocol qp = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.62/question/question.do"));
								qp.downLoadQuestion(type, level,pd);
								new BannerDialog(activity, engine, paint, "更新完成。", 5000, BannerDialog.CENTER);
							} catch (IOException e) {
								new BannerDialog(activity, engine, paint, "更新失败，请检查网络。", 5000, BannerDialog.CENTER);
							}
							
							pd.dismiss();
						}
						
					}).start();

				}

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(Sure);

			Bitmap cancel = readBitMap("room_cancel.png");
			BitmapModule Cancel = new BitmapModule(cancel, 
					(Bg.x + Bg.bitmap.getWidth()) - 180, Bg.y + 90, paint) {


				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					DownLoadDialog.this.close();
				}

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(Cancel);
		}
		
	}
}
