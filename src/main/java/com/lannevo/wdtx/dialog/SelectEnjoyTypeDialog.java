/*
 * Lets the player pick one of eight interest categories. The label of the tapped button is stored
 * in UserInfo.hobby and written to the UserDao row for UserInfo.userId, and then the dialog
 * closes. init binds the buttons in buttonID order, sets their labels and opens the DAO, which
 * onStop closes.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.wd.R;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

public class SelectEnjoyTypeDialog extends BaseDialog implements View.OnClickListener {

	Button[] en_button = new Button[8];
	Button cancelBtn;
	/**
	 * Position i holds the id for en_button[i], so enjoy_button1 maps to index 0.
	 */
	int[] buttonID = { R.id.enjoy_button1, R.id.enjoy_button2,
			R.id.enjoy_button3, R.id.enjoy_button4, R.id.enjoy_button5,
			R.id.enjoy_button6, R.id.enjoy_button7, R.id.enjoy_button8 };
	UserDao ud;
	Context context;
	public SelectEnjoyTypeDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enjoy_type);
		init();
	}

	private void init() {
		cancelBtn = (Button) findViewById(R.id.info_select_enjoy_close_btn);
		cancelBtn.setOnClickListener(this);
		for (int i = 0; i < 8; i++) {
			en_button[i] = (Button) findViewById(buttonID[i]);
			en_button[i].setOnClickListener(this);
		}
		// These labels are the exact values saved, because onClick reads the button text back and
		// stores it.
		en_button[0].setText("文学历史");
		en_button[1].setText("人车生活");
		en_button[2].setText("世界地理");
		en_button[3].setText("体育频道");
		en_button[4].setText("军事天地");
		en_button[5].setText("娱乐八卦");
		en_button[6].setText("升值宝典");
		en_button[7].setText("趣味数学");
		// The DAO stays open from here until onStop.
		ud = new UserDao(context);
	}
	@Override
	public void onClick(View v) {
		String str;
		switch (v.getId()) {
		// Each case reads the button at the same index as its id in buttonID and saves that label.
		case R.id.enjoy_button1:
			str = en_button[0].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button2:
			str = en_button[1].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button3:
			str = en_button[2].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button4:
			str = en_button[3].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button5:
			str = en_button[4].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button6:
			str = en_button[5].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button7:
			str = en_button[6].getText().toString();
			this.updateEnjoyType(str);
			break;
		case R.id.enjoy_button8:
			str = en_button[7].getText().toString();
			this.updateEnjoyType(str);
			break;

		case R.id.info_select_enjoy_close_btn:
			this.dismiss();
			break;
		}
	}
	/**
	 * The in-memory hobby is set first, then the database row, and dismissing afterwards leads to
	 * onStop, which closes the DAO.
	 */
	private void updateEnjoyType(String str) {
		//更新数据库
		UserInfo.hobby = str;
		ud.updateHobbyByID(UserInfo.userId, str);
		this.dismiss();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ud.close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass handler.
		if(keyCode== KeyEvent.KEYCODE_BACK){
			event.getRepeatCount();
		}
		return false;
	}
}
