/*
 * Shows a full-screen guide image with three invisible tap areas. Two of them open IntegralDialog
 * or ShopDialog over the guide. The third closes the guide and moves on: to
 * SelectHeadAndNickNameDialog when the "isSetHead" flag in the "head" preferences is true or
 * missing, otherwise to MainUI. Closing also recycles the guide bitmap.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.Context;
import android.content.SharedPreferences;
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
import com.lannevo.wdtx.dialog.SelectHeadAndNickNameDialog;
import com.lannevo.wdtx.ui.IntegralDialog;

import java.util.ArrayList;

public class PointGuide extends BaseDialog {

	SharedPreferences sp;

	Bitmap pointGuidebg;

	public PointGuide(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {

		pointGuidebg = readBitMap("pointGuide.png");
		BitmapModule bg = new BitmapModule(pointGuidebg, 0, 0, paint) {

			@Override
			public int getWidth() {
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(bg);

		// Hit area in design coordinates at the lower right of the guide image; RectModule takes
		// left, top, right, bottom.
		RectModule Enter = new RectModule(1010, 665, 1185, 750, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				PointGuide.this.close();
				sp = activity.getSharedPreferences("head", Context.MODE_PRIVATE);
				// A missing key counts as true, so a user with no stored flag is sent to the head
				// and nickname dialog.
				boolean oldSet = sp.getBoolean("isSetHead", true);
				if (oldSet) {
					new SelectHeadAndNickNameDialog(activity, "新手", 2).show();
				}else{
					new MainUI(activity, engine, paint);
				}
				
			}

			@Override
			public void init(Canvas canvas) {
				// Alpha 0 keeps the rectangle invisible, leaving only its hit area over the image.
				paint.setAlpha(0);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(Enter);
		
		RectModule JinBi = new RectModule(240, 250, 370, 375, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
				// Unlike Enter, this leaves the guide open beneath the new dialog.
				super.onKeyUp(event);
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(JinBi);
		
		RectModule ShangCheng = new RectModule(350, 460, 480, 560, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
				super.onKeyUp(event);
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(ShangCheng);
		
	}

	@Override
	public void close() {
		
		// The guide bitmap is recycled before the base close runs, so the background module must
		// not be drawn after this.
		pointGuidebg.recycle();
		sp = null;
		
		super.close();
	}

}
