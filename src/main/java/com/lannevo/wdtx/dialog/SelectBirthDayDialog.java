package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import cn.wd.R;

import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 *@desc 用户选生日dialog: stores UserInfo.birthday as "yyyy-MM-dd", the form UserInfoDialog parses.
 */
public class SelectBirthDayDialog extends BaseDialog implements View.OnClickListener {

	DatePicker datePicker;

	Button sumbitBtn;
	Button cancelBtn;
	UserDao ud;
	Context context;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public SelectBirthDayDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_birthday_dialog);
		init();
		setListener();
	}

	private void setListener() {
		sumbitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void init() {
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		sumbitBtn = (Button) findViewById(R.id.update_birthday_submit_btn);
		cancelBtn = (Button) findViewById(R.id.update_birthday_cancel_btn);
		ud = new UserDao(context);
		// The picker starts at the stored birthday; without one, or one it cannot read, at today.
		if (!StringUtil.isEmpty(UserInfo.birthday)) {
			try {
				Calendar c = Calendar.getInstance();
				c.setTime(sdf.parse(UserInfo.birthday));
				datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
			} catch (ParseException e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.update_birthday_submit_btn:
			// Commits a value still being typed into the picker.
			datePicker.clearFocus();
			Calendar c = Calendar.getInstance();
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
			String birthday = sdf.format(c.getTime());
			UserInfo.birthday = birthday;
			ud.updateBirthDayByID(UserInfo.userId, birthday);
			dismiss();
			break;
		case R.id.update_birthday_cancel_btn:
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		ud.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in SelectSexDialog: back is not tracked, so only the buttons close the dialog.
		return false;
	}

}
