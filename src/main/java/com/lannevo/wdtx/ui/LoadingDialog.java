/*
 * Shows a single looping four-frame loading animation centred on the 1204×768 layout, drawn at the
 * dialog's own order.
 */
package com.lannevo.wdtx.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;

import cn.wd.R;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;

public class LoadingDialog extends BaseDialog{

	public LoadingDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// The first frame is kept in a variable because its width and height position the whole
		// animation.
		Bitmap loading_1 = readBitMap(R.drawable.loading_pro_1);
		Bitmap[] loadAnim = {loading_1,readBitMap(R.drawable.loading_pro_2),readBitMap(R.drawable.loading_pro_3),readBitMap(R.drawable.loading_pro_4)};
		
		// Centring uses the first frame: (1204 - w) >> 1 and (768 - h) >> 1, so a 200×100 frame is
		// placed at (502, 334).
		AnimationModule loadAnimModule = new AnimationModule(loadAnim, (1204 - loading_1.getWidth())>> 1, (768 - loading_1.getHeight()) >> 1, 150, true, null){

			@Override
			public Integer getOrder() {
				return LoadingDialog.this.order;
			}};
		dialogModule.add(loadAnimModule);
	}
	
}
