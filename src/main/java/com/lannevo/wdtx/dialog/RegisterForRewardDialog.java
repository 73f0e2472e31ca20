/*
 * Collects an account name, password, password confirmation and email, checks them locally, then
 * registers the account through PassportProtocol. onCreate inflates the layout, binds the widgets
 * in init and wires the three buttons to onClick. Submit runs register(), which validates the
 * input, shows a progress dialog and calls registerUserByNet. On success it closes itself, opens a
 * GetGiftDialog and records achievements. The mpd field is shared between these steps: register()
 * creates and shows it, and registerUserByNet dismisses it.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.PassportProtocol;
import com.lannevo.wdtx.ui.tiwn.GetGiftDialog;
import com.lannevo.wdtx.ui.tiwn.MainUI;
import com.lannevo.wdtx.util.AchievementUtil;

import java.io.IOException;

public class RegisterForRewardDialog extends BaseDialog implements View.OnClickListener{
	/**
	 * 提交按钮
	 */
	Button sumbitBtn;
	/**
	 * 关闭按钮
	 */
	Button closeBtn;
	/**
	 * 取消按钮
	 */
	Button cancelBtn;
	/**
	 * 账号
	 */
	EditText editTextUserName;
	/**
	 * 密码
	 */
	EditText editTextPassword;
	/**
	 * 确认密码
	 */
	EditText editTextPassword2;
	/**
	 * 电子邮箱
	 */
	EditText editTextEmail;
	/**
	 * Progress dialog for the network call; register() assigns it, and the finally block in
	 * registerUserByNet dismisses it.
	 */
	MyProgressDialog mpd;
	/**
	 * The style passed to the superclass is fixed here, so every instance uses
	 * R.style.MyProgressDialog.
	 */
	public RegisterForRewardDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, or findViewById returns null; init must run before
		// setListener, which uses the bound buttons.
		setContentView(R.layout.register_for_reward_layout);
		init();
		setListener();
	}




	private void setListener() {
		closeBtn.setOnClickListener(this);
		sumbitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		
	}




	private void init() {
		editTextUserName = (EditText) findViewById(R.id.editText1);
		editTextPassword = (EditText) findViewById(R.id.editText2);
		editTextPassword2 = (EditText) findViewById(R.id.editText3);
		editTextEmail = (EditText) findViewById(R.id.editText5);
		closeBtn = (Button) findViewById(R.id.button);
		sumbitBtn = (Button) findViewById(R.id.button4);
		cancelBtn = (Button) findViewById(R.id.button5);
	}




	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Close only dismisses, while cancel also builds a MainUI from StartActivity's static
		// activity, engine and paint.
		if(id == closeBtn.getId()){
			
			this.dismiss();
		}else if(id == sumbitBtn.getId()){
			register();
		}else if(id == cancelBtn.getId()){
			this.dismiss();
			new MainUI(StartActivity.activity, StartActivity.engine, StartActivity.paint);
		}
		
	}




	/**
	 * 网络注册
	 */
	private void register() {
		String userName = editTextUserName.getText().toString();
		String password = editTextPassword.getText().toString();
		String password2 = editTextPassword2.getText().toString();
		String email = editTextEmail.getText().toString();
		// The checks run in a fixed order, and the first one that fails shows its toast and
		// returns: empty account, empty password, empty confirmation, account characters, lengths,
		// then mismatch.
		if(StringUtil.isEmpty(userName)){
			Toast.makeText(getContext(), "请输入账号!", Toast.LENGTH_SHORT).show();
			return;
		} else if(StringUtil.isEmpty(password)){
			Toast.makeText(getContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
			return;
		}else if(StringUtil.isEmpty(password2)){
			Toast.makeText(getContext(), "请输入确认密码!", Toast.LENGTH_SHORT).show();
			return;
		}else if(!userName.matches("[a-zA-Z0-9一-龥]*")){
			Toast.makeText(getContext(), "账号只能为字母数字和汉字!", Toast.LENGTH_SHORT).show();
			return;
		}else if(!(valiLen(userName) && valiLen(password))){
			Toast.makeText(getContext(), "账号和密码长度为6到16字符!", Toast.LENGTH_SHORT).show();
			return;
		}else if(!password.trim().equals(password2.trim())){
			Toast.makeText(getContext(), "确认密码不一致!", Toast.LENGTH_SHORT).show();
			return;
		}
		// This must be assigned before registerUserByNet runs, because its finally block dismisses
		// mpd.
		mpd = MyProgressDialog.getMyProgressDialog(getContext());//取得自定义加载进度条
		mpd.show();
		// The name and password are sent trimmed, the email is sent as typed, and the phone number
		// is read from the device.
		if(registerUserByNet(userName.trim(), password.trim(), getLocalNumber(), email)){
			dismiss();
			new GetGiftDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint);

			// Achievements are recorded only when registration returned success.
			AchievementUtil.finishAchievement(1, 8);
			AchievementUtil.richAchievement();
		}
		

	}

	/**
	 * 判断账号或密码长度，汉字按2个字符计算
	 */
	private boolean valiLen(String str){
		// Each character in 一 to 龥 counts 2 and any other character counts 1, so "张三abcd" gives
		// 2+2+4 = 8 and passes; "abcde" gives 5 and fails. The accepted range is 6 to 16
		// inclusive.
		int len = 0;
		int num = str.length();
		for(int i = 0; i < num; i++){
			char c = str.charAt(i);
			String temp = c +"";
			if(temp.matches("[一-龥]")){
				len += 2;
			}else{
				len ++;
			}
			
		}
		return len > 5 && len < 17;
	}
	/**
	 * 调用注册接口
	 */
	private boolean registerUserByNet(String userName, String passWord, String mobilePhone, String email){
		
		try {
			if(StringUtil.isEmpty(mobilePhone)){
				mobilePhone = getLocalNumber();
			}
			PassportProtocol passportProtocol = new PassportProtocol(new SimpleHttpClient("http://203.0.113.1/passport/passport.do"));
			int result = passportProtocol.nomalRegister(userName, passWord, mobilePhone, email);
			// 0 means success; 1 and 2 both show "用户已存在"; 3 reports sensitive characters; any
			// other code shows a generic retry message.
			if(result == 0){
				// On success the phone number used is kept in UserInfo, and userId is set to 0.
				UserInfo.phoneNumber = mobilePhone;
				//注册用户结束(id设为0)
				UserInfo.userId = 0;
				return true;
			}else if(result == 1){
				Toast.makeText(getContext(), "用户已存在", Toast.LENGTH_SHORT).show();
			}else if(result == 2){
				//用户已存在
				Toast.makeText(getContext(), "用户已存在", Toast.LENGTH_SHORT).show();
			}else if(result == 3){
				//用户名包含敏感字符
				Toast.makeText(getContext(), "用户名包含敏感字符", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(getContext(), "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
			return false;
		} catch (IOException e) {
			//网络异常
			Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
			return false;
		}finally{
			// Runs on every path (success, error code or IOException), so the progress dialog
			// shown by register() is always closed.
			mpd.dismiss();
		}
	
	
		
	}
	/**
	 * 取得手机电话号码
	 */
	private String getLocalNumber() {
		TelephonyManager tm = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Android's getLine1Number can return null or an empty string when the SIM does not expose
		// a number.
		return tm.getLine1Number();
	}




	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling the superclass handler.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			event.getRepeatCount();
		}
		return false;
	}
}
