/*
 * Builds an achievement list dialog. init reads the done flag and gold reward of achievements 1 to
 * 56 from the preferences and counts the finished ones. It then adds four image modules: the
 * background, a previous arrow, a next arrow and a return button. The background's finish draws
 * the header and the rows of the current page, so the arrows only change page_count and the next
 * draw shows the new page. Every module reports the dialog's order, and close recycles the row
 * bitmap after the base close.
 */
package com.lannevo.wdtx.ui.tiwn;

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
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

/**
 * 成就列表：成就1..56，每页4条，左右翻页。
 */
public class AchievementDialog extends BaseDialog {

	static final int TOTAL = 56;
	static final int ITEM_COUNT = 4;

	Bitmap white_item;
	boolean[] done;
	int[] gold;
	int done_count;
	int page_count;
	int total_page_count;

	public AchievementDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		CustomPreferences pre = new CustomPreferences(activity);
		// Both arrays have TOTAL + 1 slots so that index i holds achievement i directly, and slot
		// 0 is never read.
		done = new boolean[TOTAL + 1];
		gold = new int[TOTAL + 1];
		for (int i = 1; i <= TOTAL; i++) {
			// Preference keys are "achieve_<i>" for the done flag and "achieve_<i>_gold" for the
			// reward shown in the row.
			done[i] = pre.readBoolean("achieve_" + i);
			if (done[i]) {
				done_count++;
			}
			AchievementUtil.getAchieveGold(i);
			gold[i] = pre.readInt("achieve_" + i + "_gold");
		}
		page_count = 0;
		// Rounds up: (56 + 3) / 4 = 14 pages. With 57 achievements it would be (57 + 3) / 4 = 15
		// pages, and the last page would hold a single row.
		total_page_count = (TOTAL + ITEM_COUNT - 1) / ITEM_COUNT;

		white_item = readBitMap("list_white_item.png");
		Bitmap bg = readBitMap("list_bg_1.png");
		// Centres the background on the 1204 by 768 design screen and moves it 10 lower. For
		// example, a 700-wide image gets x = (1204 - 700) >> 1 = 252.
		final BitmapModule bg_module = new BitmapModule(bg,
				(1204 - bg.getWidth()) >> 1,
				((768 - bg.getHeight()) >> 1) + 10, paint) {
			@Override
			public void finish(Canvas canvas) {
				// Sizes and positions are design values multiplied by revise_x and revise_y, like
				// every coordinate drawn here.
				paint.setTextSize(30 * revise_x);
				paint.setColor(Color.WHITE);
				canvas.drawText("成就  " + done_count + "/" + TOTAL,
						(x + 65) * revise_x, (y + 60) * revise_y, paint);
				canvas.drawText("第" + (page_count + 1) + "/" + total_page_count + "页",
						(x + 520) * revise_x, (y + 60) * revise_y, paint);
				for (int j = 0; j < ITEM_COUNT; j++) {
					// Row j of zero-based page p shows achievement p * 4 + j + 1. The last page, p
					// = 13, shows 53 to 56, and the break stops a short final page.
					int i = page_count * ITEM_COUNT + j + 1;
					if (i > TOTAL) {
						break;
					}
					// Rows sit 75 design units apart, and each row's text baseline is 40 below the
					// row's top.
					canvas.drawBitmap(white_item, null, createAdaptiveRect(
							white_item, x + 60, y + 90 + 75 * j), paint);
					paint.setColor(Color.BLACK);
					canvas.drawText("成就" + i, (x + 95) * revise_x,
							(y + 130 + 75 * j) * revise_y, paint);
					canvas.drawText("奖励" + gold[i] + "金币", (x + 280) * revise_x,
							(y + 130 + 75 * j) * revise_y, paint);
					paint.setColor(done[i] ? Color.rgb(0, 140, 0) : Color.GRAY);
					canvas.drawText(done[i] ? "已完成" : "未完成", (x + 500) * revise_x,
							(y + 130 + 75 * j) * revise_y, paint);
				}
				// The paint is shared with every module, so resetting it keeps this text size and
				// colour from carrying into the next module's drawing.
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return AchievementDialog.this.order;
			}
		};
		dialogModule.add(bg_module);

		/** 上一页 */
		Bitmap left = readBitMap("left_0.png");
		// The left arrow sits 10 units left of the background, centred on it vertically. The right
		// arrow mirrors it on the other side.
		BitmapModule left_module = new BitmapModule(left,
				bg_module.x - left.getWidth() - 10,
				bg_module.y + ((bg.getHeight() - left.getHeight()) >> 1), paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				// The click sound plays even on the first page, where the page does not change.
				if (page_count > 0) {
					page_count--;
				}
			}

			@Override
			public Integer getOrder() {
				return AchievementDialog.this.order;
			}
		};
		dialogModule.add(left_module);

		/** 下一页 */
		Bitmap right = readBitMap("right_0.png");
		BitmapModule right_module = new BitmapModule(right,
				bg_module.x + bg.getWidth() + 10,
				bg_module.y + ((bg.getHeight() - right.getHeight()) >> 1), paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				// The highest page index is total_page_count - 1, which is 13 here.
				if (page_count < total_page_count - 1) {
					page_count++;
				}
			}

			@Override
			public Integer getOrder() {
				return AchievementDialog.this.order;
			}
		};
		dialogModule.add(right_module);

		/** 返回按钮 */
		Bitmap list_return = readBitMap("list_return.png");
		BitmapModule return_module = new BitmapModule(list_return,
				bg_module.x + ((bg.getWidth() - list_return.getWidth()) >> 1),
				bg_module.y + bg.getHeight() + 40, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				AchievementDialog.this.close();
			}

			@Override
			public Integer getOrder() {
				return AchievementDialog.this.order;
			}
		};
		dialogModule.add(return_module);
	}

	@Override
	public void close() {
		super.close();
		// white_item is drawn by the background's finish, so once it is recycled this instance
		// needs init to load it again before another draw.
		white_item.recycle();
	}

}
