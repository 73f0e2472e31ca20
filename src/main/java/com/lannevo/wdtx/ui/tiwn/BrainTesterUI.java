/*
 * Runs a timed brain-age test as a chain of full-screen dialogs over one background: an intro, age
 * entry and confirmation, four test parts each framed by a countdown and an end screen, then an
 * analysis, the computed age and a rating. Each dialog builds its modules in init and moves on by
 * constructing the next dialog and closing itself, either from a touch handler or from a module's
 * finish callback once a stored timestamp is 1.5 or 4.5 seconds old. All dialogs share static
 * fields: time holds the current screen's start, age comes from the wheel picker, and partNum,
 * score, valueID and the count and time totals carry results to the analysis and result screens.
 * clearConstant zeroes that state before a restart or exit, and BrainTesterUI.init must run first
 * because it loads the animation frames every dialog reuses.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.ArrayWheelAdapter;
import com.lannevo.wdtx.util.CustomPreferences;
import com.lannevo.wdtx.util.WheelView;

import java.util.ArrayList;

public class BrainTesterUI extends BaseUI {

	/**
	 * Eight animation frames shared by every dialog's AnimationModule; static so the nested static
	 * dialog classes can reach them.
	 */
	static Bitmap[] anim;
	Bitmap brain_bg;
	BitmapModule bgModule;

	/**
	 * Start timestamp in milliseconds of the current timed screen; each timed dialog overwrites it
	 * in init and compares it with System.currentTimeMillis() in finish.
	 */
	static long time = 0;
	/**
	 * Age chosen on the wheel picker, from 1 to 100; getBrainAge compares score against it.
	 */
	static int age = 0;
	static int partNum = 0;
	/**
	 * Computed brain age, written by getBrainAge and drawn digit by digit in AgeIsDialog.
	 */
	static int score = 0;
	/**
	 * Index 0 to 4 of the rating image shown by ValueDialog, chosen from score minus age.
	 */
	static int valueID = 0;
	// totalTime作为计分的一部分
	static int totalTime = 0;
	// 为计算实际时间
	static int trueTotalTime = 0;
	/**
	 * Enters the score formula together with totalTime; this class only reads and resets it.
	 */
	static int correctCount = 0;
	Bitmap[] leftPart;
	/**
	 * Read by ValueDialog, which divides it by 50 to draw the correct rate; this class only reads
	 * and resets it.
	 */
	static int trueCorrectCount;

	public BrainTesterUI(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint);
	}

	/**
	 * Zeroes every shared result and timing field, so the next run or the next screen starts with
	 * no results carried over.
	 */
	public static void clearConstant() {
		time = 0;
		age = 0;
		partNum = 0;
		score = 0;
		valueID = 0;
		totalTime = 0;
		correctCount = 0;
		trueCorrectCount = 0;
		trueTotalTime = 0;
	}

	@Override
	public void init(ArrayList<Module> uiModule) {
		// Frames 1-1 to 1-8 in order; the static array must be filled before any dialog opens,
		// because every AnimationModule below is built from it.
		anim = new Bitmap[] { readBitMap("1-1.png"), readBitMap("1-2.png"),
				readBitMap("1-3.png"), readBitMap("1-4.png"),
				readBitMap("1-5.png"), readBitMap("1-6.png"),
				readBitMap("1-7.png"), readBitMap("1-8.png") };
		brain_bg = readBitMap("brain_bg.png");
		// getWidth and getHeight are overridden to report a fixed 1209 by 768 size instead of the
		// bitmap's own size.
		bgModule = new BitmapModule(brain_bg, 0, 0, paint) {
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
		// 先显示开始对话框
		new BeginDialog(activity, engine, paint, false);
	}

	@Override
	public void clear() {
		// Recycles the shared frames and the background after the base cleanup.
		super.clear();
		for (Bitmap bitmap : anim) {
			bitmap.recycle();
		}
		anim = null;
		brain_bg.recycle();
	}

	/**
	 * Final result screen: draws the rating image for valueID, the elapsed time as minutes and
	 * seconds, and the correct rate, with buttons to return to the main screen or restart.
	 */
	static class ValueDialog extends BaseDialog {

		public ValueDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		Bitmap[] numBmp;
		Bitmap[] value;

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {

			// Slots 0 to 9 hold the white digit images and slot 10 the percent sign, so a digit
			// character maps straight to its index.
			numBmp = new Bitmap[11];
			for (int i = 0; i < 10; i++) {
				numBmp[i] = readBitMap("white_number_" + i + ".png");
			}
			numBmp[10] = readBitMap("percent.png");
			// Sized 5 so value[valueID] is a valid index for every rating; only the slot for the
			// current valueID is loaded, the others stay null.
			value = new Bitmap[5];
			switch (valueID) {
			case 0:
				value[0] = readBitMap("brain_value_0.png");
				break;
			case 1:
				value[1] = readBitMap("brain_value_1.png");
				break;
			case 2:
				value[2] = readBitMap("brain_value_2.png");
				break;
			case 3:
				value[3] = readBitMap("brain_value_3.png");
				break;
			case 4:
				value[4] = readBitMap("brain_value_4.png");
				break;
			}

			BitmapModule valueModule = new BitmapModule(value[valueID], 541,
					234, paint) {
				// Reports order, the same value every module in these dialogs returns, in place of
				// the base implementation.
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(valueModule);

			Bitmap time = readBitMap("brain_value_time.png");
			BitmapModule timeModule = new BitmapModule(time, 541, 72, paint) {
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					String m;
					String s;
					// Splits trueTotalTime seconds into two-digit minutes and seconds; 125 seconds
					// gives m "02" and s "05".
					if (trueTotalTime / 60 < 10) {
						m = "0" + trueTotalTime / 60;
					} else {
						m = "" + trueTotalTime / 60;
					}
					if (trueTotalTime % 60 < 10) {
						s = "0" + trueTotalTime % 60;
					} else {
						s = "" + trueTotalTime % 60;
					}
					// Three or more minute digits, reached from 6000 seconds, are shown as 99 so
					// the minute field keeps two digits.
					if (m.length() > 2) {
						m = "99";
					}
					// Each digit is placed its width minus 6 after the previous one, so digits
					// overlap slightly; minutes start at x 703 and seconds at 799.
					for (int i = 0, e = m.length(); i < e; i++) {
						Bitmap bitmap = numBmp[Integer.parseInt(""
								+ m.charAt(i))];
						canvas.drawBitmap(
								bitmap,
								null,
								createAdaptiveRect(bitmap, i
										* (bitmap.getWidth() - 6) + 703, 87),
								paint);
					}
					for (int i = 0, e = s.length(); i < e; i++) {
						Bitmap bitmap = numBmp[Integer.parseInt(""
								+ s.charAt(i))];
						canvas.drawBitmap(
								bitmap,
								null,
								createAdaptiveRect(bitmap, i
										* (bitmap.getWidth() - 6) + 799, 87),
								paint);
					}

				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(timeModule);
			Bitmap rate = readBitMap("brain_value_rate.png");
			BitmapModule rateModule = new BitmapModule(rate, 541, 144, paint) {
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// Rate out of 50: 25 correct gives 25 / 50.0 * 100 = 50, drawn as "50"; the
					// cast truncates any fraction.
					int percent = (int) (trueCorrectCount / 50.0f * 100);
					String percentText = percent + "";
					for (int i = 0, e = percentText.length(); i < e; i++) {
						Bitmap bitmap = numBmp[Integer.parseInt(""
								+ percentText.charAt(i))];
						// A three-digit rate (100) starts one digit width left of 738 so it ends
						// where a two-digit rate would; the percent sign follows at 818.
						canvas.drawBitmap(
								bitmap,
								null,
								createAdaptiveRect(
										bitmap,
										(percentText.length() == 3 ? 738
												- bitmap.getWidth() : 738)
												+ i * bitmap.getWidth() + 3,
										156), paint);
					}
					canvas.drawBitmap(numBmp[10], null,
							createAdaptiveRect(numBmp[10], 818, 156), paint);

				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(rateModule);

			// clear is overridden without calling the base version, so only position data is
			// dropped and the static frames stay usable by later dialogs; BrainTesterUI.clear
			// recycles them.
			AnimationModule animModule = new AnimationModule(anim, 50, 80, 150,
					true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);

			Bitmap returnBmp = readBitMap("return3.png");
			BitmapModule returnModule = new BitmapModule(returnBmp, 855, 571,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// Plays sound 3, resets the shared results, opens the main screen and closes this
				// dialog, in that order.
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					MusicPlayer.Play_yx(3);
					clearConstant();
					new MainUI(activity, engine, paint);
					close();

				}
			};
			dialogModule.add(returnModule);

			Bitmap again = readBitMap("again.png");
			BitmapModule againModule = new BitmapModule(again, 541, 571, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// Restart: clears results and reopens the intro dialog, which leads back through
				// age entry.
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					clearConstant();
					MusicPlayer.Play_yx(3);
					new BeginDialog(activity, engine, paint, false);
					close();

				}
			};
			dialogModule.add(againModule);

		}

		/**
		 * Frees the ten digit bitmaps and the percent sign after the base close.
		 */
		@Override
		public void close() {
			super.close();
			for (Bitmap bmp : numBmp) {
				bmp.recycle();
			}

		}

	}

	/**
	 * Shown after a test part: displays that part's end image for 1.5 seconds, then opens the next
	 * part's countdown or, after part 3, the analysis.
	 */
	static class PartEndDialog extends BaseDialog {

		public PartEndDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock, int order) {
			super(activity, engine, paint, isLock, order);
		}

		Bitmap partBmp;

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// objs[0] must be an Integer from 0 to 3, since only those values load an end image.
			partNum = (Integer) objs[0];
			time = System.currentTimeMillis();
			switch (partNum) {
			case 0:
				partBmp = readBitMap("brain_end_part_0.png");
				break;
			case 1:
				partBmp = readBitMap("brain_end_part_1.png");
				break;
			case 2:
				partBmp = readBitMap("brain_end_part_2.png");
				break;
			case 3:
				partBmp = readBitMap("brain_end_part_3.png");
				break;
			}
			// >> binds looser than -, so this is (1204 - width) / 2 and (768 - height) / 2,
			// centring the image; a 400-pixel-wide image lands at x 402.
			BitmapModule partModule = new BitmapModule(partBmp, 1204
					- partBmp.getWidth() >> 1, 768 - partBmp.getHeight() >> 1,
					paint) {
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// Checked every frame; once 1500 ms have passed since init, part n opens
					// PartBeginDialog with n + 1, and part 3 opens AnalyseDialog instead.
					if (time + 1500 < System.currentTimeMillis()) {
						switch (partNum) {
						case 0:
							new PartBeginDialog(activity, engine, paint, false,
									1);
							close();
							break;
						case 1:
							new PartBeginDialog(activity, engine, paint, false,
									2);
							close();
							break;
						case 2:
							new PartBeginDialog(activity, engine, paint, false,
									3);
							close();
							break;
						case 3:
							new AnalyseDialog(activity, engine, paint, false);
							close();
							break;
						}
					}
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(partModule);
			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);

		}
	}

	/**
	 * Part intro: shows the part title, then from 1.5 seconds a spinning ring with a 3-2-1 count,
	 * and at 4.5 seconds opens that part's test dialog.
	 */
	static class PartBeginDialog extends BaseDialog {

		public PartBeginDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock, int order) {
			super(activity, engine, paint, isLock, order);
			// countTime starts at 3 so the first decrement selects index 2, the image
			// red_number_3.
			countTime = 3;
		}

		Bitmap partBmp;
		Bitmap[] countNum;
		Bitmap quan;
		boolean isDraw;
		Rect rect_Quan;
		Rect rect_count;
		Matrix matrix;
		/**
		 * Time of the last countdown step, kept apart from the shared time that gates the whole
		 * screen.
		 */
		long timeNum = 0;
		int countTime = 0;
		float angle = 0f;

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			timeNum = System.currentTimeMillis();
			time = System.currentTimeMillis();
			isDraw = false;
			countNum = new Bitmap[3];
			matrix = new Matrix();
			for (int i = 0; i < 3; i++) {
				// Index i holds red_number_(i + 1), so countNum[countTime] shows the number
				// countTime + 1.
				countNum[i] = readBitMap("red_number_" + (i + 1) + ".png");
			}
			quan = readBitMap("quan.png");

			partNum = (Integer) objs[0];
			switch (partNum) {
			case 0:
				partBmp = readBitMap("brain_begin_part_0.png");
				break;
			case 1:
				partBmp = readBitMap("brain_begin_part_1.png");
				break;
			case 2:
				partBmp = readBitMap("brain_begin_part_2.png");
				break;
			case 3:
				partBmp = readBitMap("brain_begin_part_3.png");
				break;
			}
			// Rectangles are computed in design coordinates, halved with >> after the additions,
			// then scaled by revise_y on both axes; a 300-wide ring gets left (1204 - 300 - 60) /
			// 2 = 422 before scaling.
			rect_Quan = new Rect(
					(int) ((1204 - quan.getWidth() - 60 >> 1) * revise_y),
					(int) ((768 - quan.getHeight() - 60 >> 1) * revise_y),
					(int) ((1204 + quan.getWidth() + 50 >> 1) * revise_y),
					(int) ((768 + quan.getHeight() + 50 >> 1) * revise_y));
			rect_count = new Rect(
					(int) ((1204 - countNum[0].getWidth() - 100 >> 1) * revise_y),
					(int) ((768 - countNum[0].getHeight() - 40 >> 1) * revise_y),
					(int) ((1204 + quan.getWidth() - 100 >> 1) * revise_y),
					(int) ((768 + countNum[0].getHeight() + 40 >> 1) * revise_y));

			BitmapModule partModule = new BitmapModule(partBmp, 223, 312, paint) {
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// Nothing of the countdown is drawn in the first 1.5 seconds; after that the
					// ring turns 15 degrees per frame about the centre of rect_Quan, inside save
					// and restore so later drawing is not rotated.
					if (time + 1500 < System.currentTimeMillis()) {

						angle += 15f;
						if (isDraw) {
							canvas.save();
							canvas.rotate(
									angle,
									rect_Quan.left
											+ (rect_Quan.right - rect_Quan.left)
											/ 2,
									rect_Quan.top
											+ (rect_Quan.bottom - rect_Quan.top)
											/ 2);
							canvas.drawBitmap(quan, null, rect_Quan, paint);
							canvas.restore();

							canvas.drawBitmap(countNum[countTime], null,
									rect_count, paint);
						}
						// Once more than a second has passed since timeNum, the count steps down
						// through 2, 1 and 0, showing 3, 2 and 1; at -1 isDraw is cleared in the
						// same step, so countNum is never indexed with -1.
						if (timeNum + 1000 < System.currentTimeMillis()) {
							timeNum = System.currentTimeMillis();
							isDraw = true;
							countTime--;
							if (countTime < 0) {
								isDraw = false;
							}
						}
					}
					// At 4.5 seconds partNum picks the test dialog: 0 calculation, 1 reaction, 2
					// memory, 3 logic, each constructed before this dialog closes.
					if (time + 4500 < System.currentTimeMillis()) {
						switch (partNum) {
						case 0:
							new CalculateDialog(activity, engine, paint, false);
							close();
							break;
						case 1:
							new ReactionDialog(activity, engine, paint, false);
							close();
							break;
						case 2:
							new MemoryDialog(activity, engine, paint, false);
							close();
							break;
						case 3:
							new LogicDialog(activity, engine, paint, false);
							close();
							break;
						}

					}
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(partModule);

			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					coords = null;
					adaptRect = null;
				}
			};
			dialogModule.add(animModule);

		}

		/**
		 * Frees the countdown digits and the ring after the base close.
		 */
		@Override
		public void close() {
			super.close();
			for (Bitmap bitmap : countNum) {
				bitmap.recycle();
			}
			quan.recycle();
			rect_count = null;
			rect_count = null;
		}

	}

	/**
	 * Waiting screen after the last part: records the completed run, computes score and rating,
	 * reports achievement progress, and after 1.5 seconds opens AgeIsDialog.
	 */
	static class AnalyseDialog extends BaseDialog {

		public AnalyseDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			CustomPreferences pre = new CustomPreferences(activity);
			// The stored run counter is incremented and saved; the achievement call runs only when
			// the saved value equals exactly 10, so only the tenth run reaches it.
			int count = pre.readInt("brainTestcount");
			count++;
			pre.save("brainTestcount", count);
			if (pre.readInt("brainTestcount") == 10) {
				AchievementUtil.finishAchievement(56, 15);
				AchievementUtil.richAchievement();
			}
			// Computed before the result dialogs open, since AgeIsDialog and ValueDialog only read
			// score and valueID.
			getBrainAge();
			time = System.currentTimeMillis();
			Bitmap analyseBmp = readBitMap("brain_say_wait.png");
			BitmapModule analyseModule = new BitmapModule(analyseBmp,
					1204 - analyseBmp.getWidth() >> 1, 768
							- analyseBmp.getHeight() >> 1, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if (time + 1500 < System.currentTimeMillis()) {
						new AgeIsDialog(activity, engine, paint, false);
						close();
					}
				}
			};
			dialogModule.add(analyseModule);
			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);
			// This achievement progress is reported on every completed run, then the brainTest
			// flag is saved as true.
			AchievementUtil.finishAchievement(51, 25);
			AchievementUtil.richAchievement();
			pre.save("brainTest", true);
			RolePassDao rpd = new RolePassDao(activity);
			// Needs pass counts of exactly 58 for types 1 to 5 and 10 for the current user, plus
			// saved IQTest and EQTest flags; rpd is closed after the check either way.
			if ((rpd.selectOneTypeTotalPassCount(UserInfo.userId, 1) == 58
					&& rpd.selectOneTypeTotalPassCount(UserInfo.userId, 2) == 58
					&& rpd.selectOneTypeTotalPassCount(UserInfo.userId, 3) == 58
					&& rpd.selectOneTypeTotalPassCount(UserInfo.userId, 4) == 58
					&& rpd.selectOneTypeTotalPassCount(UserInfo.userId, 5) == 58
					&& rpd.selectOneTypeTotalPassCount(UserInfo.userId, 10) == 58)
					&& pre.readBoolean("IQTest") && pre.readBoolean("EQTest")) {
				AchievementUtil.finishAchievement(54, 25);
				AchievementUtil.richAchievement();
			}
			rpd.close();
		}

		private void getBrainAge() {

			// Integer division drops the remainder before scaling. For example, correctCount 40
			// and totalTime 60 give (60 - 40) / 5 = 4, then 80 - 1.2 * 36 = 36.8, cast down to 36.
			score = (int) (80 - 1.2
					* (correctCount - (totalTime - correctCount) / 5));
			// Five bands of score minus age: above 10 gives 0, 6 to 10 gives 1, -5 to 5 gives 2,
			// -9 to -6 gives 3, -10 and below gives 4; score 36 with age 30 gives i 6 and valueID
			// 1.
			int i = score - age;
			if (i > 10) {
				valueID = 0;
			} else if (5 < i && i <= 10) {
				valueID = 1;
			} else if (-5 <= i && i <= 5) {
				valueID = 2;
			} else if (-10 < i && i < -5) {
				valueID = 3;
			} else {
				valueID = 4;
			}
		}

	}

	/**
	 * Shows the computed score in red digits beside a caption for 1.5 seconds, then opens
	 * ValueDialog.
	 */
	static class AgeIsDialog extends BaseDialog {

		Bitmap[] numBmp;
		Bitmap ageText;

		public AgeIsDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			time = System.currentTimeMillis();
			numBmp = new Bitmap[10];
			for (int i = 0; i < 10; i++) {
				numBmp[i] = readBitMap("red_number_" + i + ".png");
			}
			Bitmap ageBg = readBitMap("brain_age_is.png");
			ageText = readBitMap("brain_age_text.png");
			BitmapModule ageModule = new BitmapModule(ageBg, 475, 186, paint) {
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if (time + 1500 < System.currentTimeMillis()) {
						new ValueDialog(activity, engine, paint, false);
						close();
						// close() recycles the digit bitmaps, so stop drawing
						return;
					}
					// Draws one digit per character of score's decimal text, each one bitmap width
					// after the last from x 619; a score of 36 draws red_number_3 then
					// red_number_6.
					for (int i = 0, e = (score + "").length(); i < e; i++) {
						Bitmap bitmap = numBmp[Integer.parseInt(""
								+ (score + "").charAt(i))];
						canvas.drawBitmap(
								bitmap,
								null,
								createAdaptiveRect(bitmap, i
										* bitmap.getWidth() + 616 + 3, 393),
								paint);
					}
					canvas.drawBitmap(ageText, null,
							createAdaptiveRect(ageText, 778, 393), paint);
				}
			};
			dialogModule.add(ageModule);

			AnimationModule animModule = new AnimationModule(anim, 50, 80, 150,
					true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);

		}

		/**
		 * Frees the red digits and the caption after the base close.
		 */
		@Override
		public void close() {
			super.close();
			for (Bitmap bitmap : numBmp) {
				bitmap.recycle();
			}
			ageText.recycle();
		}

	}

	/**
	 * Confirms the chosen age: draws it in digits, lets the player pick again with the wheel,
	 * starts part 0, or backs out.
	 */
	static class MakeSureAgeDialog extends BaseDialog {

		public MakeSureAgeDialog(BaseActivity activity,
				SimpleDrawEngine engine, Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		Bitmap[] numBmp;
		Bitmap beginBtnSel;
		Bitmap updateBtnSel;
		Integer[] names;

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			numBmp = new Bitmap[10];
			for (int i = 0; i < 10; i++) {
				numBmp[i] = readBitMap("brain_" + i + ".png");
			}
			Bitmap sureAgeBg = readBitMap("brain_sure_age.png");
			BitmapModule inputAgeModule = new BitmapModule(sureAgeBg, 234, 198,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);

					// Ages below 100 start at x 483; the three-digit age 100 starts at 493 minus
					// one digit width.
					for (int i = 0, e = (age + "").length(); i < e; i++) {
						Bitmap bitmap = numBmp[Integer.parseInt(""
								+ (age + "").charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap,
								((age + "").length() == 3 ? 490
										- bitmap.getWidth() : 480)
										+ i * bitmap.getWidth() + 3, 235),
								paint);
					}
				}
			};
			dialogModule.add(inputAgeModule);

			Bitmap updateBtn = readBitMap("brain_update_btn.png");
			updateBtnSel = readBitMap("brain_update_btn_sel.png");
			BitmapModule updateBtnModule = new BitmapModule(updateBtn, 438,
					390, paint) {
				// Pressed state for the highlight image, set on touch down and cleared on touch
				// up; finish draws the highlight over the normal image while it is set.
				Boolean isClick = false;

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if (isClick) {
						canvas.drawBitmap(updateBtnSel, null, createAdaptiveRect(
								updateBtnSel, 438, 390), paint);
					}

				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					isClick = true;
					MusicPlayer.Play_yx(3);
					// Picker entries 1 to 100; getCurrentItem() + 1 turns the zero-based wheel
					// position back into that age, so position 0 means age 1.
					names = new Integer[100];
					for (int i = 0; i < names.length; i++) {
						names[i] = i + 1;
					}

					AlertDialog dialog = new AlertDialog.Builder(activity)
							.create();
					dialog.setTitle("选择多少岁？");
					final WheelView catalogWheel = new WheelView(activity);
					dialog.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MusicPlayer.Play_yx(3);
							// Only age changes here; this dialog stays open and its digits show
							// the new value on the next frame, since they read the static field.
							age = catalogWheel.getCurrentItem() + 1;
							dialog.dismiss();

						}
					});
					dialog.setButton2("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MusicPlayer.Play_yx(3);
							dialog.dismiss();
						}
					});
					catalogWheel.setVisibleItems(5);
					catalogWheel.setCyclic(true);
					catalogWheel
							.setAdapter(new ArrayWheelAdapter<Integer>(names));
					dialog.setView(catalogWheel);
					dialog.show();
				}

			};
			dialogModule.add(updateBtnModule);

			// 脑力开始测试
			Bitmap beginBtn = readBitMap("brain_begin_test.png");
			beginBtnSel = readBitMap("brain_begin_test_sel.png");

			BitmapModule beginBtnModule = new BitmapModule(beginBtn, 438, 492,
					paint) {
				Boolean isClick = false;

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if (isClick) {
						canvas.drawBitmap(beginBtnSel, null, createAdaptiveRect(
								beginBtnSel, 438, 492), paint);
					}
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					isClick = true;
					MusicPlayer.Play_yx(3);
					// Starts the first part's countdown with part number 0.
					new PartBeginDialog(activity, engine, paint, false, 0);
					close();
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}

			};
			dialogModule.add(beginBtnModule);

			// 动画绘制
			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);

			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				// Back acts on touch up without calling the base handler: results are cleared and
				// BackSureDialog is opened before this dialog closes.
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					clearConstant();
					new BackSureDialog(activity, engine, paint);
					close();
				}

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(backModule);

		}

		/**
		 * Frees the digit images and both highlighted button images after the base close.
		 */
		@Override
		public void close() {
			super.close();
			for (Bitmap bmp : numBmp) {
				bmp.recycle();
			}
			beginBtnSel.recycle();
			updateBtnSel.recycle();
		}

	}

	/**
	 * Intro screen with the test description, a join button that leads to age entry, and a back
	 * button.
	 */
	static class BeginDialog extends BaseDialog {

		public BeginDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			Bitmap beginText = readBitMap("brain_begin_text.png");
			// Centred horizontally and raised 50 pixels above the vertical centre.
			BitmapModule beginTextModule = new BitmapModule(beginText,
					1204 - beginText.getWidth() >> 1, (768 - beginText
							.getHeight() >> 1) - 50, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(beginTextModule);

			Bitmap beginBtn = readBitMap("join_test.png");
			BitmapModule beginBtnModule = new BitmapModule(beginBtn, 491, 497,
					paint) {
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					MusicPlayer.Play_yx(3);
					new InputAgeDialog(activity, engine, paint, false);
					close();
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(beginBtnModule);

			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					clearConstant();
					new BackSureDialog(activity, engine, paint);
					close();
				}

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(backModule);

			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);
		}

	}

	/**
	 * Age entry: tapping the form opens a wheel picker; confirming stores age and moves on to
	 * MakeSureAgeDialog.
	 */
	static class InputAgeDialog extends BaseDialog {

		Integer[] names;

		public InputAgeDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean isLock) {
			super(activity, engine, paint, isLock);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// Same 1 to 100 list as the confirmation dialog; the wheel's zero-based item plus 1 is
			// the age.
			names = new Integer[100];
			for (int i = 0; i < names.length; i++) {
				names[i] = i + 1;
			}

			Bitmap inputAgeBg = readBitMap("brain_write_age.png");
			BitmapModule inputAgeModule = new BitmapModule(inputAgeBg, 143,
					175, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(inputAgeModule);

			// Touch area with the same bounds as the form image, from (143, 175) to its width and
			// height past that corner.
			RectModule inputRectModule = new RectModule(143, 175,
					inputAgeBg.getWidth() + 143, 175 + inputAgeBg.getHeight(),
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void init(Canvas canvas) {
					// The shared paint gets alpha 0 here and 255 again in finish, so anything
					// drawn with it between those calls is transparent and later modules draw
					// opaque.
					paint.setAlpha(0);
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					AlertDialog dialog = new AlertDialog.Builder(activity)
							.create();
					dialog.setTitle("选择多少岁？");
					final WheelView catalogWheel = new WheelView(activity);
					dialog.setButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							age = catalogWheel.getCurrentItem() + 1;
							dialog.dismiss();
							MusicPlayer.Play_yx(3);
							new MakeSureAgeDialog(activity, engine, paint,
									false);
							// Qualified because the call sits inside the listener; the cancel
							// button only dismisses the picker and leaves this dialog open.
							InputAgeDialog.this.close();
						}
					});
					dialog.setButton2("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							MusicPlayer.Play_yx(3);
							dialog.dismiss();
						}
					});
					catalogWheel.setVisibleItems(5);
					catalogWheel.setCyclic(true);
					catalogWheel
							.setAdapter(new ArrayWheelAdapter<Integer>(names));
					dialog.setView(catalogWheel);
					dialog.show();
				}

				@Override
				public void finish(Canvas canvas) {
					paint.setAlpha(255);
				}
			};
			dialogModule.add(inputRectModule);

			AnimationModule animModule = new AnimationModule(anim, 672, 82,
					150, true, paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void clear() {
					this.coords = null;
					this.adaptRect = null;
				}
			};
			dialogModule.add(animModule);

			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					clearConstant();
					new BackSureDialog(activity, engine, paint);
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
