/*
 * Runs a timed fifteen-question reaction quiz on a canvas, using two screens that replace each
 * other. The outer dialog shows a gesture picture with three options, and the inner ColorDialog
 * shows a colour/text image with four options. Each screen builds anonymous BitmapModule and
 * RectModule subclasses: their finish hooks draw and count seconds, and their onKeyDown handlers
 * score into BrainTesterUI counters. Question state sits in static fields, so it survives when one
 * screen closes and builds the other. A tap locks input, and 500 ms later the left panel's init
 * calls getTopic, which draws the next question or ends the quiz.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;
import java.util.Random;

/**
 * Gesture screen; its instance fields also serve the inner ColorDialog, which reads and reassigns
 * them through the enclosing instance.
 */
public class ReactionDialog extends BaseDialog {

	/* 判断题目正误 */
	static int judgeIndex;
	/* 选择项 */
	static int optionsIndex;
	/* 判断对错 */
	Bitmap[] judgeBmp;
	/* 选择项 */
	Bitmap[] itemBmp;
	/* 用作要显示的剪刀石头布 */
	Bitmap tempBmp;
	/* 剪刀、石头、布三个单独的图片 */
	Bitmap shitouBmp, jiandaoBmp, buBmp;
	/* 题目数字图片 */
	Bitmap[] rightNum;
	/**
	 * Number of the question now shown, raised by getTopic before each question; drawing clamps it
	 * to 15, and it goes back to 0 when the quiz ends or the player leaves.
	 */
	static int currentTopicCount = 0;
	/**
	 * Only drawn, as the right-hand number of the counter; the end check in getTopic compares
	 * against the literal 15, so changing this field alone changes only the display.
	 */
	int totalTopicCount = 15;

	/* 是否刚进入答题；为真时第一题固定为看手势选择 */
	static boolean isFirst = true;
	/* 第一轮:随机出现的手势 */
	static int gesture;
	/* 正确选项（第二轮为随机出现的颜色） */
	static int answer;
	/* 第二轮:随机出现的颜义 */
	static int text;
	/* 上次计秒的时间点 */
	static long time;
	/* 单题时间 */
	static int sc_time;

	/**
	 * Set by the first option tap and cleared only by interval when the next question appears, so
	 * each question takes at most one answer.
	 */
	boolean isTouch;
	/**
	 * True from an answering tap until interval loads the next question; both init methods reset
	 * it so a newly built screen starts without a pending delay.
	 */
	boolean isInterval;
	/* 点击时间，用于延时出下一题 */
	long intervalTime;
	/* 随机第一轮或者第二轮 */
	static int topicType;
	/**
	 * True only while a finger is down on an option; it drives the pressed highlight and has no
	 * effect on scoring.
	 */
	boolean isClick;
	SharedPreferences sp;
	boolean isOpen;

