/*
 * Lets the player set the sex by radio button, saving it to UserInfo and, through a UserDao held
 * from init until onStop closes it, to the user record; cancel closes without saving.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import cn.wd.R;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

/**
 *@desc 用户选性别dialog
 */
public class SelectSexDialog extends BaseDialog implements View.OnClickListener {

	RadioButton boyRbt;
	RadioButton girlRbt;
	
	Button sumbitBtn;
	Button cancelBtn;
	UserDao ud;
	Context context;
	
	public SelectSexDialog(Context context) {
		super(context,R.style.MyProgressDialog);
		this.context = context;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.select_sex_dialog);
		init();
		setListener();
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		sumbitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}


	private void init(){
		boyRbt = (RadioButton)findViewById(R.id.radio0);
		girlRbt = (RadioButton)findViewById(R.id.radio1);
		
		sumbitBtn = (Button)findViewById(R.id.update_sex_submit_btn);
		cancelBtn =  (Button)findViewById(R.id.update_sex_cancel_btn);
		// Held from here until onStop closes it, so the submit branch can write through it.
		ud = new UserDao(context);
	}
	
	
	@Override
	public void onClick(View v) {
		// Only the submit and cancel buttons get this listener, so the default branch does
		// nothing.
		switch (v.getId()) {
		case R.id.update_sex_submit_btn:
			// Boy is 1 and girl 0, in UserInfo.sex and in ROLE alike (UserInfoDialog shows 0 as
			// 女). If neither is checked, nothing is written, yet the dialog still closes.
			if(boyRbt.isChecked()){
				UserInfo.sex = 1;
				ud.updateSexByID(UserInfo.userId, 1);
			}else if(girlRbt.isChecked()){
				UserInfo.sex = 0;
				ud.updateSexByID(UserInfo.userId, 0);
			}
			dismiss();
			break;
		case R.id.update_sex_cancel_btn:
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
        // 获取back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            event.getRepeatCount();
        }
        // Returns false for every key, the back key included.
        return false;
    }
	
}
