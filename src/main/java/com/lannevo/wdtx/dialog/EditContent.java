/*
 * Lets the player type a short message in a title-less dialog and passes it to QuickRespondMail
 * through its static msg field. Submitting stores the text and closes the dialog if the text is at
 * most 60 characters. Otherwise it shows a toast and stays open. Cancel closes without storing
 * anything.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.wdtx.ui.online.QuickRespondMail;

public class EditContent extends BaseDialog implements OnClickListener {

	Context context;
	EditText editText;
	Button submitBtn;
	Button cancelBtn;
	String editString;

	public EditContent(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws at
		// runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rolo_input);
		// init must come before setListener, because setListener uses the buttons that init looks
		// up.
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
	}

	@Override
	public void onClick(View v) {

		// cancel closes and keeps the text as it was
		if (v.getId() == R.id.input_cancel_btn) {
			dismiss();
			return;
		}
		// The text is read only when submit is pressed, not while the user types.
		editString = editText.getText().toString();
		editText.setInputType(EditorInfo.TYPE_CLASS_TEXT);
		// messages longer than 60 characters are rejected
		if (editString.length() <= 60) {
			QuickRespondMail.msg=editString;
			dismiss();
		} else {
			Toast.makeText(context, "请输入不要超过60个汉字长度", Toast.LENGTH_SHORT)
					.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