	public ReactionDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean isLock) {
		super(activity, engine, paint, isLock);
	}

	/**
	 * Loads the bitmaps and adds every module of the gesture screen to dialogModule. Only on the
	 * first entry of a run does it start the clock and draw a question, and because isFirst is
	 * still true inside that getTopic call, the opening question is always a gesture one.
	 */
	@Override
	public void init(final ArrayList<com.lannevo.game.frame.view.Module> dialogModule, Object... objs) {

		// 重置答题后的延时状态
		isInterval = false;
		// 进入游戏界面，重新出题
		if (isFirst) {
			// time is the moment the last second was counted; the background module compares
			// against it to advance sc_time.
			time = System.currentTimeMillis();
			sc_time = 0;
			getTopic();

			isFirst = false;
		}

		judgeBmp = new Bitmap[2];
		for (int i = 0; i < judgeBmp.length; i++) {
			judgeBmp[i] = readBitMap("brain_judge_" + i + ".png");
		}

		itemBmp = new Bitmap[4];
		for (int i = 0; i < itemBmp.length; i++) {
			itemBmp[i] = readBitMap("brain_sel_" + i + ".png");
		}

		// Entries 0 to 9 are digit images, so a digit character can index the array directly;
		// entry 10 is the extra image drawn between the two numbers at x 1087.
		rightNum = new Bitmap[11];
		for (int i = 0; i < rightNum.length - 1; i++) {
			rightNum[i] = readBitMap("white_number_" + i + ".png");
		}
		rightNum[10] = readBitMap("white_g.png");

		shitouBmp = readBitMap("brain_shitou.png");
		jiandaoBmp = readBitMap("brain_jiadao.png");
		buBmp = readBitMap("brain_bu.png");

		Bitmap leftPart = readBitMap("brain_left_part_1.png");
		BitmapModule leftPartModule = new BitmapModule(leftPart, 63f, 52f,
				paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			// Runs on this panel's init pass and checks for the end of the answer delay, which is
			// what moves the quiz forward on this screen.
			@Override
			public void init(Canvas canvas) {
				super.init(canvas);
				// interval comes first so a question chosen by getTopic is seen in the same pass;
				// if it is a colour question, this screen closes and the colour screen is built,
				// still bound to this instance.
				interval(isInterval);
				if (topicType == 1) {
					close();
					new ColorDialog(activity, engine, paint, false);
				}
			}
		};
		dialogModule.add(leftPartModule);

		// Draws the current question number, the image rightNum[10] and the total after its own
		// image.
		Bitmap topicCount = readBitMap("brain_topic_count.png");
		BitmapModule topicCountModule = new BitmapModule(topicCount, 888f,
				52f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// A one-digit count goes at its digit's width plus 1020; two digits start at 1030
				// and step by width minus 12. With 20-wide digits, count 7 lands at 1040, and
				// count 12 puts '1' at 1030 and '2' at 1038.
				int len = ((currentTopicCount > 15 ? 15 : currentTopicCount) + "")
						.length();
				for (int i = 0; i < len; i++) {
					// Each character is turned back into a number and used as the rightNum index,
					// so only entries 0 to 9 are reached here.
					Bitmap bitmap = rightNum[Integer
							.parseInt(((currentTopicCount > 15 ? 15
									: currentTopicCount) + "").charAt(i) + "")];
					canvas.drawBitmap(
							bitmap,
							null,
							createAdaptiveRect(bitmap, len == 1 ? bitmap
									.getWidth() + 1020 : 1030
									+ (bitmap.getWidth() - 12) * i, 73f), paint);
				}

				canvas.drawBitmap(rightNum[10], null,
						createAdaptiveRect(rightNum[10], 1087f, 73f), paint);
				// The total is drawn the same way from x 1095; for 15 that is two digits stepping
				// by width minus 12.
				int len1 = (totalTopicCount + "").length();
				for (int i = 0; i < len1; i++) {
					Bitmap bitmap = rightNum[Integer.parseInt((totalTopicCount
							+ "").charAt(i)
							+ "")];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap,
							1095 + (bitmap.getWidth() - 12) * i, 73f), paint);
				}
			}
		};
		dialogModule.add(topicCountModule);

		Bitmap title = readBitMap("brain_shitou_title.png");
		BitmapModule titleModule = new BitmapModule(title, 70f, 174f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(titleModule);

		Bitmap bgBmp = readBitMap("brain_topic_bg_0.png");
		BitmapModule bgModule = new BitmapModule(bgBmp, 168f, 289f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// tempBmp is chosen again on each finish so the picture drawn by shitouModule
				// follows gesture as soon as getTopic changes it.
				switch (gesture) {
				case 0:
					tempBmp = shitouBmp;
					break;
				case 1:
					tempBmp = jiandaoBmp;
					break;
				case 2:
					tempBmp = buBmp;
					break;
				}

				// Per-question seconds: sc_time rises by at most one per pass, once more than 1000
				// ms has passed, and time is reset to now rather than advanced by 1000.
				if (time + 1000 < System.currentTimeMillis()) {
					time = System.currentTimeMillis();
					sc_time++;
				}
			}
		};
		dialogModule.add(bgModule);

		// A rectangle the size of buBmp at 168,228 whose only visible output is tempBmp, drawn in
		// finish.
		RectModule shitouModule = new RectModule(168f, 228f, buBmp.getWidth() + 168, buBmp.getHeight() + 228, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void init(Canvas canvas) {
				super.init(canvas);
				// The paint is shared by all modules, so finish must set alpha back to 255 before
				// drawing; otherwise later drawing with this paint would be fully transparent.
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				paint.setAlpha(255);
				// tempBmp is assigned in the background module's finish, so that module must have
				// run before this draw.
				canvas.drawBitmap(tempBmp, null,
						createAdaptiveRect(tempBmp, 168f, 228f), paint);
			}
		};
		dialogModule.add(shitouModule);

		Bitmap aBmp = readBitMap("brain_a.png");
		// Option letters and the pictures beside them are separate modules with the same tap
		// logic, so tapping either answers for that option; only the picture modules draw the
		// highlight and mark.
		BitmapModule aModule = new BitmapModule(aBmp, 708f, 228f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				// A right answer within 5 seconds adds to correctCount and its seconds to
				// totalTime; any right answer adds to trueCorrectCount. Example: answer 0 tapped
				// at sc_time 6 gives judgeIndex 0 and trueCorrectCount+1 but no correctCount.
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 0;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 0 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 0) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					// Starts the 500 ms delay; interval, called from the left panel, then loads
					// the next question and unlocks taps.
					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}
		};
		dialogModule.add(aModule);

		// Option 0 shows shitouBmp; since gesture 1 maps to answer 0, it is right when jiandaoBmp
		// is the question.
		BitmapModule shiModule = new BitmapModule(shitouBmp, 780f, 245f,
				paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			// Reports a 100 by 100 size whatever the bitmap's own size; the other two picture
			// options do the same.
			@Override
			public int getWidth() {
				return 100;
			}

			@Override
			public int getHeight() {
				return 100;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 0;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 0 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 0) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// The highlight is drawn at the letter module's position 708,228, so it covers the
				// letter rather than the picture.
				if ((optionsIndex == 0) && isClick) {
					// 检测到点击事件
					canvas.drawBitmap(itemBmp[0], null,
							createAdaptiveRect(itemBmp[0], 708f, 228f), paint);
				}

				// judgeIndex is -1 from getTopic until a tap, so no mark shows before answering;
				// both branches draw judgeBmp[judgeIndex] beside the picture.
				if (optionsIndex == 0) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										265f), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										265f), paint);
					}
				}
			}

		};
		dialogModule.add(shiModule);

		Bitmap bBmp = readBitMap("brain_b.png");
		// Option 1: this letter and the jiandaoBmp picture below it; it is right when gesture is
		// 2, that is when buBmp is shown.
		BitmapModule bModule = new BitmapModule(bBmp, 708f, 390f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 1;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 1 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 1) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}
		};
		dialogModule.add(bModule);

		BitmapModule jianModule = new BitmapModule(jiandaoBmp, 780f, 405f,
				paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public int getWidth() {
				return 100;
			}

			@Override
			public int getHeight() {
				return 100;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 1;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 1 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 1) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// Same highlight and mark drawing as option 0, shifted down to the option 1 row at
				// y 390 and 425.
				if ((optionsIndex == 1) && isClick) {
					// 检测到点击事件
					canvas.drawBitmap(itemBmp[1], null,
							createAdaptiveRect(itemBmp[1], 708f, 390f), paint);
				}
				if (optionsIndex == 1) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										425f), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										425f), paint);
					}
				}

			}

		};
		dialogModule.add(jianModule);

		Bitmap cBmp = readBitMap("brain_c.png");
		// Option 2: this letter and the buBmp picture; it is right when gesture is 0, that is when
		// shitouBmp is shown.
		BitmapModule cModule = new BitmapModule(cBmp, 708f, 552f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 2;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 2 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 2) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}
		};
		dialogModule.add(cModule);

		BitmapModule buModule = new BitmapModule(buBmp, 780f, 570f, paint) {

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public int getWidth() {
				return 100;
			}

			@Override
			public int getHeight() {
				return 100;
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					// 选项
					optionsIndex = 2;
					MusicPlayer.Play_yx(3);
					// 判断答对的条件
					if (answer == 2 && sc_time <= 5) {
						BrainTesterUI.correctCount++;
						BrainTesterUI.totalTime += sc_time;
					}

					judgeIndex = 1;
					if (answer == 2) {
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}

					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				super.onKeyUp(event);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				if ((optionsIndex == 2) && isClick) {
					// 检测到点击事件
					canvas.drawBitmap(itemBmp[2], null,
							createAdaptiveRect(itemBmp[2], 708f, 552f), paint);
				}
				if (optionsIndex == 2) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										590f), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(
								judgeBmp[judgeIndex],
								null,
								createAdaptiveRect(judgeBmp[judgeIndex], 790f,
										590f), paint);
					}

				}
			}

		};
		dialogModule.add(buModule);

		// 返回
		Bitmap back = readBitMap("return.png");
		// Placed 5 units in from the right and bottom edges of a 1204 by 768 layout.
		BitmapModule backModule = new BitmapModule(back, 1204
				- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				// Leaving resets the run: with isFirst true, the next init draws a fresh first
				// question, and the count and BrainTesterUI totals are cleared before the confirm
				// dialog opens.
				isFirst = true;
				currentTopicCount = 0;
				BrainTesterUI.clearConstant();
				close();
				new BackSureDialog(activity, engine, paint);
			}
		};
		dialogModule.add(backModule);

	}

	/* 答题后延时结束则出下一题 */
	private void interval(boolean needInterval) {
		// Called on every init pass of either screen's left panel; nothing happens until an answer
		// sets the flag, then, once 500 ms have passed since intervalTime, the next question loads
		// and taps unlock.
		if (needInterval) {
			if (intervalTime + 500 < System.currentTimeMillis()) {
				getTopic();
				isInterval = false;
				isTouch = false;
			}
		}
	}

	/* 产生随机数 */
	private int getRandomNumber(int maxNum) {
		// A new Random on each call; maxNum must be positive, and the result lies in 0 to maxNum
		// minus 1.
		Random rm = new Random();
		int num = rm.nextInt(maxNum);
		return num;
	}

	/**
	 * Ends the current question and starts the next: it clears the mark and choice, books the time
	 * taken into trueTotalTime, advances the count, then either ends the quiz or draws a question
	 * of random type.
	 */
	private void getTopic() {

		judgeIndex = -1;
		optionsIndex = -1;

		// At least 1 is booked per question: sc_time 0 or 1 adds 1, sc_time 4 adds 4. The call
		// from the first init also books 1, since sc_time is 0 there.
		if (sc_time <= 1) {
			BrainTesterUI.trueTotalTime++;
		} else {
			BrainTesterUI.trueTotalTime += sc_time;
		}

		currentTopicCount++;
		// The count passes 15 only on the call after the fifteenth answer, so this branch ends the
		// quiz.
		if (currentTopicCount > 15) {
			// When more than one second was used, sc_time minus 1 is added on top of what was
			// booked above; sc_time 3 thus adds 3 and then 2.
			if (sc_time > 1) {
				/* 当前计时 */
				BrainTesterUI.trueTotalTime = BrainTesterUI.trueTotalTime
						+ sc_time - 1;
			}
			currentTopicCount = 15;

			// closeAll closes this screen too; resetting isFirst and the count afterwards lets the
			// next entry start a fresh run.
			closeAll();
			new BrainTesterUI.PartEndDialog(activity, engine, paint, false, 1);

			isFirst = true;
			currentTopicCount = 0;
		} else {
			sc_time = 0;
			// topicType 0 picks a gesture question and 1 a colour question, with equal chance.
			topicType = getRandomNumber(2);
			while (topicType >= 2) {
				topicType = getRandomNumber(2);
			}

			// isFirst is true only in the call from the first init, which forces the opening
			// question to be a gesture one.
			if (isFirst && topicType == 1) {
				topicType = 0;
			}

			if (topicType == 0) {

				// 随机出现的手势
				gesture = getRandomNumber(3);
				// Maps each gesture to the option whose picture answers it: gesture 0 gives option
				// 2 (buBmp), 1 gives option 0 (shitouBmp), 2 gives option 1 (jiandaoBmp).
				if (gesture == 0) {
					answer = 2;
				} else {
					answer = gesture - 1;
				}

			} else if (topicType == 1) {
				// 随机出现的颜色和颜义
				randomColorAndText();
			}

		}

	}

	/**
	 * Picks a colour index (answer) and a text index that differ, retrying until they do; each try
	 * succeeds with chance 3 in 4. The question image is colorTextBmp[answer][text], and option i
	 * shows colorTextBmp[i][i], so the right option is the one equal to answer.
	 */
	private void randomColorAndText() {

		answer = getRandomNumber(4);
		text = getRandomNumber(4);

		if (answer == text) {
			randomColorAndText();
		}

	}

	/**
	 * Colour screen, an inner class: it shares the enclosing dialog's isTouch, isClick,
	 * isInterval, intervalTime, itemBmp and rightNum and calls its interval; only judgeBmp and
	 * colorTextBmp belong to it.
	 */
	class ColorDialog extends BaseDialog {
		public ColorDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		Bitmap[] judgeBmp;
		Bitmap[][] colorTextBmp;

		@Override
		public void init(ArrayList<com.lannevo.game.frame.view.Module> dialogModule, Object... objs) {

			isInterval = false;

			// Unlike the outer init, this always restarts the clock, since it is built only after
			// getTopic has chosen a colour question; seconds count from the moment the screen is
			// built.
			time = System.currentTimeMillis();
			sc_time = 0;

			// Replaces the enclosing dialog's rightNum and itemBmp arrays, which that dialog
			// recycled in its close just before building this one; this dialog's close recycles
			// the new ones.
			rightNum = new Bitmap[11];
			for (int i = 0; i < rightNum.length - 1; i++) {
				rightNum[i] = readBitMap("white_number_" + i + ".png");
			}
			rightNum[10] = readBitMap("white_g.png");

			judgeBmp = new Bitmap[2];
			for (int i = 0; i < judgeBmp.length; i++) {
				judgeBmp[i] = readBitMap("brain_judge_" + i + ".png");
			}

			itemBmp = new Bitmap[4];
			for (int i = 0; i < itemBmp.length; i++) {
				itemBmp[i] = readBitMap("brain_sel_" + i + ".png");
			}

			// Row is the colour index and column the text index; both loops use the row count,
			// which works because the grid is square.
			colorTextBmp = new Bitmap[4][4];
			for (int i = 0; i < colorTextBmp.length; i++) {
				for (int j = 0; j < colorTextBmp.length; j++) {
					colorTextBmp[i][j] = readBitMap("color_" + i + "" + j
							+ ".png");
				}
			}

			Bitmap leftPart = readBitMap("brain_left_part_1.png");
			BitmapModule leftPartModule = new BitmapModule(leftPart, 63f, 52f,
					paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void init(Canvas canvas) {
					super.init(canvas);
					interval(isInterval);
					// Mirror of the outer switch: once interval draws a gesture question, this
					// screen closes and a new ReactionDialog is built; isFirst is false by then,
					// so its init keeps the question already chosen.
					if (topicType == 0) {
						close();
						new ReactionDialog(activity, engine, paint, false);
					}
				}
			};
			dialogModule.add(leftPartModule);

			Bitmap topicCount = readBitMap("brain_topic_count.png");
			BitmapModule topicCountModule = new BitmapModule(topicCount, 888f,
					52f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					int len = ((currentTopicCount > 15 ? 15 : currentTopicCount) + "")
							.length();
					for (int i = 0; i < len; i++) {
						Bitmap bitmap = rightNum[Integer
								.parseInt(((currentTopicCount > 15 ? 15
										: currentTopicCount) + "").charAt(i)
										+ "")];
						canvas.drawBitmap(
								bitmap,
								null,
								createAdaptiveRect(
										bitmap,
										len == 1 ? bitmap.getWidth() + 1020
												: 1030
														+ (bitmap.getWidth() - 12)
														* i, 73f),
								paint);
					}

					canvas.drawBitmap(rightNum[10], null,
							createAdaptiveRect(rightNum[10], 1087f, 73f),
							paint);
					int len1 = (totalTopicCount + "").length();
					for (int i = 0; i < len1; i++) {
						Bitmap bitmap = rightNum[Integer
								.parseInt((totalTopicCount + "").charAt(i) + "")];
						canvas.drawBitmap(bitmap, null,
								createAdaptiveRect(bitmap, 1095
										+ (bitmap.getWidth() - 12) * i, 73f),
								paint);
					}
				}
			};
			dialogModule.add(topicCountModule);

			Bitmap bgBmp1 = readBitMap("brain_color_text.png");
			BitmapModule titleModule = new BitmapModule(bgBmp1, 180f, 142f,
					paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(titleModule);

			Bitmap bgBmp2 = readBitMap("brain_topic_bg.png");
			BitmapModule bgModule = new BitmapModule(bgBmp2, 180f, 238f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// Same one-second counter as the gesture screen, followed by the question
					// image, whose two indexes never match.
					if (time + 1000 < System.currentTimeMillis()) {
						time = System.currentTimeMillis();
						sc_time++;
					}

					canvas.drawBitmap(
							colorTextBmp[answer][text],
							null,
							createAdaptiveRect(colorTextBmp[answer][text],
									543f, 320f), paint);
				}

			};
			dialogModule.add(bgModule);

			Bitmap aBmp = readBitMap("brain_a.png");
			// Each of the four options is right when answer equals its index; the tap logic is the
			// same as on the gesture screen.
			BitmapModule aModule = new BitmapModule(aBmp, 120f, 523f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if (!isTouch) {
						isTouch = true;
						isClick = true;
						// 选项
						optionsIndex = 0;
						MusicPlayer.Play_yx(3);
						// 判断答对的条件
						if (answer == 0 && sc_time <= 5) {
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime += sc_time;
						}

						judgeIndex = 1;
						if (answer == 0) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if ((optionsIndex == 0) && isClick) {
						// 检测到点击事件
						canvas.drawBitmap(
								itemBmp[0],
								null,
								createAdaptiveRect(itemBmp[0], 120f, 523f),
								paint);
					}

					// Drawn after the highlight so the option image stays on top of it, and before
					// the mark so the mark covers the image.
					canvas.drawBitmap(
							colorTextBmp[0][0],
							null,
							createAdaptiveRect(colorTextBmp[0][0], 183f, 568f),
							paint);
					if (optionsIndex == 0) {
						if (judgeIndex == 0) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											200f, 555f), paint);
						} else if (judgeIndex == 1) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											200f, 555f), paint);
						}
					}
				}

			};
			dialogModule.add(aModule);

			Bitmap bBmp = readBitMap("brain_b.png");
			BitmapModule bModule = new BitmapModule(bBmp, 354f, 523f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if (!isTouch) {
						isTouch = true;
						isClick = true;
						// 选项
						optionsIndex = 1;
						MusicPlayer.Play_yx(3);
						// 判断答对的条件
						if (answer == 1 && sc_time <= 5) {
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime += sc_time;
						}

						judgeIndex = 1;
						if (answer == 1) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if ((optionsIndex == 1) && isClick) {
						// 检测到点击事件
						canvas.drawBitmap(
								itemBmp[1],
								null,
								createAdaptiveRect(itemBmp[1], 354f, 523f),
								paint);
					}

					canvas.drawBitmap(
							colorTextBmp[1][1],
							null,
							createAdaptiveRect(colorTextBmp[1][1], 424f, 568f),
							paint);
					if (optionsIndex == 1) {
						if (judgeIndex == 0) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											442f, 555f), paint);
						} else if (judgeIndex == 1) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											442f, 555f), paint);
						}
					}

				}

			};
			dialogModule.add(bModule);

			Bitmap cBmp = readBitMap("brain_c.png");
			BitmapModule cModule = new BitmapModule(cBmp, 598f, 523f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if (!isTouch) {
						isTouch = true;
						isClick = true;
						// 选项
						optionsIndex = 2;
						MusicPlayer.Play_yx(3);
						// 判断答对的条件
						if (answer == 2 && sc_time <= 5) {
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime += sc_time;
						}

						judgeIndex = 1;
						if (answer == 2) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if ((optionsIndex == 2) && isClick) {
						// 检测到点击事件
						canvas.drawBitmap(
								itemBmp[2],
								null,
								createAdaptiveRect(itemBmp[2], 598f, 523f),
								paint);
					}

					canvas.drawBitmap(
							colorTextBmp[2][2],
							null,
							createAdaptiveRect(colorTextBmp[2][2], 661f, 568f),
							paint);
					if (optionsIndex == 2) {
						if (judgeIndex == 0) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											685f, 555f), paint);
						} else if (judgeIndex == 1) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											685f, 555f), paint);
						}
					}

				}

			};
			dialogModule.add(cModule);

			Bitmap dBmp = readBitMap("brain_d.png");
			// Option 3 exists only on this screen, since colour questions have four answers.
			BitmapModule dModule = new BitmapModule(dBmp, 840f, 523f, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if (!isTouch) {
						isTouch = true;
						isClick = true;
						// 选项
						optionsIndex = 3;
						MusicPlayer.Play_yx(3);
						// 判断答对的条件
						if (answer == 3 && sc_time <= 5) {
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime += sc_time;
						}

						judgeIndex = 1;
						if (answer == 3) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if ((optionsIndex == 3) && isClick) {
						// 检测到点击事件
						canvas.drawBitmap(
								itemBmp[3],
								null,
								createAdaptiveRect(itemBmp[3], 840f, 523f),
								paint);
					}

					canvas.drawBitmap(
							colorTextBmp[3][3],
							null,
							createAdaptiveRect(colorTextBmp[3][3], 905f, 568f),
							paint);
					if (optionsIndex == 3) {
						if (judgeIndex == 0) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											926f, 555f), paint);
						} else if (judgeIndex == 1) {
							canvas.drawBitmap(
									judgeBmp[judgeIndex],
									null,
									createAdaptiveRect(judgeBmp[judgeIndex],
											926f, 555f), paint);
						}
					}

				}

			};
			dialogModule.add(dModule);

			// 返回
			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {

				// Same reset and confirm dialog as the gesture screen's back button.
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					isFirst = true;
					currentTopicCount = 0;
					BrainTesterUI.clearConstant();
					close();
					new BackSureDialog(activity, engine, paint);
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(backModule);

		}

		/**
		 * Recycles this screen's bitmaps, including the enclosing dialog's itemBmp and rightNum
		 * arrays that this init loaded; none of them may be drawn again after this.
		 */
		@Override
		public void close() {
			super.close();
			// The inner bound uses the row count, which is correct only while the grid stays
			// square.
			for (int i = 0; i < colorTextBmp.length; i++) {
				for (int j = 0; j < colorTextBmp.length; j++) {
					Bitmap[] colorBmps = colorTextBmp[i];
					colorBmps[j].recycle();
				}
			}
			for (Bitmap bitmap : judgeBmp) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : itemBmp) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : rightNum) {
				bitmap.recycle();
			}
			rightNum[10].recycle();
		}
	}

	/**
	 * Recycles the bitmaps this init loaded. It runs from the left panel just before the colour
	 * screen is built; ColorDialog.init then loads fresh itemBmp and rightNum arrays into this
	 * instance, since recycled bitmaps cannot be drawn.
	 */
	@Override
	public void close() {
		super.close();
		shitouBmp.recycle();
		jiandaoBmp.recycle();
		buBmp.recycle();
		for (Bitmap bitmap : judgeBmp) {
			bitmap.recycle();
		}
		for (Bitmap bitmap : itemBmp) {
			bitmap.recycle();
		}
		for (Bitmap bitmap : rightNum) {
			bitmap.recycle();
		}
		rightNum[10].recycle();
	}

}
