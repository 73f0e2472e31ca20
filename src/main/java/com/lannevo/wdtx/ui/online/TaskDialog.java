/*
 * Shows the three daily tasks with a state text and a claim button for each. Opening the dialog
 * calls accept(-1) so the first frame already shows fresh server status. A claim calls the
 * matching protocol method and then refreshes again. The background module redraws every row from
 * the static fields on each frame. Each claim button moves itself off screen whenever its task
 * cannot be claimed.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 每日任务：签到、获胜一局、在线30分钟，完成后领取奖励。
 * 状态由OLGameProtocol.getTaskInfo写入下面的静态字段。
 */
public class TaskDialog extends BaseDialog {

	/** 今天是否已签到 */
	public static boolean isSignIn;
	/** 获胜任务：0 今天还未获胜，1 已获胜可领取，2 已领取 */
	public static byte winStatus;
	/** 今天在线的分钟数，满ONLINE_TIME可领取；领取后为-1 */
	public static int onlineTime;
	/**
	 * Used both in the row label and as the threshold in canAccept, so changing it changes the
	 * text and the rule together.
	 */
	static final int ONLINE_TIME = 30;

	static final String[] TASK_NAMES = { "每日签到", "获胜一局", "在线" + ONLINE_TIME + "分钟" };

	Bitmap white_item;

	public TaskDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// Runs before any module is built; on a network error a banner appears, but the dialog
		// still opens with the old static values.
		accept(-1);

		white_item = readBitMap("list_white_item.png");
		Bitmap bg = readBitMap("list_bg_1.png");
		// Centres the background within 1204 by 768 and moves it 10 down; e.g. an 800×500 image
		// lands at (202, 134 + 10 = 144).
		BitmapModule bg_module = new BitmapModule(bg,
				(1204 - bg.getWidth()) >> 1,
				((768 - bg.getHeight()) >> 1) + 10, paint) {
			@Override
			public void finish(Canvas canvas) {
				// Positions are kept unscaled and multiplied by revise_x and revise_y only when
				// drawn.
				paint.setTextSize(30 * revise_x);
				paint.setColor(Color.WHITE);
				canvas.drawText("每日任务", (x + 65) * revise_x, (y + 60) * revise_y, paint);
				// Rows are 75 apart: row j's strip starts at y+90+75j and its text baseline sits
				// at y+130+75j, so row 2's text is at y+280.
				for (int j = 0; j < 3; j++) {
					canvas.drawBitmap(white_item, null, createAdaptiveRect(
							white_item, x + 60, y + 90 + 75 * j), paint);
					paint.setColor(Color.BLACK);
					canvas.drawText(TASK_NAMES[j], (x + 95) * revise_x,
							(y + 130 + 75 * j) * revise_y, paint);
					canvas.drawText(getState(j), (x + 300) * revise_x,
							(y + 130 + 75 * j) * revise_y, paint);
				}
				// Clears the colour and text size set above so the next module starts from a
				// default paint.
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return TaskDialog.this.order;
			}
		};
		dialogModule.add(bg_module);

		/** 领取按钮，只在可领取时显示 */
		for (int i = 0; i < 3; i++) {
			final int j = i;
			Bitmap accept = readBitMap("task_accept.png");
			BitmapModule accept_module = new BitmapModule(accept,
					bg_module.x + 480, bg_module.y + 92 + 75 * j, paint) {
				float init_x;

				@Override
				public void firstInit() {
					// Saves the real x on the first init so a hidden button can return once its
					// task becomes claimable.
					init_x = x;
				}

				@Override
				public void init(Canvas canvas) {
					// Checked every frame; -10000 puts the button off screen while its task is not
					// claimable.
					x = canAccept(j) ? init_x : -10000;
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					// canAccept is checked again on tap, so a tap that arrives after the status
					// has changed claims nothing.
					if (canAccept(j)) {
						accept(j);
					}
				}

				@Override
				public Integer getOrder() {
					return TaskDialog.this.order;
				}
			};
			dialogModule.add(accept_module);
		}

		Bitmap close_btn = readBitMap("close_btn.png");
		BitmapModule close_module = new BitmapModule(close_btn,
				bg_module.x + bg.getWidth() - 35, bg_module.y - 20, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				TaskDialog.this.close();
			}

			@Override
			public Integer getOrder() {
				return TaskDialog.this.order;
			}
		};
		dialogModule.add(close_module);
	}

	private String getState(int j) {
		switch (j) {
		case 0:
			return isSignIn ? "已签到" : "未签到";
		case 1:
			return winStatus == 0 ? "未完成" : (winStatus == 1 ? "已完成" : "已领取");
		default:
			// After a claim, -1 shows 已领取; otherwise, e.g., 12 minutes shows "12/30分钟".
			return onlineTime < 0 ? "已领取" : onlineTime + "/" + ONLINE_TIME + "分钟";
		}
	}

	private boolean canAccept(int j) {
		switch (j) {
		case 0:
			return !isSignIn;
		case 1:
			return winStatus == 1;
		default:
			// The claim opens once minutes reach 30; after a claim the value is -1, which never
			// passes. For sign-in, not yet signed in means claimable.
			return onlineTime >= ONLINE_TIME;
		}
	}

	/**
	 * 领取第j个任务的奖励（-1只刷新），然后刷新任务状态
	 */
	private void accept(int j) {
		// The loading dialog stays up through the network calls and is closed after success or an
		// IOException.
		LoadingDialog loading = new LoadingDialog(activity, engine, paint);
		try {
			OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
			switch (j) {
			case 0:
				protocol.acceptSignIn();
				break;
			case 1:
				protocol.acceptWin();
				break;
			case 2:
				protocol.acceptOnline();
				break;
			}
			// Status is re-read after every claim, so the fields show what the server reports
			// rather than a local guess.
			protocol.getTaskInfo();
			// The success banner is shown only for a real claim, not for the refresh when the
			// dialog opens.
			if (j >= 0) {
				new BannerDialog(activity, engine, paint, "领取成功！", 3000);
			}
		} catch (IOException e) {
			new BannerDialog(activity, engine, paint, "网络异常！", 3000);
		}
		loading.close();
	}

	@Override
	public void close() {
		super.close();
		// white_item is a field because the background module draws it on every frame; it is freed
		// only once the dialog closes.
		white_item.recycle();
	}

}
