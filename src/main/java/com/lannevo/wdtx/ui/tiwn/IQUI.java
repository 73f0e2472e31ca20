/*
 * Runs a timed multiple-choice IQ quiz screen. init loads the question list once from IQDao, then
 * registers modules for the question, four answer options, a progress counter, an end banner, the
 * avatar with a running animation, and a back button. The modules share the outer fields: the
 * background module sets type and ticks sc_time down once a second, and option taps call
 * nextQuestion, which scores by remaining time and advances index. After the last question, isOver
 * makes the end banner open loadDialog, which a few frames later opens the result dialog with the
 * truncated score.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.IQDao;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.UserInfo;

import java.util.ArrayList;

public class IQUI extends BaseUI {
	/**
	 * Filled once in init; every drawing module reads Iqlist.get(index), so the list must hold at
	 * least one question.
	 */
	ArrayList<QuestionBank> Iqlist;
	Bitmap[] iqAnswer;
	/**
	 * Per-question limit in seconds; nextQuestion resets sc_time to it for each new question.
	 */
	float Each_qTime;
	/**
	 * Besides driving the one-second timer, this is the reference for the 70 ms tap guard in the
	 * option modules, so it moves on every timer tick as well as on each new question.
	 */
	long time; // 计时起点
	int sc_time; // 剩余时间

	int index; // 题库索引
	/**
	 * Each flag is true only while a finger is down on that option, and shows as its highlight; a
	 * drag over 5 px, any release, or a touch on the background clears it.
	 */
	boolean isSelect_A; // 选中答案的判断
	boolean isSelect_B;
	boolean isSelect_C;
	boolean isSelect_D;
	boolean isOpen;
	SharedPreferences sp;
	
	/**
	 * Sum of per-question points; LowScore is added once when the last question is answered.
	 */
	float score;
	int LowScore;
	
	Bitmap[] iqAnswerAn;
	Bitmap IQquestion_bg,overBmp;
	
	Bitmap[] gameing_mm;
	/**
	 * Set when the end banner hands over to loadDialog; stops the runner animation in the avatar
	 * module.
	 */
	boolean isStop;
	int anim_i;
	long anim_time;
	
	/**
	 * True from the last answer until the end banner has shown for 500 ms; while set, nextQuestion
	 * ignores further answers.
	 */
	boolean isOver;
	long overTime;
	
	Bitmap head;
	int type;
	/**
	 * Shared by all four options: the y of the latest press, used by their drag check.
	 */
	int down_y;
	
	Bitmap musicUp,musicDown;
	
	public IQUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	@Override
	public void init(final ArrayList<Module> uiModule) {
		// The DAO is closed as soon as the list is read; later code uses only the list.
		IQDao dao=new IQDao(activity);
		this.Iqlist=dao.getIQTest();
		dao.close();
		anim_time=0;
		index=0;
		score=0;
		LowScore=50;
		isOver=false;
		time = System.currentTimeMillis();
		
		// Eight animation frames, cycled by the avatar module during the quiz and by loadDialog's
		// animation afterwards.
		gameing_mm=new Bitmap[]{
				readBitMap("1-1.png"),
				readBitMap("1-2.png"),
				readBitMap("1-3.png"),
				readBitMap("1-4.png"),
				readBitMap("1-5.png"),
				readBitMap("1-6.png"),
				readBitMap("1-7.png"),
				readBitMap("1-8.png")
		};
		
		isStop=false;
		IQquestion_bg = readBitMap("IQquestion_bg.png");//题目背景 
		iqAnswer = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			iqAnswer[i] = readBitMap("IQ" + i + ".png");
		}//答案背景
		
		iqAnswerAn = new Bitmap[4];
		for (int i = 0; i < 4; i++) {
			iqAnswerAn[i] = readBitMap("iqhei"+i + ".png");
		}//答案被选中
		
		isSelect_A = false;
		isSelect_B = false;
		isSelect_C = false;
		isSelect_D = false;
		Each_qTime = 40; // 时限初始化
		sc_time = (int) Each_qTime;
		
		//底色
		final Bitmap bg = readBitMap("new_bg.png");
		// Full-screen background that also draws the current question and runs the countdown,
		// since its finish is called every frame.
		BitmapModule bgModule = new BitmapModule(bg, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				// Releasing or dragging anywhere on the background drops every option highlight.
				isSelect_A = false;
				isSelect_B = false;
				isSelect_C = false;
				isSelect_D = false;
				super.onKeyUp(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				isSelect_A = false;
				isSelect_B = false;
				isSelect_C = false;
				isSelect_D = false;
				super.onMove(event);
			}

			Rect rect_qus;
			Rect text_bg_rect;

			@Override
			public int getWidth() {
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}
			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				// The frame rect is built once and kept until clear.
				text_bg_rect = text_bg_rect == null ? createAdaptiveRect(IQquestion_bg,270-40, 350-250) : text_bg_rect;//题目背景
				canvas.drawBitmap(IQquestion_bg, null, text_bg_rect, paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(38 * revise_x);
				paint.setAntiAlias(true);
				// type is stored in the outer field so the option modules draw text (1) or images
				// (anything else) for the same question.
				type = Iqlist.get(index).getType();
				if (type == 1) {
					int strLen = Iqlist.get(index).getQuestion()
							.length();
					// Text questions wrap at 19 characters per line.
					int rowWord = 19;
					lineFeed(canvas, strLen, Iqlist.get(index).getQuestion(),270-2,220-50,rowWord);
				} else {
					// Image questions hold text, then the marker "iq_", then the image name; the
					// image is loaded as "iq_" plus the part after the marker.
					String[] str = Iqlist.get(index).getQuestion()
							.split("iq_");
					if(str.length>=2){
						Bitmap bmp = readBitMap("iq_" + str[1]);
						if (bmp != null) {
							int bmpWide = bmp.getWidth();
							int bmpHeight = bmp.getHeight();
							// Tall images (270 px or more) sit to the right, so the text wraps
							// narrowly at 8 characters; medium images shift 30 px further right
							// when narrower than 270 px; short images go below text wrapped at 20
							// characters.
							if (bmpHeight >= 270) {//较大的题目布局
								lineFeed(canvas, str[0].length(), str[0],270,220-50,8);
								rect_qus = rect_qus == null ? createAdaptiveRect(bmp,x + 412 + 248.0f, y + 150 - 50) : rect_qus;
							} else if (bmpHeight >= 150 && bmpHeight < 270) { //270>图片高度>=150
								lineFeed(canvas, str[0].length(), str[0],270,220-50,8);
								if (bmpWide >= 270) {
									rect_qus = rect_qus == null ? createAdaptiveRect(bmp, x + 412 + 248.0f, y+ 165 - 50) : rect_qus;
								} else {
									rect_qus = rect_qus == null ? createAdaptiveRect(bmp, x + 412 + 278.0f,y + 165 - 50) : rect_qus;
								}
							} else { //图片高度<150
								lineFeed(canvas, str[0].length(), str[0],270,220-50,20);
								 rect_qus= rect_qus == null ? createAdaptiveRect(bmp,x + 300.0f,y + 318 - 50) : rect_qus;
							}
							canvas.drawBitmap(bmp, null,rect_qus, paint);
							// The image is loaded and recycled on every frame, and rect_qus is
							// cleared so its rect is rebuilt from each frame's bitmap.
							bmp.recycle();
							rect_qus=null;
						}
					}else{
						// No "iq_" marker: the whole string is drawn as wrapped text.
						lineFeed(canvas, str[0].length(), str[0],270,220-50,20);
					}
				}
				paint.reset();
				// 题目计时器
				if (sc_time > 0 && time + 1000 < System.currentTimeMillis()) {
					time = System.currentTimeMillis();
					sc_time--;
				}
				super.finish(canvas);
			}

			@Override
			public void clear() {
				// Cached rects are dropped so they are rebuilt on the next draw.
				text_bg_rect = null;
				rect_qus = null;
				super.clear();
			}
		};
		uiModule.add(bgModule);

		//选项A
		BitmapModule A_Module = new BitmapModule(iqAnswer[0], 230, 435,
				paint) {
			Rect rect_A;
			// The highlight rect is sized from the pressed-state bitmap at this module's own
			// position.
			Rect rect_aBg=createAdaptiveRect(iqAnswerAn[0], x, y);//选项背景
			@Override
			protected void onKeyDown(MotionEvent event) {
				isSelect_A = true;
				// The press position is kept so onMove can tell a tap from a scroll.
				down_y = (int) event.getY();
				super.onKeyDown(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				int move_y = (int) event.getY();
				double distanceY = Math.abs(move_y - down_y);
				// A vertical movement of more than 5 px cancels the highlight; the later release
				// still submits the answer.
				if (distanceY > 5) {
					isSelect_A = false;
				}
				super.onMove(event);
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				isSelect_A = false;
				isSelect_B = false;
				isSelect_C = false;
				isSelect_D = false;
				// A release within 70 ms of the last timer tick or question change is ignored, so
				// one tap cannot answer two questions in a row.
				if (System.currentTimeMillis() - time >= 70) {
					// 单个选项点击间隔
					MusicPlayer.Play_yx(3);
					nextQuestion("A");
				}
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setTextSize(32 * revise_x); // 选项
				paint.setAntiAlias(true);
				if (isSelect_A) {
					canvas.drawBitmap(iqAnswerAn[0], null,rect_aBg, paint);
				}
				if (type == 1) {
					// Text option box: left 295, top 435, with the option background's size, used
					// by drawRect to place the text.
					int[] posion={295, 435,iqAnswer[0].getWidth(),iqAnswer[0].getHeight()};
					drawRect(canvas,Iqlist.get(index).getOptionA(),posion,4);
				} else {
					// Image options name a bitmap that is loaded and recycled each frame; the rect
					// is sized from the first such bitmap and kept until clear.
					Bitmap ans_bmp = readBitMap(Iqlist.get(index).getOptionA());
					rect_A= rect_A == null ? createAdaptiveRect(ans_bmp, 298.0f, 447.0f) : rect_A;
					canvas.drawBitmap(ans_bmp, null,rect_A, paint);
					ans_bmp.recycle();
				}
				paint.reset();
				super.finish(canvas);
			}

			@Override
			public void clear() {
				rect_A = null;
				rect_aBg=null;
				super.clear();
			}
		};
		uiModule.add(A_Module);

		// 选项B
		BitmapModule B_Module = new BitmapModule(iqAnswer[1], 480, 435,
				paint) {
			Rect rect_B;
			Rect rect_bBg=createAdaptiveRect(iqAnswerAn[1], x, y);//选项背景
			@Override
			protected void onKeyDown(MotionEvent event) {
				isSelect_B = true;
				down_y = (int) event.getY();
				super.onKeyDown(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				int move_y = (int) event.getY();
				double distanceY = Math.abs(move_y - down_y);
				if (distanceY > 5) {
					isSelect_B = false;
				}
				super.onMove(event);
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				isSelect_A = false;
				isSelect_B = false;
				isSelect_C = false;
				isSelect_D = false;
				if (System.currentTimeMillis() - time >= 70) {	// 单个选项点击间隔
					MusicPlayer.Play_yx(3);
					nextQuestion("B");
				}
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setTextSize(32 * revise_x); // 选项
				paint.setAntiAlias(true);
				if (isSelect_B) {
					canvas.drawBitmap(iqAnswerAn[1],
							null, rect_bBg, paint);
				}
				if (type == 1) {
					int[] posion={505,435,iqAnswer[0].getWidth(),iqAnswer[0].getHeight()};
					drawRect(canvas,Iqlist.get(index).getOptionB(),posion,4);
				} else {
					Bitmap ans_bmp = readBitMap(Iqlist.get(index).getOptionB());
					rect_B = rect_B == null ? createAdaptiveRect(ans_bmp, 502.0f, 447.0f) : rect_B;
					canvas.drawBitmap(ans_bmp, null,rect_B, paint);
					ans_bmp.recycle();
				}
				paint.reset();
				super.finish(canvas);
			}

			@Override
			public void clear() {
				rect_B = null;
				rect_bBg=null;
				super.clear();
			}
		};
		uiModule.add(B_Module);
	
		// 选项C
		BitmapModule C_Module = new BitmapModule(iqAnswer[2], 230, 595,
				paint) {
			Rect rect_C;
			Rect rect_cBg=createAdaptiveRect(iqAnswerAn[2], x, y);//选项背景
			@Override
			protected void onKeyDown(MotionEvent event) {
				// An empty option C means the question has fewer options, so the press is neither
				// highlighted nor recorded.
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionC())) {
					
					isSelect_C = true;
					down_y = (int) event.getY();
				}
				super.onKeyDown(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				int move_y = (int) event.getY();
				double distanceY = Math.abs(move_y - down_y);
				if (distanceY > 5) {
					isSelect_C = false;
				}
				super.onMove(event);
			}

			@Override
			public void init(Canvas canvas) {
				// Hides this option's base bitmap when the question has no option C; only an
				// exactly empty string counts as missing.
				if (""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionC())) {
					paint.setAlpha(0);
				}
				super.init(canvas);
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionC())) {
					isSelect_A = false;
					isSelect_B = false;
					isSelect_C = false;
					isSelect_D = false;
					if (System.currentTimeMillis() - time >= 70) {	// 单个选项点击间隔
						MusicPlayer.Play_yx(3);
						nextQuestion("C");
					}
				}

			}

			@Override
			public void finish(Canvas canvas) {
				// Nothing is drawn for an empty option, though paint is still reset before the
				// base drawing.
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionC())) {
					paint.setTextSize(32 * revise_x); // 选项
					paint.setAntiAlias(true);
					if (isSelect_C) {
						canvas.drawBitmap(iqAnswerAn[2],
								null, rect_cBg, paint);
					}
					if (type == 1) {
						int[] posion={295, 595,iqAnswer[0].getWidth(),iqAnswer[0].getHeight()};
						drawRect(canvas,Iqlist.get(index).getOptionC(),posion,4);
					} else {
						Bitmap ans_bmp = readBitMap(Iqlist.get(index)
								.getOptionC());
						rect_C = rect_C == null ? createAdaptiveRect(ans_bmp, 298.0f, 607.0f) : rect_C;
						canvas.drawBitmap(ans_bmp, null,rect_C, paint);
						ans_bmp.recycle();
					}
				}
				paint.reset();
				super.finish(canvas);
			}

			@Override
			public void clear() {
				rect_C = null;
				rect_cBg=null;
				super.clear();
			}
		};
		uiModule.add(C_Module);

		// 选项D
		BitmapModule D_Module = new BitmapModule(iqAnswer[3], 480, 595,
				paint) {
			Rect rect_D;
			Rect rect_dBg=createAdaptiveRect(iqAnswerAn[3], x, y);//选项背景
			@Override
			protected void onKeyDown(MotionEvent event) {
				// Option D follows the same empty-option rule as C, at the bottom-right slot.
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionD())) {
					isSelect_D = true;
					down_y = (int) event.getY();
				}
				super.onKeyDown(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				int move_y = (int) event.getY();
				double distanceY = Math.abs(move_y - down_y);
				if (distanceY > 5) {
					isSelect_D = false;
				}
				super.onMove(event);
			}

			@Override
			public void init(Canvas canvas) {
				if (""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionD())) {
					paint.setAlpha(0);
				}
				super.init(canvas);
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionD())) {
					isSelect_A = false;
					isSelect_B = false;
					isSelect_C = false;
					isSelect_D = false;
					if (System.currentTimeMillis() - time >= 70) {
						MusicPlayer.Play_yx(3);
						nextQuestion("D");
					}
				}
			}

			@Override
			public void finish(Canvas canvas) {
				if (!""
						.equalsIgnoreCase(Iqlist.get(index)
								.getOptionD())) {
					paint.setTextSize(32 * revise_x); // 选项
					paint.setAntiAlias(true);
					if (isSelect_D) {
						canvas.drawBitmap(iqAnswerAn[3],
								null, rect_dBg, paint);
					}
					if (type == 1) {
						int[] posion={505,595,iqAnswer[0].getWidth(),iqAnswer[0].getHeight()};
						drawRect(canvas,Iqlist.get(index).getOptionD(),posion,4);
					} else {
						Bitmap ans_bmp = readBitMap(Iqlist.get(index)
								.getOptionD());
						rect_D = rect_D == null ? createAdaptiveRect(ans_bmp, 502.0f, 607.0f) : rect_D;
						canvas.drawBitmap(ans_bmp, null,	rect_D, paint);
						ans_bmp.recycle();
					}
				}
				paint.reset();
				super.finish(canvas);
			}

			@Override
			public void clear() {
				rect_D = null;
				rect_dBg=null;
				super.clear();
			}
		};
		uiModule.add(D_Module);
		
		//题目类型
		Bitmap stypebmp=readBitMap("IQText.png");
		// Draws the progress as current/total; after the last answer index is stepped back, so it
		// then shows total/total.
		BitmapModule stype_Module=new BitmapModule(stypebmp, 475,120, paint) {
			@Override
			public void finish(Canvas canvas) {
				paint.setTextSize(30 * revise_x);
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				canvas.drawText(
						(index + 1) + "/" + Iqlist.size(),
						915 * revise_x, 96 * revise_y,
						paint);
				paint.reset();
				super.finish(canvas);
			}
		};
		uiModule.add(stype_Module);
		
		//结束提示
		overBmp=readBitMap("answer_over.png");
		// The subtraction binds before the shift, so this is (1204 - width) / 2 - 35, centering
		// the banner horizontally and then nudging it left.
		BitmapModule over_Module=new BitmapModule(overBmp, (1204-overBmp.getWidth()>>1)-35, (768-overBmp.getHeight()>>1)+20, paint) {
			@Override
			public void init(Canvas canvas) {
				if(isOver){
					paint.setAlpha(255);
				}else{
					paint.setAlpha(0);
				}
				super.init(canvas);
			}
			@Override
			public void finish(Canvas canvas) {
				// Fires once: isOver is cleared in the same step that opens loadDialog, 500 ms
				// after the last answer.
				if(isOver && System.currentTimeMillis() - overTime >= 500){
					isOver=false;
					new loadDialog(activity, engine, paint);
					isStop=true;
				}
				paint.setAlpha(255);
				super.finish(canvas);
			}
		};
		uiModule.add(over_Module);
		
		//头像
		Bitmap head_bg=readBitMap("head_bg.png");
		head=readBitMap("gameing_winHead"+UserInfo.headPicture()+".png");
		BitmapModule headModule = new BitmapModule(head_bg, 5, 5, paint) {
			Rect head_rect;
			Rect animRect;
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new UserInfoDialog(activity, engine, paint);
				super.onKeyUp(event);
			}
			@Override
			public void finish(Canvas canvas) {
				// Avatar rect at (3, 18), 110 by 110 in design units.
				head_rect= head_rect == null ? createAdaptiveRect(3, 18, 110, 110) : head_rect;
				canvas.save();
				// The canvas is first clipped by an empty path, then the clip is replaced with a
				// circle of radius 45 centred at (65, 65), so the avatar draws as a disc; restore
				// undoes the clip.
				Path path = new Path();
				path.reset();
				canvas.clipPath(path);
				path.addCircle(revise_x*65, revise_y*65, revise_x*45,
						Path.Direction.CCW);
				canvas.clipPath(path, Region.Op.REPLACE);
				canvas.drawBitmap(head, null,head_rect, paint);
				canvas.restore();
				//昵称
				if(UserInfo.nickName!=null){
					paint.setColor(Color.WHITE);
					paint.setTextSize(30*revise_y);
					canvas.drawText(UserInfo.nickName, (x+3+12)*revise_x, revise_y*(87+18)+paint.getTextSize(), paint);
				}
				paint.reset();

				//闯关动画
				if(!isStop){
					// Advances one frame when more than 150 ms have passed; the index wraps to 0
					// on reaching 7, so this loop shows frames 0 to 6.
					animRect=animRect==null?createAdaptiveRect(gameing_mm[0], 600, 180):animRect;
					canvas.drawBitmap(gameing_mm[anim_i], null, animRect, paint);
					long current=System.currentTimeMillis();
					if(anim_time+150<current){
						anim_time=current;
						anim_i++;
						if(anim_i>=7){
							anim_i=0;
						}
					}
				}
			}
			@Override
			public void clear() {
				head_rect=null;
				animRect=null;
				super.clear();
			}
		};
		uiModule.add(headModule);
		
		Bitmap back=readBitMap("return.png");
		// Bottom-right corner with a 5 px margin.
		BitmapModule backModule=new BitmapModule(back, 1204-back.getWidth()-5, 768 - back.getHeight()-5, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new BackSureDialog(activity, engine, paint);
			}
		};
		uiModule.add(backModule);
	}
	

	@Override
	public void clear() {
		// Recycles the bitmaps init kept in fields, after the base class has cleared its modules.
		super.clear();
		IQquestion_bg.recycle();
		head.recycle();
		overBmp.recycle();
		for(int i=0;i<gameing_mm.length;i++){
			gameing_mm[i].recycle();
		}
		for (int i = 0; i < iqAnswer.length; i++) {
			iqAnswer[i].recycle();
		}
		for (int i = 0; i < 4; i++) {
			iqAnswerAn[i].recycle();
		}
	}

	public void nextQuestion(String answerItem) {
		// Answers are ignored once the quiz is over, so repeat taps on the last question add
		// nothing.
		if (index < Iqlist.size() && !isOver) {
			if (answerItem.equalsIgnoreCase(Iqlist.get(index).getAnswer())) {
				
				// 判断答题用时
				if (sc_time > 30) {
					score += 3.84;// 极速
				} else if (sc_time <= 30 && sc_time > 10) {
					// The falloff starts at 30 seconds left: at 30 it gives 3.84, at 20 it gives
					// 3.84 - 10 * 0.092 = 2.92, and towards 10 it nears the 2 of a late answer.
					score += (float) (3.84 - ((40 - sc_time) - 10) * 0.092);// 比较快
				} else {
					score += 2;// 时间用完
					
				}
			}
			// After the last question, index is stepped back so drawing stays in range, and
			// sc_time is set to -1 to stop the countdown. For example, 10 fast correct answers
			// give 10 × 3.84 + 50 = 88.4.
			index++;
			sc_time = (int) Each_qTime;
			if (index >= Iqlist.size()) {
				index--;
				sc_time = -1;
				score+=LowScore;
				overTime=System.currentTimeMillis();
				isOver=true;
			}
			// Restarting time here gives the new question a full first second and restarts the 70
			// ms tap guard.
			time = System.currentTimeMillis();
		}
	}

	public void drawRect(Canvas canvas,String str,int[] posion,int WordCount){
		// Strings of 1 to 4 characters are drawn on one line, vertically centred in the box, with
		// the left offset shrinking as the string grows (+40, +23, +8, -5). Longer ones are
		// wrapped by lineFeed at WordCount per line; an empty string draws nothing.
		int len=str.length();
		if(len==1){
			canvas.drawText(str,(posion[0]+25+15)*revise_x, (posion[1]+posion[3]/2+5) * revise_y,paint);
		}else if(len==2){
			canvas.drawText(str,(posion[0]+25-2)*revise_x, (posion[1]+posion[3]/2+5) * revise_y,paint);
		}else if(len==3){
			canvas.drawText(str,(posion[0]+25-17)*revise_x, (posion[1]+posion[3]/2+5) * revise_y,paint);
		}else if(len==4){
			canvas.drawText(str,(posion[0]+25-30)*revise_x, (posion[1]+posion[3]/2+5) * revise_y,paint);
		}else if(len>4 && len<=8){
			// With WordCount 4, "ABCDEF" becomes "ABCD" and "EF"; strings over 8 characters start
			// 17 px higher to fit more lines.
			lineFeed(canvas,len,str.trim(),posion[0],posion[1]+15,WordCount);
		}else if(len>8){
			lineFeed(canvas,len,str.trim(),posion[0],posion[1]-2,WordCount);
		}
	}
	public void lineFeed(Canvas canvas,int len,String str,int x,int y,int lineCount){
		// c counts punctuation marks pulled onto the end of the previous line, so every later line
		// starts c characters further on; len must not exceed the string's length.
		int row=0;//到第几行
		int c=0;//并入行尾的标点数
		int num=lineCount;//每行字数
		int lineSpace=45;//行间距
		// Strings of 80 or more characters use a tighter 35 px line spacing.
		if(len>=80){
			lineSpace=35;
		}
		while(row*lineCount+c<len){
			String text=str.substring(row*num+c,row*num+c+num<len?row*num+c+num:len);
			
			row++;
			if(row*num+c<len){
				// If the next line would start with one of the listed punctuation marks, it is
				// appended here instead. For example, "abcde,fgh" at 5 per line draws "abcde,"
				// then "fgh".
				String ischar=str.substring(row*num+c,row*num+c+1);
				if(ischar.matches("\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")){// 标点不放在行首
					text+=str.substring(row*num+c,row*num+c+1);
					c++;
				}
			}
			// The first line is drawn one line-space below y, each later one a further line-space
			// down.
			canvas.drawText(text, x*revise_x,(y+row*lineSpace) * revise_y,paint);
		}
	}
	
	/**
	 * Short popup showing one of three images, chosen by the type constant read from object[0] in
	 * init, and closing itself after 1.5 s.
	 */
	class MutualDialog extends BaseDialog{
		public static final int TYPE_GOOD=1;
		public static final int TYPE_BAD=2;
		public static final int TYPE_COLLECT=3;
		long MutualDialogTime;

		public MutualDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, int type) {
			super(activity, engine, paint, false, type);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... object) {
			MutualDialogTime=System.currentTimeMillis();
			Bitmap bitmap=null;
			int type=(Integer)object[0];
			// The module is sized from the bitmap, so the type must be one of the three constants.
			switch(type){
			case TYPE_GOOD:
				bitmap = readBitMap("question_good.png");
				break;
			case TYPE_BAD:
				bitmap = readBitMap("question_bad.png");
				break;
			case TYPE_COLLECT:
				bitmap = readBitMap("question_collect.png");
				break;
			}
			BitmapModule module=new BitmapModule(bitmap, (1204-bitmap.getWidth())>>1, (768-bitmap.getHeight())>>1, paint) {
				@Override
				public void finish(Canvas canvas) {
					if(MutualDialogTime+1500<System.currentTimeMillis()){
						MutualDialog.this.close();
					}
				}
				@Override
				public Integer getOrder() {
					// Returning the dialog's order keeps the image layered with its dialog.
					return MutualDialog.this.order;
				}
			};
			dialogModule.add(module);
		}
		
	}
	
	/**
	 * "Analysing results" popup shown after the quiz; it counts frames, not milliseconds, before
	 * handing over to the result dialog.
	 */
	class loadDialog extends BaseDialog {
		int loadDialogTime;
		public loadDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint) {
			super(activity, engine, paint, true);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			loadDialogTime = 0;
			Bitmap bg = readBitMap("guide_bg.png");
			BitmapModule bgModule = new BitmapModule(bg, (1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1,
					paint) {
				@Override
				public Integer getOrder() {
					return loadDialog.this.order;
				}
				@Override
				public void finish(Canvas canvas) {
					paint.setColor(Color.WHITE);
					paint.setTextSize(55 * loadDialog.this.revise_x);
					canvas.drawText("测试结果正在分析中，",(x + 50) * loadDialog.this.revise_x, (y+ 150) * loadDialog.this.revise_y,paint);
					canvas.drawText("请耐心等待...", (x + 50) * loadDialog.this.revise_x,(y + 250) * loadDialog.this.revise_y, paint);
					paint.reset();
					
					loadDialogTime++;
					// On the ninth finish call the dialog closes and opens IQresultDialog with the
					// score truncated to int, so 88.4 becomes 88.
					if (loadDialogTime > 8) {
						loadDialog.this.close();
						new IQresultDialog(loadDialog.this.activity,loadDialog.this.engine,(int)score,paint);
					}
				}
			};
			dialogModule.add(bgModule);
			// Plays all eight quiz frames at 150 ms each, placed above the centred panel.
			AnimationModule animModule = new AnimationModule(gameing_mm,
					bgModule.x + 200 + 70, bgModule.y - 150, 150, true, paint) {
				@Override
				public Integer getOrder() {
					return loadDialog.this.order;
				}
				@Override
				public void clear() {
					coords=null;
					adaptRect=null;
				}
			};
			dialogModule.add(animModule);
		}
	}
}
