/*
 * Dialog of eight hobby buttons whose labels are set in code; clicking one saves that label text
 * to RoleInfo.hobby, sets RoleInfoDialog.isChange and closes, and the close button only dismisses.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.wd.R;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;

public class ChangeHobbyDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * en_button and buttonID are parallel arrays of 8. The loop bound in init must
	 * match both.
	 */
	Button[] en_button = new Button[8];
	Button cancelBtn;

	int[] buttonID = { R.id.enjoy_button1, R.id.enjoy_button2, R.id.enjoy_button3, R.id.enjoy_button4, R.id.enjoy_button5,
			R.id.enjoy_button6, R.id.enjoy_button7, R.id.enjoy_button8 };

	public ChangeHobbyDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.enjoy_type);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {

		cancelBtn = (Button) findViewById(R.id.info_select_enjoy_close_btn);

		cancelBtn.setOnClickListener(this);

		// Each button gets this dialog as its listener; the labels set below are read back at
		// click time.
		for (int i = 0; i < 8; i++) {
			en_button[i] = (Button) findViewById(buttonID[i]);
			en_button[i].setOnClickListener(this);
		}
		// These strings are both what the user sees and the exact values stored in RoleInfo.hobby,
		// so changing a label changes the saved hobby.
		en_button[0].setText("文学历史");
		en_button[1].setText("人车生活");
		en_button[2].setText("世界地理");
		en_button[3].setText("体育频道");
		en_button[4].setText("军事天地");
		en_button[5].setText("娱乐八卦");
		en_button[6].setText("升值宝典");
		en_button[7].setText("趣味数学");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enjoy_button1:
			// hobby is declared in this first case and reused by the later ones, because all cases
			// of a switch share one scope.
			String hobby = en_button[0].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button2:
			hobby = en_button[1].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button3:
			hobby = en_button[2].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button4:
			hobby = en_button[3].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button5:
			hobby = en_button[4].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button6:
			hobby = en_button[5].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button7:
			hobby = en_button[6].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.enjoy_button8:
			hobby = en_button[7].getText().toString();
			updateEnjoyType(hobby);
			break;
		case R.id.info_select_enjoy_close_btn:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Shared end of every hobby choice: store the text, flag the role info as changed, then
	 * dismiss, which also frees this class's slot in BaseDialog's map.
	 */
	private void updateEnjoyType(String hobby) {
		RoleInfo.hobby = hobby;
		RoleInfoDialog.isChange = true;
		this.dismiss();
	}

}
