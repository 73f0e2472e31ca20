/*
 * Single-field editor for one role property chosen by type: 1 edits RoleInfo.idiograph, 2 the
 * phone and 3 the email, with the input type and starting text set to match.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.wd.R;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;

public class ChangeRoleInfoDialog extends BaseDialog implements View.OnClickListener {

	Button submitBtn, cancelBtn;

	EditText editText;

	String editString;

	int type = 0;

	public ChangeRoleInfoDialog(Context context, int type) {
		super(context, R.style.MyProgressDialog);
		this.type = type;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rolo_input);

		submitBtn = (Button) findViewById(R.id.input_sumbit_btn);
		cancelBtn = (Button) findViewById(R.id.input_cancel_btn);
		editText = (EditText) findViewById(R.id.role_input);

		// Any other type leaves the field empty with its default input type.
		switch (type) {
		case 1:
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
			editText.setText(RoleInfo.idiograph);
			break;
		case 2:
			editText.setInputType(InputType.TYPE_CLASS_NUMBER);
			editText.setText(RoleInfo.phone);
			break;
		case 3:
			editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			editText.setText(RoleInfo.email);
			break;
		}

		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_sumbit_btn:

			editString = editText.getText().toString().trim();

			if (type == 1) {
				// Text beyond 64 characters is cut off, so a 70-character entry keeps only its
				// first 64.
				RoleInfo.idiograph = editString.length() > 64 ? editString.substring(0, 64) : editString;
			} else if (type == 2) {
				// The phone needs exactly 11 characters after trimming; otherwise a banner is
				// shown for 3000 ms and the stored phone stays as it was.
				if (editString.length() == 11) {
					RoleInfo.phone = editString;
				} else {
					new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "请输入正确的手机号码！", 3000L);
				}
			} else if (type == 3) {
				RoleInfo.email = editString;
			}

			// The change flag is set and the dialog closes even when the phone was rejected or
			// type matched no branch.
			RoleInfoDialog.isChange = true;

			this.dismiss();

			break;
		case R.id.input_cancel_btn:
			this.dismiss();
			break;
		}
	}
}
