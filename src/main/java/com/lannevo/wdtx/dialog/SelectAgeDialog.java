/*
 * Dialog that applies the shared MyProgressDialog style and adds nothing else.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;

import cn.wd.R;

public class SelectAgeDialog extends BaseDialog{

	public SelectAgeDialog(Context context, int theme) {
		super(context, R.style.MyProgressDialog);
	}

}
