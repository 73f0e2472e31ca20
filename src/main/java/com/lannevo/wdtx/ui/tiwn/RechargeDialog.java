/*
 * Builds a centred recharge panel from one background bitmap and seven invisible touch rectangles
 * laid over it. The rectangle in the upper-right corner closes the dialog. Six more, in two rows
 * of three, each build and show a ShopRechargeDialog with its own pair of numbers when released.
 * Every rectangle is placed as an offset from the background's x and y, so the background module
 * must be created first, and every module reports the dialog's order field as its draw order.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dialog.ShopRechargeDialog;

import java.util.ArrayList;

public class RechargeDialog extends BaseDialog {

	public RechargeDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(final ArrayList<Module> dialogModule, Object... objs) {
		// Raised by 3 before any module is created; each getOrder below reads this field when
		// called rather than copying it, so all modules follow any later change to it.
		order += 3;
		Bitmap bg = readBitMap("recharge_bg.png");
		// (1204 - width) >> 1 centres the bitmap horizontally, so an 800-pixel-wide image gives x
		// = 202; y is found the same way against 768.
		BitmapModule bg_module = new BitmapModule(bg, (1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {

			@Override
			public Integer getOrder() {
				return RechargeDialog.this.order;
			}

		};
		dialogModule.add(bg_module);
		
		// A 70 by 70 hit area on the background's top edge, starting 655 pixels in from its left.
		Module close_module = new RectModule(bg_module.x + 655, bg_module.y, bg_module.x + 725, bg_module.y + 70, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				RechargeDialog.this.close();
			}
			
			// init sets alpha to 0 and finish sets it back to 255 around this module's drawing.
			// The same Paint object is handed to every module, so without the reset the modules
			// after this one would also draw at zero alpha.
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(close_module);
		
		// First row, left column. The columns start at x offsets 27, 248 and 468 and span y
		// offsets 183 to 350, and the second row reuses these columns at 373 to 541.
		Module gold100_module = new RectModule(bg_module.x + 27, bg_module.y + 183, bg_module.x + 230, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// Each release builds and shows a new ShopRechargeDialog; the six buttons differ
				// only in the two numbers passed, here 100 and 10.
				new ShopRechargeDialog(RechargeDialog.this.activity, 100, 10).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold100_module);
		
		Module gold300_module = new RectModule(bg_module.x + 248, bg_module.y + 183, bg_module.x + 453, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopRechargeDialog(RechargeDialog.this.activity, 300, 20).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold300_module);
		
		Module gold600_module = new RectModule(bg_module.x + 468, bg_module.y + 183, bg_module.x + 673, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopRechargeDialog(RechargeDialog.this.activity, 600, 30).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold600_module);
		
		
		// The second row starts here, 190 pixels below the first, with the same three columns.
		Module gold1500_module = new RectModule(bg_module.x + 27, bg_module.y + 373, bg_module.x + 230, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopRechargeDialog(RechargeDialog.this.activity, 1500, 50).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold1500_module);
		
		Module gold3500_module = new RectModule(bg_module.x + 248, bg_module.y + 373, bg_module.x + 453, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopRechargeDialog(RechargeDialog.this.activity, 3500, 100).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold3500_module);
		
		// Bottom-right rectangle; it passes the largest pair of numbers, 20000 and 500.
		Module gold20000_module = new RectModule(bg_module.x + 468, bg_module.y + 373, bg_module.x + 673, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopRechargeDialog(RechargeDialog.this.activity, 20000, 500).show();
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
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(gold20000_module);
		
	}
	
}
