package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import cn.wd.R;

import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Online twin of SelectBirthDayDialog: sets RoleInfo.birthday ("yyyy-MM-dd", the form
 * RoleInfoDialog parses) and isChange, so RoleInfoDialog saves it when it closes.
 */
public class ChangeBirthDayDialog extends BaseDialog implements View.OnClickListener {

	DatePicker datePicker;
	Button submitBtn, cancelBtn;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public ChangeBirthDayDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_birthday_dialog);

		datePicker = (DatePicker) findViewById(R.id.datePicker);
		submitBtn = (Button) findViewById(R.id.update_birthday_submit_btn);
		cancelBtn = (Button) findViewById(R.id.update_birthday_cancel_btn);

		// The picker starts at the role's birthday; without one, or one it cannot read, at today.
		if (!StringUtil.isEmpty(RoleInfo.birthday)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(RoleInfo.birthday));
				datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e) {
			}
		}

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_birthday_submit_btn:
			// Commits a value still being typed into the picker.
			datePicker.clearFocus();
			Calendar c = Calendar.getInstance();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			RoleInfo.birthday = sdf.format(c.getTime());
			RoleInfoDialog.isChange = true;
			this.dismiss();
			break;
		case R.id.update_birthday_cancel_btn:
			this.dismiss();
			break;
		}
	}
}
