/*
 * Base for the game's dialogs that lets only one dialog per simple class name be shown at a time,
 * tracked in a static map shared by all subclasses.
 */
package com.lannevo.wdtx.dialog;

import android.app.Dialog;
import android.content.Context;

import java.util.HashMap;

public abstract class BaseDialog extends Dialog {
	
	static HashMap<String, Object> map = new HashMap<String, Object>();
	
	
	public BaseDialog(Context context) {
		super(context);
	}
	
	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}
	
	
	@Override
	public void show() {
		
		Object temp = map.get(this.getClass().getSimpleName());		
		
		if(temp == null){
			
			super.show();
			
			map.put(this.getClass().getSimpleName(), new Object());
		}
		
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Removing the key lets the next show call for this class open a dialog again.
		map.remove(this.getClass().getSimpleName());
	}
	
	
}
