/*
 * Shows a memo as red text wrapped over a centered background image, with a close button at its
 * top-right corner. init loads the background and builds one BitmapModule whose init(Canvas)
 * paints the background and the wrapped memo (or a placeholder when it is empty) before the
 * button. Tapping the button calls close(), which recycles the background and drops its rect.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;

public class MemoDialog extends BaseDialog {

	private Bitmap bg;

	private Rect bg_rect;

	private String memo;

	public MemoDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, String memo) {
		super(activity, engine, paint, true, memo);
		this.memo = memo;
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		memo = (String) objs[0];
		bg = readBitMap("gameing_context.png");
		// Centers the background on a 1204x768 design area: a 600-wide image starts at x = (1204 -
		// 600) >> 1 = 302.
		bg_rect = createAdaptiveRect(bg, (1204 - bg
				.getWidth()) >> 1, (768 - bg
				.getHeight()) >> 1);
		Bitmap close = readBitMap("gameing_context_close.png");
		// Dividing bg_rect.right and top by the scale factors turns them back into design units,
		// so the button's right edge lines up with the background's right edge.
		BitmapModule close_bt = new BitmapModule(close, bg_rect.right
				/ revise_x - close.getWidth(), bg_rect.top / revise_y, paint) {

			@Override
			public void init(Canvas canvas) {
				paint.setColor(Color.RED);
				paint.setTextSize(30f * revise_x);
				canvas.drawBitmap(bg, null, bg_rect, paint);
				// 画文本
				if (!StringUtil.isEmpty(memo)) {
					int char_count = 20;
					int line_height = 45;
					int extra = 0;
					int section = 0;
					int length = memo.length();
					// 每行取一个多余字符，若为标点则保留在行尾
					while (section * char_count + extra < length) {

						String content = memo.substring(section * char_count
								+ extra, (section + 1) * char_count + extra + 1 < length ? (section + 1)
								* char_count + extra + 1
								: length);
						if (content
								.matches(".*[\\.。，,?？”;；’、!！]$")) {
							extra += 1;
						} else if ((section + 1) * char_count + extra + 1 <= length) {
							content = content.substring(0, content.length() - 1);
						}
						// The first baseline is 45 + 25 = 70 design units below the top, the same
						// offset the placeholder uses.
						canvas.drawText(content, bg_rect.left + 47 * revise_x,
								bg_rect.top + (line_height * (section + 1) + 25)
										* revise_y, paint);
						section++;
					}
					paint.reset();
				} else {
					canvas.drawText("暂无注释。", bg_rect.left + 50 * revise_x, bg_rect.top
							+ 70 * revise_y, paint);
				}

			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				close();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(close_bt);
	}

	@Override
	public void close() {
		super.close();
		bg.recycle();
		bg_rect = null;
	}
}
