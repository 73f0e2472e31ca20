/*
 * Runs a timed quiz round as a dialog that randomly alternates between two kinds of question:
 * continuing a sequence of four shown numbers, and picking the Arabic form of a three-digit number
 * written in Chinese numerals. init loads the bitmaps and registers modules whose finish methods
 * draw each frame and whose touch handlers judge a tap. The question background's draw also ticks
 * a seconds counter, and 500 ms after a tap it calls readTopic to build the next question.
 * Question state lives in shared fields (topicType, item, titleNum, digits, answer, answerIndex)
 * that readTopic regenerates and the option modules read. Scores and times go to static counters
 * on BrainTesterUI, and once the counter passes 10 the round opens PartEndDialog and closes.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;
import java.util.Random;

/**
 * Keeps all question and scoring state in package-private fields, so the anonymous BitmapModule
 * subclasses built in init can read and change it directly.
 */
public class LogicDialog extends BaseDialog {

	/**
	 * 0 means a sequence question from getFiveNumber and 1 a three-digit question from getThree;
	 * readTopic picks it with equal odds.
	 */
	int topicType;
	/**
	 * Values shown on options A to D, indexed 0 to 3; after generation exactly one of them is the
	 * right number.
	 */
	int[] item;
	/**
	 * The four numbers shown in a sequence question; read only when topicType is 0.
	 */
	int[] titleNum;
	/**
	 * Right value for a sequence question; a three-digit question is judged by answerIndex
	 * instead.
	 */
	int answer;
	int currentTopicCount = 1;// 当前题目数量
	int totalTopicCount = 10; // 总题目数
	/**
	 * Next position of digits to draw in getThree; set back to 0 once all three are drawn.
	 */
	int digitIndex = 0;
	/**
	 * Next option slot to fill in getItems; set back to 0 once all four are filled.
	 */
	int itemIndex = 0;
	/**
	 * Three distinct digits from 1 to 9: index 0 is the units, 1 the tens, 2 the hundreds.
	 */
	int[] digits;
	/**
	 * Scratch copy that getItems reorders, so digits itself keeps the answer's order.
	 */
	int[] shuffledDigits;
	/**
	 * Option slot 0 to 3 that holds the right number in a three-digit question.
	 */
	int answerIndex;
	int threeNum;
	/**
	 * Glyphs for 0 to 9 used by the header counter; index 10 is the separator between current and
	 * total.
	 */
	Bitmap[] rightNum;
	String[] num;
	Bitmap[] itemBmp;
	Bitmap[] textBmp;
	Bitmap[] judgeBmp;// 判断时的图片
	boolean isTouch; // 是否已点击
	boolean isOpen;
	SharedPreferences sp;
	/**
	 * Whole seconds spent on the current question; the background module's draw raises it and
	 * readTopic resets it to 0.
	 */
	int sc_time = 0;
	/**
	 * Timestamp of the last seconds tick.
	 */
	long time;
	/**
	 * True from a judged tap until interval loads the next question.
	 */
	boolean isInterval;
	/**
	 * Time of the judged tap; the next question loads once 500 ms have passed since it.
	 */
	long intervalTime;
	Bitmap[] titleBmp;
	/**
	 * -1 before a tap, 0 for right, 1 for wrong; it indexes judgeBmp for the mark on the tapped
	 * option.
	 */
	int judgeIndex;
	/**
	 * -1 before a tap, otherwise 0 to 3 for the tapped option A to D.
	 */
	int optionsIndex;
	/**
	 * True while the finger is still down on the tapped option, so its pressed overlay gets drawn.
	 */
	boolean isClick;
	public LogicDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean lock) {
		super(activity, engine, paint, lock);
	}

	/**
	 * readTopic runs before any bitmap or module exists, so the first question is ready by the
	 * first frame. That call raises currentTopicCount from 1 to 2 and adds 1 to trueTotalTime,
	 * because sc_time is still 0.
	 */
	@Override
	public void init(final ArrayList<Module> dialogModule, Object... params) {
		item = new int[4];
		titleNum = new int[4];
		digits = new int[3];
		shuffledDigits = new int[3];
		num = new String[] { "一", "二", "三", "四", "五", "六", "七", "八", "九" };
		isInterval = false;
		readTopic();

		// Indices 0 to 9 match the digit each one draws, so a character of a number string can
		// index the array directly.
		rightNum = new Bitmap[11];

		for (int i = 0; i < 10; i++) {
			rightNum[i] = readBitMap("white_number_" + i + ".png");
		}
		rightNum[10] = readBitMap("white_g.png");
		// 判断答案时用的图片
		judgeBmp = new Bitmap[2];
		for (int i = 0; i < judgeBmp.length; i++) {
			judgeBmp[i] = readBitMap("brain_judge_" + i + ".png");
		}
		// 显示选项的图片
		itemBmp = new Bitmap[4];
		for (int i = 0; i < itemBmp.length; i++) {
			itemBmp[i] = readBitMap("brain_sel_" + i + ".png");
		}
		// 所有文字图片
		textBmp = new Bitmap[11];
		for (int i = 0; i < textBmp.length; i++) {
			textBmp[i] = readBitMap("brain_" + i + ".png");
		}
		// Slot 10 is replaced with the glyph drawn as a placeholder for each digit of the hidden
		// answer.
		textBmp[10] = readBitMap("brain_14.png");
		// Starts the seconds clock for the first question.
		time = System.currentTimeMillis();
		sc_time = 0;

		// Index 0 is the heading for sequence questions and 1 the heading for three-digit
		// questions; topicType picks one when drawing.
		titleBmp = new Bitmap[2];
		titleBmp[0] = readBitMap("brain_array_num.png");
		titleBmp[1] = readBitMap("brain_change_to_num.png");

		// 左视部分
		Bitmap leftPart = readBitMap("brain_left_part_3.png");
		BitmapModule leftPartModule = new BitmapModule(leftPart, 63, 52, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}
		};
		dialogModule.add(leftPartModule);

		// 头部题目数量
		Bitmap topicCount = readBitMap("brain_topic_count.png");
		BitmapModule topicCountModule = new BitmapModule(topicCount, 888, 52,
				paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// The shown count is capped at 15. A one-digit count sits at one x; longer ones
				// step (width - 12) per digit from 1030, so 10 puts its 1 at 1030 and its 0 at
				// 1030 + width - 12.
				int shown = currentTopicCount > 15 ? 15 : currentTopicCount;
				String s = shown + "";
				int length = s.length();
				for (int i = 0; i < length; i++) {
					Bitmap temp = rightNum[Integer.parseInt("" + s.charAt(i))];
					canvas.drawBitmap(
							temp,
							null,
							createAdaptiveRect(temp,
									length == 1 ? temp.getWidth() + 1020
											: (temp.getWidth() - 12) * i + 1030,
									73), paint);
				}
				canvas.drawBitmap(rightNum[10], null, createAdaptiveRect(
						rightNum[10], 1087, 73), paint);

				// The total is drawn digit by digit with the same step, starting at 1095 after the
				// separator.
				int len2 = (totalTopicCount + "").length();
				for (int i = 0; i < len2; i++) {
					String s2 = "" + (totalTopicCount + "");
					Bitmap temp2 = rightNum[Integer.parseInt(s2.charAt(i) + "")];
					canvas.drawBitmap(temp2, null, createAdaptiveRect(temp2,
							(temp2.getWidth() - 12) * i + 1095, 73), paint);

				}

			}
		};
		dialogModule.add(topicCountModule);

		// 左题目背景
		Bitmap bg = readBitMap("brain_topic_bg.png");
		BitmapModule bgModule = new BitmapModule(bg, 180, 238, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				canvas.drawBitmap(topicType == 1 ? titleBmp[1] : titleBmp[0],
						null, createAdaptiveRect(titleBmp[0], 180, 142), paint);
				// Ticks at most once per frame, so a frame that arrives 2.5 s late still raises
				// sc_time by only one.
				if (time + 1000 < System.currentTimeMillis()) {
					time = System.currentTimeMillis();
					sc_time++;
				}
				switch (topicType) {
				case 0:
					String s = titleNum[0] + " " + titleNum[1] + " "
							+ titleNum[2] + " " + titleNum[3] + "";
					// Digits advance in fixed 40-unit steps over the spaced string, so each space
					// leaves a gap. Since >> binds looser than -, the start is (1204 - 11*56) >> 1
					// = 294 for an 11-character string such as 10 11 12 13, and (1204 - 9*56) >> 1
					// = 350 otherwise.
					for (int i = 0; i < s.length(); i++) {
						if (!(s.charAt(i) + "").equals(" ")) {
							Bitmap temp = textBmp[Integer.parseInt(s.charAt(i)
									+ "")];
							canvas.drawBitmap(
									temp,
									null,
									createAdaptiveRect(temp, (1204 -  (s.length() == 11 ? 11 : 9)* 56 >> 1)
											+ 40 * i, 330), paint);
						}
					}
					// One placeholder per answer digit, starting at 462 + 322 = 784 for an
					// 11-character string and at 434 + 322 = 756 otherwise; an answer of 14 draws
					// two.
					for (int i = 0; i < (answer + "").length(); i++) {
						canvas.drawBitmap(textBmp[10], null, createAdaptiveRect(
								textBmp[10], (1204 -  (s.length() == 11 ? 5 : 6) * 56 >> 1)
										+ 322 + textBmp[10].getWidth() * i,
								330), paint);
					}
					break;
				case 1:
					// Text size and position are scaled by revise_x and revise_y from the 56, 462
					// and 320 layout values. Adding the text size to y lowers the baseline, so the
					// glyph tops sit near 320.
					paint.setColor(Color.WHITE);
					 paint.setTextSize(56*revise_x);
					// digits[] holds 1..9, so digits[k] - 1 indexes num as 0..8. The hundreds digit
					// is digits[2] and the units digit is digits[0], the same order used to build the
					// answer number.
					canvas.drawText(num[digits[2] - 1] + "百" + num[digits[1] - 1]
							+ "十" + num[digits[0] - 1] + "", 462*revise_x, 320*revise_y
							+ paint.getTextSize(), paint);
					break;
				}
				// Clears the color and text size set for case 1, because this same Paint is passed
				// to the other modules.
				paint.reset();
				// This runs every frame, and it is this draw call that ends the 500 ms feedback
				// pause and loads the next question; last, as after the tenth the close recycles
				// what the lines above draw.
				interval(isInterval);
			}

		};
		dialogModule.add(bgModule);

		// 第一个选项
		Bitmap aBitmap = readBitMap("brain_a.png");
		BitmapModule aModule = new BitmapModule(aBitmap, 120, 523, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			protected void onKeyDown(MotionEvent ev) {
				super.onKeyDown(ev);
				// isTouch is shared by all four options and stays true until interval clears it
				// after the pause, so only the first tap on any option counts for a question.
				if (!isTouch) {
					isTouch = true;
					optionsIndex = 0;
					isClick = true;
					 MusicPlayer.Play_yx(3);
					// 开始判断
					switch (topicType) {
					case 0:
						// For 10 11 12 13 the answer is 14, so option A showing 14 gets judgeIndex
						// 0 and the right mark.
						if (item[0] == answer) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
							// Every right answer counts in trueCorrectCount. Only answers given
							// within 5 seconds also count in correctCount and add their seconds to
							// totalTime.
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						} else {
							judgeIndex = 1;
						}
						// Starts the 500 ms pause; the next question is loaded by the background
						// module's draw, not here.
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;
					case 1:
						// For the digit question the right number sits at item[answerIndex], so
						// the option index is compared with it.
						if (answerIndex == 0) {
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						}
						judgeIndex = 1;
						if (answerIndex == 0) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;

					}
				}

			}

			@Override
			protected void onKeyUp(MotionEvent ev) {
				super.onKeyUp(ev);
				// Clears only the pressed look; the judgment and the tap lock stay in place.
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);

				// Pressed overlay, shown only while the finger rests on this option.
				if (optionsIndex == 0 && isClick) {
					canvas.drawBitmap(itemBmp[0], null, createAdaptiveRect(
							itemBmp[0], 120, 523), paint);
				}

				// A one-digit value is drawn at 207; longer values step 35 per digit from 187, so
				// 14 draws at 187 and 222.
				String s = item[0] + "";
				int len0 = s.length();
				for (int i = 0; i < len0; i++) {
					Bitmap temp = textBmp[Integer.parseInt(s.charAt(i) + "")];
					canvas.drawBitmap(temp, null, createAdaptiveRect(temp,
							len0 == 1 ? 207 : 35 * i + 187, 564), paint);
				}
				// 判断
				if (optionsIndex == 0) {
					// judgeIndex 0 draws the right mark and 1 the wrong mark; the -1 set by
					// readTopic draws neither.
					if (judgeIndex == 0) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 200,
										555), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 200,
										555), paint);
					}
				}

			}

		};
		dialogModule.add(aModule);

		// 第二个选项
		Bitmap bBitmap = readBitMap("brain_b.png");
		// Option B works like A, with slot 1 and its own x positions.
		BitmapModule bModule = new BitmapModule(bBitmap, 354, 523, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			protected void onKeyDown(MotionEvent ev) {
				super.onKeyDown(ev);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					optionsIndex = 1;
					 MusicPlayer.Play_yx(3);
					// 开始判断
					switch (topicType) {
					case 0:
						if (item[1] == answer) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						} else {
							judgeIndex = 1;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;
					case 1:
						if (answerIndex == 1) {
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						}
						judgeIndex = 1;
						if (answerIndex == 1) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;

					}
				}
			}

			@Override
			protected void onKeyUp(MotionEvent ev) {
				super.onKeyUp(ev);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);

				if (optionsIndex == 1 && isClick) {
					canvas.drawBitmap(itemBmp[1], null, createAdaptiveRect(
							itemBmp[1], 354, 523), paint);
				}

				String s = item[1] + "";
				int len0 = s.length();
				for (int i = 0; i < len0; i++) {
					Bitmap temp = textBmp[Integer.parseInt(s.charAt(i) + "")];
					canvas.drawBitmap(temp, null, createAdaptiveRect(temp,
							len0 == 1 ? 449 : 35 * i + 429, 564), paint);
				}
				// 判断

				if (optionsIndex == 1) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 442,
										555), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 442,
										555), paint);
					}
				}

			}

		};
		dialogModule.add(bModule);

		// 第三个选项
		Bitmap cBitmap = readBitMap("brain_c.png");
		// Option C works like A, with slot 2 and its own x positions.
		BitmapModule cModule = new BitmapModule(cBitmap, 598, 523, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			protected void onKeyDown(MotionEvent ev) {
				super.onKeyDown(ev);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					optionsIndex = 2;
					 MusicPlayer.Play_yx(3);
					// 开始判断
					switch (topicType) {
					case 0:
						if (item[2] == answer) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						} else {
							judgeIndex = 1;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;
					case 1:
						if (answerIndex == 2) {
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						}
						judgeIndex = 1;
						if (answerIndex == 2) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;

					}
				}
			}

			@Override
			protected void onKeyUp(MotionEvent ev) {
				super.onKeyUp(ev);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);

				if (optionsIndex == 2 && isClick) {
					canvas.drawBitmap(itemBmp[2], null, createAdaptiveRect(
							itemBmp[2], 598, 523), paint);
				}

				String s = item[2] + "";
				int len0 = s.length();
				for (int i = 0; i < len0; i++) {
					Bitmap temp = textBmp[Integer.parseInt(s.charAt(i) + "")];
					canvas.drawBitmap(temp, null, createAdaptiveRect(temp,
							len0 == 1 ? 687 : 35 * i + 667, 564), paint);
				}
				// 判断

				if (optionsIndex == 2) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 685,
										555), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 685,
										555), paint);
					}
				}
			}
		};
		dialogModule.add(cModule);

		// 第四个选项
		Bitmap dBitmap = readBitMap("brain_d.png");
		// Option D works like A, with slot 3 and its own x positions.
		BitmapModule dModule = new BitmapModule(dBitmap, 840, 523, paint) {
			@Override
			public Integer getOrder() {
				return LogicDialog.this.order;
			}

			@Override
			protected void onKeyDown(MotionEvent ev) {
				super.onKeyDown(ev);
				if (!isTouch) {
					isTouch = true;
					isClick = true;
					optionsIndex = 3;
					 MusicPlayer.Play_yx(3);
					// 开始判断
					switch (topicType) {
					case 0:
						if (item[3] == answer) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						} else {
							judgeIndex = 1;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;
					case 1:
						if (answerIndex == 3) {
							if (sc_time <= 5) {
								BrainTesterUI.correctCount++;
								BrainTesterUI.totalTime += sc_time;
							}
						}
						judgeIndex = 1;
						if (answerIndex == 3) {
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
						break;

					}
				}
			}

			@Override
			protected void onKeyUp(MotionEvent ev) {
				super.onKeyUp(ev);
				isClick = false;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);

				if (optionsIndex == 3 && isClick) {
					canvas.drawBitmap(itemBmp[3], null, createAdaptiveRect(
							itemBmp[3], 840, 523), paint);
				}
				String s = item[3] + "";
				int len0 = s.length();
				for (int i = 0; i < len0; i++) {
					Bitmap temp = textBmp[Integer.parseInt(s.charAt(i) + "")];
					canvas.drawBitmap(temp, null, createAdaptiveRect(temp,
							len0 == 1 ? 930 : 35 * i + 910, 564), paint);
				}
				// 判断

				if (optionsIndex == 3) {
					if (judgeIndex == 0) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 926,
										555), paint);
					} else if (judgeIndex == 1) {
						canvas.drawBitmap(judgeBmp[judgeIndex], null,
								createAdaptiveRect(judgeBmp[judgeIndex], 926,
										555), paint);
					}
				}
			}
		};
		dialogModule.add(dModule);

		// 返回按钮
		Bitmap back = readBitMap("return.png");
		// Placed with a 5-unit margin inside the right and bottom edges, taking 1204 by 768 as the
		// layout size.
		BitmapModule backModule = new BitmapModule(back, 1204
				- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent ev) {
				 MusicPlayer.Play_yx(3);
				// Acts on release rather than press: it calls clearConstant, opens BackSureDialog,
				// then closes this dialog.
				BrainTesterUI.clearConstant();
				new BackSureDialog(LogicDialog.this.activity, LogicDialog.this.engine, paint);
				LogicDialog.this.close();
			}

		};
		dialogModule.add(backModule);
	}

	@Override
	public void close() {
		super.close();
		for (Bitmap bmp : textBmp) {
			bmp.recycle();
		}
		textBmp[10].recycle();
		for (Bitmap bmp : judgeBmp) {
			bmp.recycle();
		}
		for (Bitmap bmp : itemBmp) {
			bmp.recycle();
		}
		for (Bitmap bmp : rightNum) {
			bmp.recycle();
		}
		rightNum[10].recycle();
	}

	/**
	 * readTopic runs before the flags clear, so taps reopen only once the new question's values
	 * are in place.
	 */
	private void interval(boolean waiting) {
		if (waiting) {
			if (intervalTime + 500 < System.currentTimeMillis()) {
				readTopic();
				isInterval = false;
				isTouch = false;
			}
		}
	}

	/**
	 * Picks one of five sequence patterns with equal odds and fills titleNum, answer and item. In
	 * each pattern item starts as four values that all differ from answer, is shuffled, and then
	 * one random slot is overwritten with answer, so exactly one option is right.
	 */
	private void getFiveNumber() {
		int type = getRandomNumber(5);
		int s;
		switch (type) {
		case 0:
			// Rising by one with s from 0 to 95: 10 11 12 13 gives answer 14.
			s = getRandomNumber(96);
			for (int i = 0; i < titleNum.length; i++) {
				titleNum[i] = s + i;
				item[i] = titleNum[i];
			}
			answer = titleNum[3] + 1;
			randomizeInPlace(item);
			item[getRandomNumber(4)] = answer;
			break;
		case 1:
			// Alternating pair with ss from 2 to 100: 5 6 5 6 gives answer 5 among 6, 3, 7 and 4;
			// the +2 keeps ss - 2 at 0 or more.
			int ss = getRandomNumber(99) + 2;
			titleNum[0] = ss;
			titleNum[1] = ss + 1;
			titleNum[2] = ss;
			titleNum[3] = ss + 1;
			answer = ss;
			item[0] = ss + 1;
			item[1] = ss - 2;
			item[2] = ss + 2;
			item[3] = ss - 1;
			randomizeInPlace(item);
			item[getRandomNumber(4)] = answer;
			break;
		case 2:
			// Repeated-digit numbers: dd starts at 1 to 4 and is raised before each use, so a
			// start of 1 gives 22 33 44 55 with answer 66, and a start of 4 gives answer 99.
			int dd = getRandomNumber(4) + 1;
			for (int i = 0; i < titleNum.length; i++) {
				dd++;
				titleNum[i] = Integer.parseInt("" + dd + dd);
				item[i] = titleNum[i];
			}
			dd++;
			answer = Integer.parseInt("" + dd + dd);
			randomizeInPlace(item);
			item[getRandomNumber(4)] = answer;
			break;
		case 3:
			// Falling by one with sss from 4 to 99: 20 19 18 17 gives answer 16; the +4 keeps the
			// answer at 0 or more.
			int sss = getRandomNumber(96) + 4;
			for (int i = 0; i < titleNum.length; i++) {
				titleNum[i] = sss - i;
				item[i] = titleNum[i];
			}
			answer = titleNum[3] - 1;
			randomizeInPlace(item);
			item[getRandomNumber(4)] = answer;
			break;
		case 4:
			// Alternating pair going down, with aa from 2 to 100: 9 8 9 8 gives answer 9 among 8,
			// 7, 10 and 11.
			int aa = getRandomNumber(99) + 2;
			titleNum[0] = aa;
			titleNum[1] = aa - 1;
			titleNum[2] = aa;
			titleNum[3] = aa - 1;
			item[0] = aa - 1;
			item[1] = aa - 2;
			item[2] = aa + 1;
			item[3] = aa + 2;
			answer = aa;
			randomizeInPlace(item);
			item[getRandomNumber(4)] = answer;
			break;

		}
	}

	// 生成0到maxNum-1的整形随机数
	private int getRandomNumber(int maxNum) {
		// Makes a new Random on every call; maxNum must be positive, or nextInt throws
		// IllegalArgumentException.
		Random rm = new Random();
		return rm.nextInt(maxNum);
	}

	// 生成三个互不相同的1-9数字作为百、十、个位，并生成选项
	private void getThree() {
		// The field digitIndex keeps its value through the recursive call, so a repeated digit
		// redraws only the current position and keeps the digits already drawn. Positions not yet
		// drawn still hold the previous question's digits and take part in the check, which only
		// adds redraws.
		while (digitIndex < 3) {
			digits[digitIndex] = getRandomNumber(9) + 1;
			for (int j = 0; j < 3; j++) {
				if (digitIndex != j) {
					if (digits[digitIndex] == digits[j]) {
						getThree();
						return;
					}
				}
			}
			digitIndex++;
		}
		// Reset so the next question starts drawing from position 0.
		digitIndex = 0;
		// Chosen before getItems fills all four slots; the answer then overwrites this slot.
		answerIndex = getRandomNumber(4);
		for (int i = 0; i < digits.length; i++) {
			shuffledDigits[i] = digits[i];
		}
		getItems(shuffledDigits);
		// Reads digits from index 2 down to 0, so digits 3, 7, 5 give 573, which matches the 五百七十三
		// drawn by the background module.
		item[answerIndex] = Integer.parseInt("" + digits[2] + digits[1] + digits[0]);
	}

	// 用打乱后的数字组合填充选项，不与正确答案及已有选项重复
	private void getItems(int[] shuffledDigits) {

		// Fills all four options with orderings of the three digits. An ordering is rejected if it
		// equals the answer or any value already in item. The field itemIndex keeps the slot
		// across the recursive retry. The caller then overwrites item[answerIndex] with the answer.
		while (itemIndex <= 3) {
			// Three distinct digits give six orderings; one is the answer, which leaves five
			// candidates for the four slots.
			randomizeInPlace(shuffledDigits);
			// Reads the copy in the same index order as the answer, so the string compares with it
			// directly.
			String s = "" + shuffledDigits[2] + shuffledDigits[1] + shuffledDigits[0];
			for (int k = 0; k < 4; k++) {
				if (s.equals(item[k] + "") || s.equals("" + digits[2] + digits[1]
						+ digits[0])) {
					getItems(shuffledDigits);
					return;
				}
			}
			item[itemIndex] = Integer.parseInt(s);
			itemIndex++;
		}
		// Reset so the next question fills from slot 0.
		itemIndex = 0;
	}

	/**
	 * 打乱数组中元素的顺序。
	 */
	private void randomizeInPlace(int[] data) {
		// Swaps each position with a random one anywhere in the array. It works on the passed
		// array itself, so the caller sees it reordered.
		Random random = new Random();
		int len = data.length;
		for (int i = 0; i < len; i++) {
			int pos = random.nextInt(len);

			int temp = data[i];
			data[i] = data[pos];
			data[pos] = temp;
		}
	}

	/**
	 * Books the finished question's time, counting at least 1 second, so a quick answer adds 1.
	 * Once the count passes 10 it adds sc_time - 1 more when sc_time is over 1 (4 seconds adds 4 +
	 * 3 = 7), opens PartEndDialog with 3 and closes.
	 */
	private void readTopic() {
		// Clears the mark and the tapped option so the new question draws without them.
		judgeIndex = -1;
		optionsIndex = -1;
		if (sc_time <= 1) {
			BrainTesterUI.trueTotalTime += 1;
		} else {
			BrainTesterUI.trueTotalTime += sc_time;
		}
		currentTopicCount++;
		if (currentTopicCount > 10) {

			if (sc_time > 1) {
				BrainTesterUI.trueTotalTime = BrainTesterUI.trueTotalTime
						+ sc_time - 1;
			}
			new BrainTesterUI.PartEndDialog(activity, engine, paint, false, 3);
			this.close();

		}

		// Restarts the per-question seconds; time is not reset, so the first tick keeps the
		// previous tick's timing.
		sc_time = 0;

		// Equal odds between the two kinds of question.
		topicType = getRandomNumber(2);
		switch (topicType) {
		case 0:
			getFiveNumber();
			break;
		case 1:
			getThree();
			break;
		}

	}

}
