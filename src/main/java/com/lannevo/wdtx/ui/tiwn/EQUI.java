/*
 * Runs a multiple-choice quiz screen. init loads a random question set from EQAnalysis and
 * registers modules for the background and question text, up to five option buttons, a progress
 * counter, an end banner, the player's avatar and a back button. Tapping an option calls
 * nextQuestion with that option's index, which adds its score, moves index on and sets isOver
 * after the last question. The fields anim_i, isPlay and isMoive are shared between the buttons
 * and the background's per-frame animation. Once isOver has held for 500 ms, the banner opens
 * loadDialog, which after nine frames opens EQresultDialog with the question set and score.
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
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.EQcontent;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.EQAnalysis;

import java.util.ArrayList;

public class EQUI extends BaseUI {
	/**
	 * Current frame in whichever animation array isPlay selects; reset to 0 whenever the array
	 * switches.
	 */
	int anim_i;
	/**
	 * Time of the last frame advance, compared against the 150 ms frame step.
	 */
	long anim_time;
	/**
	 * True while the answer animation runs; option buttons ignore taps until it ends.
	 */
	boolean isPlay;
	EQcontent qlist;
	/**
	 * Running total of the score values of the chosen options.
	 */
	int score;
	/**
	 * Current question; it stays on the last question once the set is finished, so drawing never
	 * reads past the list.
	 */
	int index;
	Bitmap musicUp;
	Bitmap musicDown;
	boolean isOpen;
	long time;
	/**
	 * Each optionXReleased flag picks the normal or pressed image of its button; false only
	 * between touch-down and release.
	 */
	boolean optionAReleased;
	boolean optionBReleased;
	boolean optionCReleased;
	boolean optionDReleased;
	boolean optionEReleased;
	Bitmap[] gameing_mm;
	Bitmap[] answer_yes_anim;
	Bitmap EQquestion_bg;
	Bitmap[] eqAnswer;
	Bitmap[] number;
	/**
	 * Set by nextQuestion after the last answer and cleared by the end banner once it has shown
	 * for 500 ms.
	 */
	boolean isOver;
	/**
	 * Controls whether the background draws the character animation; turned off when the result
	 * flow starts.
	 */
	boolean isMoive;
	Bitmap overBmp;
	long overTime;
	SharedPreferences sp;
	Bitmap head;

	public EQUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	@Override
	public void init(final ArrayList<Module> uiModule) {
		// A fresh random question set and a reset score and position make each init start a new
		// quiz.
		qlist = EQAnalysis.getRandEQ();
		anim_time = 0l;

		index = 0;
		score = 0;
		isOver = false;

		gameing_mm = new Bitmap[] { readBitMap("1-1.png"),
				readBitMap("1-2.png"), readBitMap("1-3.png"),
				readBitMap("1-4.png"), readBitMap("1-5.png"),
				readBitMap("1-6.png"), readBitMap("1-7.png"),
				readBitMap("1-8.png") };
		answer_yes_anim = new Bitmap[] { readBitMap("2-1.png"),
				readBitMap("2-2.png"), readBitMap("2-3.png"),
				readBitMap("2-4.png"), readBitMap("2-5.png"),
				readBitMap("2-6.png") };

		isPlay = false;
		isMoive = true;
		EQquestion_bg = readBitMap("EQquestion_bg.png");

		number = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			number[i] = readBitMap("white_number_" + i + ".png");
		}

		// Indices 0 to 4 hold the normal images for buttons A to E, and 5 to 9 hold their pressed
		// images. Every button is sized from eqAnswer[5].
		eqAnswer = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			eqAnswer[i] = readBitMap("eq" + i + ".png");
		}

		optionAReleased = true;
		optionBReleased = true;
		optionCReleased = true;
		optionDReleased = true;
		optionEReleased = true;

		time = System.currentTimeMillis();
		Bitmap bg = readBitMap("new_bg.png");
		// Reports a fixed 1209 by 768 size, whatever the bitmap's size.
		BitmapModule bgModule = new BitmapModule(bg, 0, 0, paint) {
			Rect animRect;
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
				// Rects are computed on first draw and cached; clear nulls them so they are
				// rebuilt for the next layout.
				text_bg_rect = text_bg_rect == null ? createAdaptiveRect(
						EQquestion_bg, 230, 100) : text_bg_rect;
				canvas.drawBitmap(EQquestion_bg, null, text_bg_rect, paint);

				if (isMoive) {
					animRect = animRect == null ? createAdaptiveRect(
							gameing_mm[0], 665, 170) : animRect;
					if (isPlay) {
						canvas.drawBitmap(answer_yes_anim[anim_i], null,
								animRect, paint);
					} else {
						canvas.drawBitmap(gameing_mm[anim_i], null, animRect,
								paint);
					}

					// Advances one frame every 150 ms. The idle loop shows frames 0 to 6. The
					// answer animation shows frames 0 to 4, then clears isPlay and returns to
					// frame 0, which lets taps through again.
					long current = System.currentTimeMillis();
					if ((anim_time + 150) < current) {
						anim_time = current;
						anim_i++;
						if (isPlay) {
							if (anim_i >= 5) {
								isPlay = false;
								anim_i = 0;
							}
						} else {
							if (anim_i >= 7) {
								anim_i = 0;
							}
						}

					}
				}
				paint.setColor(Color.WHITE);
				paint.setTextSize(40 * revise_x);
				int len = qlist.title.get(index).title.length();
				String title = qlist.title.get(index).title;
				int row = 0;
				int c = 0;
				int num = 18;
				// wrap the title every 18 characters; a punctuation mark that
				// would start the next line is kept on the current one
				while (row * num + c < len) {
					// Worked example for a 40-character title: row 0 takes chars 0–17. If char 18
					// is '，' it is appended and c becomes 1, so row 1 takes chars 19–36 and row 2
					// takes 37–39. Each row is drawn 45 px lower, starting at y 220.
					String text = title.substring(row * num + c, (row + 1) * num
							+ c < len ? (row + 1) * num + c : len);

					if ((row + 1) * num + c < len
							&& title.substring((row + 1) * num + c,
									(row + 1) * num + c + 1).matches(
									"\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")) {
						text = text
								+ title.substring((row + 1) * num + c,
										(row + 1) * num + c + 1);
						c++;
					}

					canvas.drawText(text, 272 * revise_x,
							(175 + 45 * (row + 1)) * revise_y, paint);
					row++;
				}

				paint.setTextSize(36 * revise_x);
				paint.setAntiAlias(true);
				// Options A and B are read unconditionally, so every question needs at least two
				// options. C to E appear only when the list is long enough.
				String text_A = qlist.title.get(index).option.get(0).option;
				canvas.drawText("A." + text_A, 280 * revise_x, 390 * revise_y,
						paint);
				String text_B = qlist.title.get(index).option.get(1).option;
				canvas.drawText("B." + text_B, 280 * revise_x, 440 * revise_y,
						paint);
				if (qlist.title.get(index).option.size() >= 3) {
					String text_C = qlist.title.get(index).option.get(2).option;
					canvas.drawText("C." + text_C, 280 * revise_x, 490
							* revise_y, paint);

				}
				if (qlist.title.get(index).option.size() >= 4) {
					String text_D = qlist.title.get(index).option.get(3).option;
					canvas.drawText("D." + text_D, 280 * revise_x, 540
							* revise_y, paint);
				}
				if (qlist.title.get(index).option.size() >= 5) {
					String text_E = qlist.title.get(index).option.get(4).option;
					canvas.drawText("E." + text_E, 280 * revise_x, 590
							* revise_y, paint);
				}

				// The same Paint is shared by every module, so size, colour and anti-alias are
				// reset before other modules draw.
				paint.reset();

				super.finish(canvas);
			}

			// A release or drag anywhere on the background restores every button to its normal
			// image, so a press that slides off a button never stays stuck.
			@Override
			protected void onKeyUp(MotionEvent event) {
				optionAReleased = true;
				optionBReleased = true;
				optionCReleased = true;
				optionDReleased = true;
				optionEReleased = true;
				super.onKeyUp(event);
			}

			@Override
			protected void onMove(MotionEvent event) {
				optionAReleased = true;
				optionBReleased = true;
				optionCReleased = true;
				optionDReleased = true;
				optionEReleased = true;
				super.onMove(event);
			}

			@Override
			public void clear() {
				super.clear();
				animRect = null;
				text_bg_rect = null;
			}

		};
		uiModule.add(bgModule);

		// Five hit boxes, each 103 by 108, along y 620–728, starting 138 px apart at x 250, 388,
		// 526, 664 and 802.
		RectModule A_rect = new RectModule(bgModule.x + 250,
				bgModule.y + 620, bgModule.x + 353, 728 + bgModule.y, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				optionAReleased = true;
				// isPlay is set only after nextQuestion, so a second tap during the answer
				// animation is ignored rather than scored.
				if (!isPlay) {
					MusicPlayer.Play_yx(1);
					nextQuestion(0);
					isPlay = true;
					anim_i = 0;
				}
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				optionAReleased = false;
			}

			@Override
			public void init(Canvas canvas) {
				// Alpha 0 before the module's own drawing, then finish restores 255 for the button
				// bitmap.
				paint.setAlpha(0);
			};

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (optionAReleased) {
					canvas.drawBitmap(eqAnswer[0], null,
							createAdaptiveRect(eqAnswer[5], left, top), paint);
				} else {
					canvas.drawBitmap(eqAnswer[5], null,
							createAdaptiveRect(eqAnswer[5], left, top), paint);
				}
				super.finish(canvas);
			}
		};
		uiModule.add(A_rect);

		RectModule B_rect = new RectModule(bgModule.x + 388,
				bgModule.y + 620, bgModule.x + 491, 728 + bgModule.y, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				optionBReleased = true;
				if (!isPlay) {
					MusicPlayer.Play_yx(1);
					nextQuestion(1);
					isPlay = true;
					anim_i = 0;
				}

			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				optionBReleased = false;
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			};

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (optionBReleased) {
					canvas.drawBitmap(eqAnswer[1], null,
							createAdaptiveRect(eqAnswer[5], left, top), paint);
				} else {
					canvas.drawBitmap(eqAnswer[6], null,
							createAdaptiveRect(eqAnswer[5], left, top), paint);
				}

				super.finish(canvas);
			}
		};
		uiModule.add(B_rect);

		RectModule C_rect = new RectModule(bgModule.x + 526,
				bgModule.y + 620, 629 + bgModule.x, bgModule.y + 728, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The option-count check makes taps on a button with no matching option do
				// nothing, so nextQuestion never gets an out-of-range index.
				if (qlist.title.get(index).option.size() >= 3) {
					optionCReleased = true;
					if (!isPlay) {
						MusicPlayer.Play_yx(1);
						nextQuestion(2);
						isPlay = true;
						anim_i = 0;
					}
				}

			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				if (qlist.title.get(index).option.size() >= 3) {
					optionCReleased = false;
				}
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			};

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (qlist.title.get(index).option.size() >= 3) {
					if (optionCReleased) {
						canvas.drawBitmap(eqAnswer[2], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					} else {
						canvas.drawBitmap(eqAnswer[7], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					}
				}

				super.finish(canvas);
			}
		};
		uiModule.add(C_rect);

		RectModule D_rect = new RectModule(bgModule.x + (664),
				bgModule.y + (620), bgModule.x + 767, bgModule.y + 728, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (qlist.title.get(index).option.size() >= 4) {
					optionDReleased = true;
					if (!isPlay) {
						MusicPlayer.Play_yx(1);
						nextQuestion(3);
						isPlay = true;
						anim_i = 0;
					}
				}

			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				if (qlist.title.get(index).option.size() >= 4) {
					optionDReleased = false;
				}
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			};

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (qlist.title.get(index).option.size() >= 4) {
					if (optionDReleased) {
						canvas.drawBitmap(eqAnswer[3], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					} else {
						canvas.drawBitmap(eqAnswer[8], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					}
				}

				super.finish(canvas);
			}
		};
		uiModule.add(D_rect);

		RectModule E_rect = new RectModule(bgModule.x + (802),
				bgModule.y + (620), bgModule.x + 905, bgModule.y + 728, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (qlist.title.get(index).option.size() >= 5) {
					optionEReleased = true;
					if (!isPlay) {
						MusicPlayer.Play_yx(1);
						nextQuestion(4);
						isPlay = true;
						anim_i = 0;
					}
				}

			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				if (qlist.title.get(index).option.size() >= 5) {
					optionEReleased = false;
				}
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			};

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (qlist.title.get(index).option.size() >= 5) {
					if (optionEReleased) {
						canvas.drawBitmap(eqAnswer[4], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					} else {
						canvas.drawBitmap(eqAnswer[9], null,
								createAdaptiveRect(eqAnswer[5], left, top),
								paint);
					}
				}

				super.finish(canvas);
			}
		};
		uiModule.add(E_rect);

		Bitmap stypebmp = readBitMap("EQText.png");
		BitmapModule stype_Module = new BitmapModule(stypebmp, 470, 120,
				paint) {
			@Override
			public void finish(Canvas canvas) {
				paint.setTextSize(30 * revise_x);
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				// Shows the 1-based position, e.g. "3/10" when index is 2 in a ten-question set.
				canvas.drawText(((index + 1) + "" + "/" + qlist.title.size()),
						905 * revise_x, 158 * revise_y, paint);
				paint.reset();
				super.finish(canvas);
			}
		};
		uiModule.add(stype_Module);

		overBmp = readBitMap("answer_over.png");
		// Centred horizontally on a 1204-wide layout and shifted 20 px below vertical centre.
		BitmapModule over_Module = new BitmapModule(overBmp, (1204 - overBmp
				.getWidth()) >> 1,
				((768 - overBmp.getHeight()) >> 1) + 20, paint) {

			@Override
			public void init(Canvas canvas) {
				// The banner is drawn transparent until the quiz is finished.
				if (isOver) {
					paint.setAlpha(255);
				} else {
					paint.setAlpha(0);
				}
				super.init(canvas);
			}

			@Override
			public void finish(Canvas canvas) {
				if (isOver) {
					// Clearing isOver here makes the dialog open only once; clearing isMoive stops
					// the character animation behind it.
					if ((System.currentTimeMillis() - overTime) >= 500) {
						isOver = false;
						isMoive = false;

						new loadDialog(activity, engine, paint);

					}
				}
				paint.setAlpha(255);
				super.finish(canvas);
			}
		};
		uiModule.add(over_Module);

		Bitmap head_bg = readBitMap("head_bg.png");
		// The avatar file name is built from the number UserInfo.headPicture() returns.
		head = readBitMap("gameing_winHead" + UserInfo.headPicture() + ".png");

		BitmapModule headModule = new BitmapModule(head_bg, 5, 5, paint) {
			Rect head_rect;

			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new UserInfoDialog(activity, engine, paint);
				super.onKeyUp(event);
			}

			@Override
			public void finish(Canvas canvas) {
				head_rect = head_rect == null ? createAdaptiveRect(3, 18, 110,
						110) : head_rect;
				// save/restore confines the circular clip, radius 45 at (65, 65) scaled, to the
				// avatar so later modules draw unclipped.
				canvas.save();
				Path path = new Path();
				path.reset();
				canvas.clipPath(path);
				path.addCircle(65 * revise_x, 65 * revise_y, 45 * revise_x,
						Path.Direction.CCW);
				canvas.clipPath(path, Region.Op.REPLACE);
				canvas.drawBitmap(head, null, head_rect, paint);
				canvas.restore();

				paint.setColor(Color.WHITE);
				paint.setTextSize(30 * revise_y);
				// The nickname is drawn below the avatar only when one is set.
				if (UserInfo.nickName != null) {
					paint.setColor(Color.WHITE);
					paint.setTextSize(30 * revise_y);
					canvas.drawText(UserInfo.nickName, (x + 15) * revise_x,
							105 * revise_y + paint.getTextSize(), paint);
				}
				paint.reset();
			}

			@Override
			public void clear() {
				// Dropping the cached rect makes the next draw recompute it.
				head_rect = null;
				super.clear();
			}

		};
		uiModule.add(headModule);

		Bitmap back = readBitMap("return.png");
		// Placed in the bottom-right corner with a 5 px margin; tapping it asks for confirmation
		// through BackSureDialog.
		BitmapModule backModule = new BitmapModule(back,
				1204 - back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				new BackSureDialog(activity, engine, paint);
			}
		};
		uiModule.add(backModule);

	}

	/**
	 * Releases the bitmaps loaded in init. The two animation arrays may already have been recycled
	 * by loadDialog.close, and recycling an already recycled Android Bitmap has no effect.
	 */
	@Override
	public void clear() {
		super.clear();

		for (int i = 0; i < number.length; i++) {
			number[i].recycle();
		}
		for (int i = 0; i < eqAnswer.length; i++) {
			eqAnswer[i].recycle();
		}

		if (gameing_mm != null) {
			for (int i = 0; i < gameing_mm.length; i++) {
				gameing_mm[i].recycle();
			}
		}

		if (answer_yes_anim != null) {
			for (int i = 0; i < answer_yes_anim.length; i++) {
				answer_yes_anim[i].recycle();
			}
		}

		EQquestion_bg.recycle();
		head.recycle();
		overBmp.recycle();

	}

	/**
	 * A waiting dialog that shows fixed text over the looping idle animation and counts its own
	 * frames before handing over to the result dialog.
	 */
	class loadDialog extends BaseDialog {
		int time;

		public loadDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint) {
			super(activity, engine, paint, true);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			time = 0;

			Bitmap bg = readBitMap("guide_bg.png");
			BitmapModule bgModule = new BitmapModule(bg,
					(1204 - bg.getWidth()) >> 1,
					(768 - bg.getHeight()) >> 1, paint) {
				@Override
				public Integer getOrder() {
					// Returning the dialog's order keeps this module layered with the dialog
					// rather than the screen beneath.
					return loadDialog.this.order;
				}

				@Override
				public void finish(Canvas canvas) {

					paint.setColor(Color.WHITE);
					paint.setTextSize(55 * loadDialog.this.revise_x);
					canvas.drawText("测试结果正在分析中，", (x + 50) * loadDialog.this.revise_x,
							(y + 150) * loadDialog.this.revise_y, paint);
					canvas.drawText("请耐心等待...", (x + 50) * loadDialog.this.revise_x, (y + 250)
							* loadDialog.this.revise_y, paint);
					paint.reset();

					loadDialog.this.time++;
					// The ninth drawn frame closes this dialog and opens EQresultDialog with the
					// question set and accumulated score.
					if (loadDialog.this.time > 8) {
						loadDialog.this.close();
						new EQresultDialog(loadDialog.this.activity, loadDialog.this.engine, qlist, score,
								paint);

					}

				}
			};
			dialogModule.add(bgModule);

			// Loops the idle frames every 150 ms, placed 270 px right of and 150 px above the
			// dialog background.
			AnimationModule animModule = new AnimationModule(gameing_mm,
					(bgModule.x + 270), (bgModule.y - 150), 150, true, paint) {
				@Override
				public Integer getOrder() {
					return loadDialog.this.order;
				}

				@Override
				public void clear() {
					// Only the cached coordinates and rect are reset here.
					coords = null;
					adaptRect = null;
				}
			};
			dialogModule.add(animModule);
		}

		@Override
		public void close() {
			// Recycles both animation arrays before closing, since the result dialog that follows
			// does not draw them.
			if (gameing_mm != null) {
				for (int i = 0; i < gameing_mm.length; i++) {
					gameing_mm[i].recycle();
				}
			}

			if (answer_yes_anim != null) {
				for (int i = 0; i < answer_yes_anim.length; i++) {
					answer_yes_anim[i].recycle();
				}
			}
			super.close();
		}
	}

	/**
	 * Scores the chosen option of the current question and advances. Example with ten questions:
	 * answering at index 9 adds the score, index becomes 10, is pulled back to 9, and isOver and
	 * overTime are set. With isOver already true, a call changes only time.
	 */
	public void nextQuestion(int answerItem) {
		if (index < qlist.title.size()) {
			if (!isOver) {
				score += qlist.title.get(index).option.get(answerItem).score;

				index++;
				if (index >= qlist.title.size()) {
					index = index - 1;
					isOver = true;
					overTime = System.currentTimeMillis();
				}
			}
		}
		time = System.currentTimeMillis();
	}

	/**
	 * A dialog that shows one of three centred pictures, chosen by type, and closes itself 1.5 s
	 * after init.
	 */
	class MutualDialog extends BaseDialog {
		public final static int TYPE_GOOD = 1;
		public final static int TYPE_BAD = 2;
		public final static int TYPE_COLLECT = 3;

		public MutualDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, int type) {
			super(activity, engine, paint, false, type);
		}

		long time;

		@Override
		public void init(ArrayList<Module> dialogModule, Object... object) {
			time = System.currentTimeMillis();

			Bitmap bitmap = null;
			// The type is read from the first extra argument and must be one of the three
			// constants; otherwise bitmap stays null and the centring call below throws.
			int type = (Integer) object[0];
			switch (type) {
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

			BitmapModule module = new BitmapModule(bitmap, (1204 - bitmap
					.getWidth()) >> 1, (768 - bitmap.getHeight()) >> 1, paint) {
				@Override
				public void finish(Canvas canvas) {
					// Closing is checked on every frame against the time recorded in init, so the
					// picture stays for at least 1500 ms.
					if ((MutualDialog.this.time + 1500) < System.currentTimeMillis()) {
						MutualDialog.this.close();
					}
				}

				@Override
				public Integer getOrder() {
					return MutualDialog.this.order;
				}
			};
			dialogModule.add(module);

		}
	}
}
