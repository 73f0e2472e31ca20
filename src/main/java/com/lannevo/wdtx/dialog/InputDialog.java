package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import cn.wd.R;

import com.lannevo.wdtx.ui.online.ChatDialog;

/**
 * The chat input box. It opens with the current ChatDialog.editString, so face codes "#<n>#" added
 * by tapping faces stay in the text; submit writes the text back, cancel leaves it as it was.
 */
public class InputDialog extends BaseDialog implements OnClickListener {

	Context context;
	EditText editText;
	Button submitBtn;
	Button cancelBtn;

	public InputDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rolo_input);
		init();
		setListener();
	}

	private void setListener() {
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private void init() {
		editText = (EditText) findViewById(R.id.role_input);
		submitBtn = (Button) findViewById(R.id.input_sumbit_btn);
		cancelBtn = (Button) findViewById(R.id.input_cancel_btn);
		editText.setText(ChatDialog.editString);
		editText.setSelection(editText.length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_sumbit_btn:
			ChatDialog.editString = editText.getText().toString();
			dismiss();
			break;
		case R.id.input_cancel_btn:
			dismiss();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// As in EditContent: back is not tracked, so only the buttons close the box.
		return false;
	}

}
