/*
 * Reply composer drawn as a centered panel with a recipient label, the recipient's name, a content
 * box, a send button and a close button, each a module added to the dialog's list. The message
 * text lives in the static msg field: the content box redraws it each frame and opens EditContent
 * when tapped, and the send button posts msg to the game service, stores it locally and closes the
 * dialog. close() clears msg and isSending and recycles the bitmaps held in fields.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.MailDao;
import com.lannevo.wdtx.dialog.EditContent;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoleMail;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 对话框
 * 
 * 
 */
public class QuickRespondMail extends BaseDialog {
	// 收件人
	Bitmap resciver;

	// 标题
	Bitmap title;

	// 内容
	Bitmap content;

	// 发送按钮
	Bitmap send;

	// 发送中
	Bitmap sending;

	// 取消发送
	Bitmap cancle;

	/**
	 * Set on the first tap of send and cleared on failure or in close(); while true, further taps
	 * do nothing and finish() draws the sending image.
	 */
	boolean isSending = false;

	RoleMail rolemail;

	/**
	 * Static, so every instance shares it; null means the content box draws no text.
	 */
	public static String msg;

	public QuickRespondMail(BaseActivity activity, SimpleDrawEngine engine,
			RoleMail rolemail, Paint paint) {
		super(activity, engine, paint, true);
		this.rolemail = rolemail;

	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// 初始化背景
		final Bitmap bg = readBitMap("dikuang2.png");
		// Centered on the 1204x768 design area; its x and y are the origin for every other
		// module's design-unit coordinates.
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
		resciver = readBitMap("namekuang.png");
		// Bounds are in design units relative to the background; finish() multiplies them by
		// revise_x and revise_y to get screen pixels.
		RectModule resciver_rect = new RectModule(50 + bg_module.x,
				70 + bg_module.y, 210 + bg_module.x, 125 + bg_module.y, paint) {

			@Override
			public void init(Canvas canvas) {
				// Alpha 0 makes anything painted with this paint before finish() transparent;
				// finish() restores 255 before drawing.
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				canvas.drawBitmap(resciver, null, new Rect(
						(int) (left * revise_x), (int) (top * revise_y),
						(int) (right * revise_x), (int) (bottom * revise_y)),
						paint);
				paint.setTextSize(30f * revise_x);
				paint.setAntiAlias(true);
				canvas.drawText("收件人", (left + 25) * revise_x, (bottom - 10)
						* revise_y, paint);
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(resciver_rect);
		//标题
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
				// This nickName is also the recipient the send handler passes to the service and
				// the local store.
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
			protected void onKeyUp(MotionEvent event) {
				EditContent edit = new EditContent(activity);
				edit.show();
				super.onKeyUp(event);
			}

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
				if (msg != null) {
					int char_count = 17;
					int line_height = 45;
					int extra = 0;
					int section = 0;
					int length = msg.length();
					// 每行取一个多余字符，若为标点则保留在行尾
					while (section * char_count + extra < length) {

						String content = msg
								.substring(
										section * char_count
												+ extra,
										(section + 1) * char_count + extra + 1 < length ? (section + 1)
												* char_count
												+ extra + 1
												: length);
						if (content
								.matches(".*[\\.。，,?？”;；’、!！]$")) {
							extra += 1;
						} else if ((section + 1) * char_count + extra + 1 <= length) {
							content = content
									.substring(
											0,
											content
													.length() - 1);
						}
						// Baselines sit at top + 5 + 45*(section+1) design units, so the first
						// line is 50 units below the box top.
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
				}
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(content_rect);
		// 发送
		send = readBitMap("send.png");
		sending = readBitMap("sending.png");
		RectModule send_rect = new RectModule(350 + bg_module.x,
				448 + bg_module.y, 560 + bg_module.x, 518 + bg_module.y, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The flag is set before the request, so taps arriving while it runs are ignored.
				if (!isSending) {
					isSending = true;
					try {
						OLGameProtocol game = new OLGameProtocol(
								new SimpleHttpClient(
										OLGameProtocol.GAME_SERVICE_URL));
						// A true result stores the mail locally with RoleInfo.userId, status 1 and
						// the current time, replaces MailDialog.sendList with dao.getSendMail(20),
						// shows a 2-second centered banner and closes.
						if (game.sendMail(msg, rolemail.nickName)) {
							MailDao dao = new MailDao(activity);
							dao.saveSendMail(msg, RoleInfo.userId, rolemail.nickName, 1, System.currentTimeMillis());
							MailDialog.sendList = dao.getSendMail(20);
							dao.close();
							new BannerDialog(activity, engine, paint, "发送成功！", 2000, BannerDialog.CENTER);
							close();// 关闭掉此内容快速监听框
						} else {
							// not taken: the user may tap send again
							isSending = false;
						}
					} catch (IOException e) {
						// A network error shows a failure banner and clears the flag so the user
						// can retry.
						new BannerDialog(activity, engine, paint, "网络错误，发送失败！", 2000, BannerDialog.CENTER);
						isSending = false;
						e.printStackTrace();
					}

				}
				super.onKeyUp(event);
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				if (isSending) {
					canvas.drawBitmap(sending, null, new Rect(
							(int) (left * revise_x), (int) (top * revise_y),
							(int) (right * revise_x), (int) (bottom * revise_y)),
							paint);
				} else {
					canvas.drawBitmap(send, null, new Rect(
							(int) (left * revise_x), (int) (top * revise_y),
							(int) (right * revise_x), (int) (bottom * revise_y)),
							paint);
				}

			}

			@Override
			public Integer getOrder() {
				return order;
			}

		};
		dialogModule.add(send_rect);
		// 取消
		cancle = readBitMap("close_btn.png");
		// Offsets 850 and -30 put the close button right of the content box and 30 units above the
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
		// msg is static, so it is cleared here to keep text from carrying into the next composer.
		msg = "";
		resciver.recycle();
		title.recycle();
		content.recycle();
		send.recycle();
		sending.recycle();
		cancle.recycle();
		isSending = false;
		super.close();
	}
}
