/*
 * Shows a quit confirmation made of a background with a centred prompt and two buttons. Sure
 * closes the dialog and then calls back() on the screen at the top of BaseUI.ui_stack. Cancel only
 * closes the dialog, except over a BrainTesterUI, where it also creates a new BeginDialog. Every
 * module reports the dialog's order.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;

/**
 * 退出确认对话框：确定返回上一个界面，取消留在当前界面。
 */
public class BackSureDialog extends BaseDialog {

	public BackSureDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {

		// The background is centred on the 1204 by 768 design screen.
		Bitmap bg = readBitMap("room_msg_bg.png");
		BitmapModule Bg = new BitmapModule(bg,
				(1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				String text = "确定要退出吗？";
				paint.setTextSize(30 * revise_x);
				// Centres the text by taking the bitmap's centre in screen pixels and subtracting
				// half the measured width. The width is measured at the scaled text size, so it is
				// already in pixels.
				canvas.drawText(text, (x + bitmap.getWidth() / 2) * revise_x
						- paint.measureText(text) / 2, (y + 50) * revise_y, paint);
				paint.reset();
			}
		};
		dialogModule.add(Bg);

		Bitmap sure = readBitMap("room_sure.png");
		// Sure sits 360 and Cancel 180 units left of the background's right edge, both 90 below
		// its top.
		BitmapModule Sure = new BitmapModule(sure,
				(Bg.x + Bg.bitmap.getWidth()) - 360, Bg.y + 90, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				BackSureDialog.this.close();
				// peek needs a screen on ui_stack; on an empty stack it throws
				// EmptyStackException.
				BaseUI.ui_stack.peek().back();
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(Sure);

		Bitmap cancel = readBitMap("room_cancel.png");
		BitmapModule Cancel = new BitmapModule(cancel,
				(Bg.x + Bg.bitmap.getWidth()) - 180, Bg.y + 90, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				BackSureDialog.this.close();
				// 脑力测试的对话框在打开本对话框前已关闭并清零，取消时从开始对话框重新开始
				if (BaseUI.ui_stack.peek() instanceof BrainTesterUI) {
					new BrainTesterUI.BeginDialog(activity, engine, paint, false);
				}
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(Cancel);
	}

}
