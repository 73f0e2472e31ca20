/*
 * Read-only view of one mail, laid out like the reply composer: a label box, the mail's nickName,
 * the wrapped body with a red retention notice, a reply button and a close button, all positioned
 * relative to a centered background. readType 0 labels the name as the sender, and any other value
 * labels it as the recipient. Tapping reply closes this view and opens a QuickRespondMail for the
 * same mail; close() recycles the bitmaps held in fields.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.RoleMail;

import java.util.ArrayList;

/**
 * 对话框
 * 
 * 
 */
public class ReceiveDialog extends BaseDialog {
	// 发件人
	Bitmap sender;

	// 标题
	Bitmap title;

	// 内容
	Bitmap content;

	// 回复按钮
	Bitmap respond;

	// 取消按钮
	Bitmap cancle;

	RoleMail rolemail;

	int id;

	/**
	 * 0 makes the name box read as sender; any other value makes it read as recipient.
	 */
	int readType;

	public ReceiveDialog(BaseActivity activity, SimpleDrawEngine engine,
			RoleMail rolemail, int readType, Paint paint) {
		super(activity, engine, paint, true);
		this.rolemail = rolemail;
		this.readType = readType;
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// 初始化背景
		final Bitmap bg = readBitMap("dikuang2.png");
		// Background is centered on the 1204x768 design area; its x and y offset every other
		// module's rect.
		BitmapModule bg_module = new BitmapModule(bg,
				(1204 - bg.getWidth()) >> 1,
				(768 - bg.getHeight()) >> 1, paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				paint.reset();
			}
		};
		dialogModule.add(bg_module);
		// 收件人
		sender = readBitMap("namekuang.png");
		RectModule sender_rect = new RectModule(50 + bg_module.x,
				70 + bg_module.y, 210 + bg_module.x, 125 + bg_module.y, paint) {

			@Override
			public void init(Canvas canvas) {
				// Zero alpha hides anything painted with this paint until finish() restores 255
				// and draws the frame bitmap.
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				canvas.drawBitmap(sender, null, new Rect(
						(int) (left * revise_x), (int) (top * revise_y),
						(int) (right * revise_x), (int) (bottom * revise_y)),
						paint);
				paint.setTextSize(30f * revise_x);
				paint.setAntiAlias(true);
				canvas.drawText(readType == 0 ? "发件人" : "收件人", (left + 25) * revise_x,
						(bottom - 10) * revise_y, paint);
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(sender_rect);
		// 标题
		title = readBitMap("namekuang.png");
		RectModule title_rect = new RectModule(250 + bg_module.x,
				70 + bg_module.y, 800 + bg_module.x, 125 + bg_module.y, paint) {

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				canvas.drawBitmap(title, null, new Rect(
						(int) (left * revise_x), (int) (top * revise_y),
						(int) (right * revise_x), (int) (bottom * revise_y)),
						paint);
				paint.setTextSize(30f * revise_x);
				paint.setAntiAlias(true);
				// nickName is shown whichever way readType labels it.
				canvas.drawText(rolemail.nickName, (left + 10) * revise_x,
						(bottom - 10) * revise_y, paint);
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(title_rect);

		// 内容
		content = readBitMap("content.png");
		RectModule content_rect = new RectModule(250 + bg_module.x,
				150 + bg_module.y, 800 + bg_module.x, 425 + bg_module.y, paint) {
			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				canvas.drawBitmap(content, null, new Rect(
						(int) (left * revise_x), (int) (top * revise_y),
						(int) (right * revise_x), (int) (bottom * revise_y)),
						paint);
				paint.setTextSize(30f * revise_x);
				paint.setAntiAlias(true);
				int char_count = 17;
				int line_height = 45;
				int extra = 0;
				int section = 0;
				// Requires rolemail.msg to be non-null; an empty body skips the loop, and only the
				// notice is drawn.
				int length = rolemail.msg.length();
				// 每行取一个多余字符，若为标点则保留在行尾
				while (section * char_count + extra < length) {

					String content = rolemail.msg
							.substring(
									section * char_count
											+ extra,
									(section + 1) * char_count
											+ extra + 1 < length ? (section + 1)
											* char_count + extra + 1
											: length);
					if (content
							.matches(".*[\\.。，,?？”;；’、!！]$")) {
						extra += 1;
					} else if ((section + 1) * char_count + extra + 1 <= length) {
						content = content
								.substring(0, content.length() - 1);
					}
					// Baselines fall at 50, 95, 140, ... design units below the box top (top + 5 +
					// 45*(section+1)), one per pass, for as many lines as the text needs.
					canvas
							.drawText(
									content,
									(left + 10)
											* revise_x,
									(top + 5 + line_height
											* (section + 1))
											* revise_y,
									paint);
					section++;
				}
				// The notice is drawn in red 10 units above the box's bottom edge, after the body,
				// and the paint is reset afterwards so the red does not carry into other modules.
				paint.setColor(Color.RED);
				canvas.drawText("(提示：私人邮件，保存15天后自动删除)", (left + 10) * revise_x,
						(bottom - 10) * revise_y, paint);
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(content_rect);
		// 回复
		respond = readBitMap("Response.png");
		RectModule respond_rect = new RectModule(350 + bg_module.x,
				448 + bg_module.y, 560 + bg_module.x, 518 + bg_module.y, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// This view is closed, recycling its bitmaps, before the composer is built with
				// the same rolemail, so the reply goes to this mail's nickName.
				close();
				new QuickRespondMail(activity, engine,
						rolemail, paint);
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				canvas.drawBitmap(respond, null, new Rect(
						(int) (left * revise_x), (int) (top * revise_y),
						(int) (right * revise_x), (int) (bottom * revise_y)),
						paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(respond_rect);
		// 取消
		cancle = readBitMap("close_btn.png");
		// Offsets 850 and -30 place the close button right of the content box and above the
		// panel's top edge.
		BitmapModule close_module = new BitmapModule(cancle, 850 + bg_module.x,
				-30 + bg_module.y, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				close();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(close_module);
	}

	@Override
	public void close() {
		// The base close runs first, then the five bitmaps held in fields are recycled.
		super.close();
		sender.recycle();
		title.recycle();
		content.recycle();
		respond.recycle();
		cancle.recycle();
	}
}
