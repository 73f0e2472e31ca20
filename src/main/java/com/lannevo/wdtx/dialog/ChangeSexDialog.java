package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import cn.wd.R;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;

/**
 * Online twin of SelectSexDialog: boy sets RoleInfo.sex 1, girl 0 (RoleInfoDialog shows 0 as 女),
 * and isChange, so RoleInfoDialog saves it when it closes.
 */
public class ChangeSexDialog extends BaseDialog implements View.OnClickListener {

	RadioButton boyRbt, girlRbt;
	Button submitBtn, cancelBtn;

	public ChangeSexDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_sex_dialog);

		boyRbt = (RadioButton) findViewById(R.id.radio0);
		girlRbt = (RadioButton) findViewById(R.id.radio1);
		submitBtn = (Button) findViewById(R.id.update_sex_submit_btn);
		cancelBtn = (Button) findViewById(R.id.update_sex_cancel_btn);

		// Checks what RoleInfoDialog shows: 0 is 女, any other value 男.
		if (RoleInfo.sex == 0) {
			girlRbt.setChecked(true);
		} else {
			boyRbt.setChecked(true);
		}

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_sex_submit_btn:
			if (boyRbt.isChecked()) {
				RoleInfo.sex = 1;
			} else if (girlRbt.isChecked()) {
				RoleInfo.sex = 0;
			}
			RoleInfoDialog.isChange = true;
			this.dismiss();
			break;
		case R.id.update_sex_cancel_btn:
			this.dismiss();
			break;
		}
	}
}
