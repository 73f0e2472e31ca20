/*
 * Draws a canvas dialog for one question from quesList: its question text, four options and its
 * memo, over a background bitmap. The question and memo are each split into pages of 28
 * characters. title and memo hold the page on screen, c_p1/c_p2 the current page and t_p1/t_p2 the
 * page count. init adds four modules that share the dialog's order: the background, which draws
 * all text in finish; two invisible rectangles that turn a page on a vertical drag; and an
 * invisible exit rectangle that closes the dialog when touched. text and lineFeed wrap each page
 * onto lines of 14 characters.
 */
package com.lannevo.wdtx.dialog;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.QuestionBank;

import java.util.ArrayList;

public class SubjectDialog extends com.lannevo.game.frame.view.BaseDialog {

	QuestionBank ques;
	String title;
	/**
	 * p1_num is characters per page, c_p1 the 1-based current page and t_p1 the total pages; the
	 * memo uses the same scheme with p2.
	 */
	int p1_num;
	int c_p1;
	int t_p1;

	String memo;
	int p2_num;
	int c_p2;
	int t_p2;

	public SubjectDialog(BaseActivity activity, SimpleDrawEngine engine,
			int que, ArrayList<QuestionBank> quesList, Paint paint) {
		super(activity, engine, paint, false);

		ques = quesList.get(que);

		p1_num = 28;
		c_p1 = 1;
		// Ceiling division. A 60-character question gives 60/28 = 2 remainder 4, so t_p1 = 3,
		// while 56 characters give exactly 2. Only a one-page question is shown whole; otherwise
		// the first 28 characters are.
		t_p1 = ques.getQuestion().length() % p1_num > 0 ? ques.getQuestion()
				.length()
				/ p1_num + 1 : ques.getQuestion().length() / p1_num;
		title = t_p1 == c_p1 ? ques.getQuestion() : ques.getQuestion()
				.substring(0, p1_num);

		p2_num = 28;
		c_p2 = 1;
		t_p2 = ques.getMemo().length() % p2_num > 0 ? ques.getMemo().length()
				/ p2_num + 1 : ques.getMemo().length() / p2_num;
		memo = t_p2 == c_p2 ? ques.getMemo() : ques.getMemo().substring(0,
				p2_num);

	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		Bitmap sub_bg = readBitMap("subbg.png");
		// Shifting right by one halves the free space, which centres the bitmap in a 1204 by 768
		// layout before scaling.
		BitmapModule subModule = new BitmapModule(sub_bg,
				(1204 - sub_bg.getWidth()) >> 1,
				(768 - sub_bg.getHeight()) >> 1, paint) {

			// x+135 y+95
			int[] possion1 = { (int) (x + 135), (int) (y + 95) };

			int[] possion2 = { (int) (x + 135), (int) (y + 418) };

			@Override
			public void finish(Canvas canvas) {

				paint.setAlpha(255);
				paint.setTextSize(30 * SubjectDialog.this.revise_x);
				paint.setAntiAlias(true);
				paint.setColor(Color.rgb(12, 45, 78));

				SubjectDialog
						.this
						.text(
								canvas,
								title.trim(),
								possion1, 14);

			
				
				canvas.drawText(ques.getOptionA(), (x + 135) * SubjectDialog.this.revise_x,
						(y + 176) * SubjectDialog.this.revise_y, paint);

				canvas.drawText(ques.getOptionB(), (x + 135) * SubjectDialog.this.revise_x,
						(y + 236) * SubjectDialog.this.revise_y, paint);

				canvas.drawText(ques.getOptionC(), (x + 135) * SubjectDialog.this.revise_x,
						(y + 298) * SubjectDialog.this.revise_y, paint);

				canvas.drawText(ques.getOptionD(), (x + 135) * SubjectDialog.this.revise_x,
						(y + 357) * SubjectDialog.this.revise_y, paint);
		

				SubjectDialog.this.text(canvas, memo, possion2, 14);

				// paint is shared with the other modules, so the text settings are reset before
				// the superclass draws.
				paint.reset();
				
				super.finish(canvas);
			}

			@Override
			public Integer getOrder() {
				return SubjectDialog.this.order;
			}

		};
		dialogModule.add(subModule);

		// Covers the question area. init sets alpha 0 so the rectangle is invisible, and finish
		// restores 255 for later modules.
		RectModule title_rect = new RectModule(subModule.x + 100, subModule.y
				+ 20, subModule.x + 600, subModule.y + 200, paint) {
			float d_y;
			boolean turned;

			@Override
			protected void onKeyDown(MotionEvent event) {
				d_y = event.getY();
				turned = false;
			}

			@Override
			protected void onMove(MotionEvent event) {
				float m_y = event.getY();
				if (turned) {
					return;
				}
				turned = true;
				// A downward drag, where move y exceeds press y, goes back a page; any other move
				// goes forward. Back always takes a full 28-character slice, since an earlier page
				// is never the last. With 60 characters, page 3 is substring(56,60) and back to
				// page 2 is substring(28,56).
				if (d_y < m_y) {
					if (c_p1 > 1) {
						c_p1--;
						title = ques.getQuestion().substring(
								(c_p1 - 1) * p1_num, c_p1 * p1_num);
					}
				} else if (c_p1 < t_p1) {
					c_p1++;
					// The last page ends at the string length instead of c_p1*p1_num. For 60
					// characters, page 3 ends at 60, not 84.
					title = ques.getQuestion().substring(
							p1_num * (c_p1 - 1),
							c_p1 == t_p1 ? ques.getQuestion().length() : c_p1 * p1_num);
				}
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return SubjectDialog.this.order;
			}

		};
		dialogModule.add(title_rect);

		// Same drag paging as the question rectangle, applied to the memo through c_p2, t_p2 and
		// memo.
		RectModule comment_rect = new RectModule(subModule.x + 128, subModule.y
				+ 300, subModule.x + 600, subModule.y + 500, paint) {

			float d_y;
			boolean turned;

			@Override
			protected void onKeyDown(MotionEvent event) {
				d_y = event.getY();
				turned = false;
			}

			@Override
			protected void onMove(MotionEvent event) {
				float m_y = event.getY();
				if (turned) {
					return;
				}
				turned = true;
				if (d_y < m_y) {
					if (c_p2 > 1) {
						c_p2--;
						memo = ques.getMemo().substring((c_p2 - 1) * p2_num,
								c_p2 * p2_num);
					}
				} else if (c_p2 < t_p2) {
					c_p2++;
					memo = ques.getMemo().substring(
							p2_num * (c_p2 - 1),
							c_p2 == t_p2 ? ques.getMemo().length() : c_p2 * p2_num);
				}
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return SubjectDialog.this.order;
			}

		};
		dialogModule.add(comment_rect);

		RectModule cexit_rect = new RectModule(subModule.x + 659,
				subModule.y + 476, subModule.x + 765, subModule.y + 530, paint) {

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
				super.init(canvas);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				// close() runs before the superclass handler sees the press.
				SubjectDialog.this.close();
				super.onKeyDown(event);
			}

			@Override
			public Integer getOrder() {
				return SubjectDialog.this.order;
			}

		};
		dialogModule.add(cexit_rect);
	}

	private void text(Canvas canvas, String str, int[] posion, int WordCount) {
		int len = str.length();
		if (len < WordCount + 1) {
			canvas.drawText(str, posion[0] * revise_x, (posion[1] + 7)
					* revise_y, paint);
		} else if (len >= WordCount + 1 && len < WordCount * 2 + 2) {
			lineFeed(canvas, len, str, posion[0], posion[1], WordCount);
		}

	}

	public void lineFeed(Canvas canvas, int len, String str, int x, int y,
			int lineCount) {
		String text;
		int row = 0;
		int c = 0;
		int num = lineCount;
		while (row * lineCount + c < len) {
			int start = row * num + c;
			row++;
			text = str.substring(start,
					row * num + c < len ? row * num + c : len);

			// 如果紧跟着的是符号，把符号提到当前行
			if (row * num + c < len
					&& str.substring(row * num + c, row * num + c + 1).matches(
							"\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")) {
				text += str.substring(row * num + c, row * num + c + 1);
				c++;
			}

			// Lines are 35 layout units apart, scaled like every other coordinate.
			canvas.drawText(text, x * revise_x, ((row - 1) * 35 + y) * revise_y,
					paint);
		}
	}

}
