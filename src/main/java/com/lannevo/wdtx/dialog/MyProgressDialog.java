/*
 * Loading dialog with a fixed layout; each getMyProgressDialog call builds a new one and keeps it
 * in a static field, so dismissProDialog closes the latest.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;

import cn.wd.R;

public class MyProgressDialog extends BaseDialog {
	
	static MyProgressDialog mpd ;
	
	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_pro_dialog);
	}
	
	
	public static MyProgressDialog getMyProgressDialog(Context  context){
		 mpd = new MyProgressDialog(context, R.style.MyProgressDialog);
		return mpd;
	}
	
	public static void dismissProDialog(){
		mpd.dismiss();
	}
}
