/*
 * Builds a recharge screen as a set of drawing modules: a centred background image with seven
 * invisible touch rectangles laid over it. A close area sits at the top right, and six purchase
 * areas each open a CardBuyGoldDialog with a different integer. Every module's getOrder reads the
 * dialog's order field when called, so all of them draw at the same layer. init must run before
 * the dialog is shown, because the modules are only created there.
 */
package com.lannevo.wdtx.ui.online;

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
import com.lannevo.wdtx.dialog.CardBuyGoldDialog;

import java.util.ArrayList;

public class RechargeDialog extends BaseDialog {

	public RechargeDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {

		super(activity, engine, paint, true);
	}

	/**
	 * Builds every module fresh and adds it to the caller's list. Calling this twice would add a
	 * second set.
	 */
	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// above the shop, which raised its own order by 3 (as the single-player RechargeDialog does)
		order += 3;
		// 初始化背景图
		Bitmap bg = readBitMap("recharge_bg.png");
		// Centres the image on a 1204x768 layout. For example, a 760-pixel-wide image gives x =
		// (1204 - 760) >> 1 = 222. All later rectangles are offsets from this x and y, so they
		// move with the background.
		BitmapModule bg_module = new BitmapModule(bg, (1204 - bg.getWidth()) >> 1,
				(768 - bg.getHeight()) >> 1, paint) {
			@Override
			public Integer getOrder() {
				// Reads order on each call instead of copying it once, so later changes to order
				// also move this module.
				return RechargeDialog.this.order;
			}
		};
		dialogModule.add(bg_module);
		
		//关闭按钮
		RectModule close_module = new RectModule(bg_module.x + 655, bg_module.y,
				bg_module.x + 725, bg_module.y + 70, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The close area is a 70x70 square on the background's top edge, from x offset 655
				// to 725.
				RechargeDialog.this.close();
			}
			
			@Override
			public void init(Canvas canvas) {
				// Alpha 0 makes the rectangle invisible while it is still touchable.
				paint.setAlpha(0);
			}
			
			@Override
			public void finish(Canvas canvas) {
				// The paint object is passed to every module, so alpha is put back to 255 here.
				// Without this, modules drawn afterwards would also be transparent.
				paint.setAlpha(255);
			}		

			@Override
			public Integer getOrder() {
				return RechargeDialog.this.order;
			}
		};		
		dialogModule.add(close_module);
		
		
		//100金币按钮
		RectModule gold100_module = new RectModule(bg_module.x + 27, bg_module.y + 183,
				bg_module.x + 230, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The first grid cell, labelled 100 gold, passes 10. The six cells form two rows
				// of three, each about 203x167 pixels. The rows are at y offsets 183 and 373, and
				// the columns at x offsets 27, 248 and 468.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 10).show();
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
		
		//300金币按钮
		RectModule gold300_module = new RectModule(bg_module.x + 248, bg_module.y + 183,
				bg_module.x + 453, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The middle top cell, labelled 300 gold, passes 20.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 20).show();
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
		
		//600金币按钮
		RectModule gold600_module = new RectModule(bg_module.x + 468, bg_module.y + 183,
				bg_module.x + 673, bg_module.y + 350, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The right top cell, labelled 600 gold, passes 30.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 30).show();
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
		
		//1500金币按钮
		RectModule gold1500_module = new RectModule(bg_module.x + 27, bg_module.y + 373,
				bg_module.x + 230, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The left bottom cell, labelled 1500 gold, passes 50.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 50).show();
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
		
		//3500金币按钮
		RectModule gold3500_module = new RectModule(bg_module.x + 248, bg_module.y + 373,
				bg_module.x + 453, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The middle bottom cell, labelled 3500 gold, passes 100.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 100).show();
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
		
		//20000金币按钮
		RectModule gold20000_module = new RectModule(bg_module.x + 468, bg_module.y + 373,
				bg_module.x + 673, bg_module.y + 541, paint) {
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The right bottom cell, labelled 20000 gold, passes 500. This is the last module
				// added, so the list ends with the six purchase areas after the background and the
				// close area.
				new CardBuyGoldDialog(RechargeDialog.this.activity, 500).show();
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
