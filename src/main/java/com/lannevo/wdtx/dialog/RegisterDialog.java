/*
 * Runs the registration form. A submit goes ahead only when the agreement box is checked. register
 * then validates the fields in a fixed order: empty name, password and confirmation, the allowed
 * characters, lengths, and a matching confirmation. It then calls registerUserByNet, which sends
 * the account with the device number and email to the passport server. On success it records the
 * nickname and phone in UserInfo, shows a reward banner, finishes an achievement and resets
 * UserInfo.userId to 0.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.PassportProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.util.AchievementUtil;

import java.io.IOException;

public class RegisterDialog extends BaseDialog implements android.view.View.OnClickListener{

	EditText editTextUserName;
	EditText editTextPassword;
	EditText editTextPassword2;
	EditText editTextEmail;
	Button closeBtn ;
	Button sumbitBtn ;
	CheckBox checkBoxRead  ;
	MyProgressDialog mpd ;
	
	public RegisterDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_layout);
		init();
		setListener();
		

	}
	
	private void setListener(){
		closeBtn.setOnClickListener(this);
		sumbitBtn.setOnClickListener(this);
	}
	private void init(){
		editTextUserName = (EditText)findViewById(R.id.editText1);
		editTextPassword = (EditText)findViewById(R.id.editText2);
		editTextPassword2 =(EditText)findViewById(R.id.editText3);
		editTextEmail = (EditText)findViewById(R.id.editText5);
		checkBoxRead = (CheckBox)findViewById(R.id.load_checkBoxRead);
		closeBtn = (Button)findViewById(R.id.button);
		sumbitBtn = (Button)findViewById(R.id.button4);
	}
	@Override
	public void onClick(View v) {
		int id= v.getId();
		// Read on every click but only consulted for the submit button.
		boolean isRead = checkBoxRead.isChecked();
		
		if(id == closeBtn.getId()){
			dismiss();
		} else if(id == sumbitBtn.getId()){
			if (isRead) {
				register();
			} else {
				Toast.makeText(getContext(), "请先阅读协议信息！", Toast.LENGTH_SHORT).show();
			}
		}
	}
	private void register(){
		String userName = editTextUserName.getText().toString();
		String password = editTextPassword.getText().toString();
		String password2 = editTextPassword2.getText().toString();
		String email  = editTextEmail.getText().toString();
		if(StringUtil.isEmpty(userName)) {
			Toast.makeText(getContext(), "请输入账号!", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isEmpty(password)) {
			Toast.makeText(getContext(), "请输入密码!", Toast.LENGTH_SHORT).show();
		}else if(StringUtil.isEmpty(password2)) {
			Toast.makeText(getContext(), "请输入确认密码!", Toast.LENGTH_SHORT).show();
		}else if (!userName.matches("[a-zA-Z0-9\u4E00-\u9FA5]*")){
			Toast.makeText(getContext(), "账号只能为字母数字和汉字!", Toast.LENGTH_SHORT).show();
		}else if(valiLen(userName) && valiLen(password)){
			// 判断密码是否一致
			if (password.trim().equals(password2.trim())) {// 如果密码输入正确，开始注册
				mpd = MyProgressDialog.getMyProgressDialog(getContext());
				mpd.show();
				// The progress dialog shown above is closed in registerUserByNet's finally block,
				// whatever the outcome.
				if(registerUserByNet(userName.trim(),password.trim(),getLocalNumber(),email)){
					dismiss();
					new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "注册成功！奖励100金币，去伪存真x15，题目求助x15。", 5000L, BannerDialog.CENTER);
					AchievementUtil.finishAchievement(1, 8);
					UserInfo.userId = 0;
					AchievementUtil.richAchievement();
				}
			} else {// 显示确认密码不一致
				Toast.makeText(getContext(), "确认密码不一致!", Toast.LENGTH_SHORT).show();
			}
		}else {
			Toast.makeText(getContext(), "账号和密码长度为6到16字符!", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 判断用户名和密码的长度是否合法（汉字计为两个字符）
	 */
	private boolean valiLen(String str){
		int len = 0;
		int num = str.length();
		for(int i=0;i<num;i++){
			char c = str.charAt(i);
			if((c+"").matches("[\u4E00-\u9FA5]")){
				len+=2;
			}else{
				len++;
			}
		}
		// Each CJK ideograph counts 2 and any other char 1, accepting totals 6 to 16: "张三abc"
		// gives 2+2+3=7 and passes, "ab张" gives 4 and fails, eight ideographs give 16 and pass,
		// nine give 18 and fail.
		if(len>5 && len<17) return true;
		else return false;
	}
	private boolean registerUserByNet(String userName,String passWord, String mobilePhone,String email){
		int code ;
		try {
			// An empty number is replaced by a fresh device lookup.
			if(StringUtil.isEmpty(mobilePhone)){
				mobilePhone = getLocalNumber();
			}
			PassportProtocol protocol = new PassportProtocol(new SimpleHttpClient("http://203.0.113.10/passport/passport.do"));
			code = protocol.nomalRegister(userName, passWord,mobilePhone,email);
			
			// Codes 1 and 2 both report an existing user, 3 reports sensitive characters, and any
			// other non-zero code gives the generic failure toast.
			if(code == 0){
				UserInfo.nickName = userName;
				UserInfo.phoneNumber = mobilePhone;
				return true;
			} else if(code == 1){
				Toast.makeText(getContext(), "用户已存在", Toast.LENGTH_SHORT).show();
			} else if(code == 2){
				Toast.makeText(getContext(), "用户已存在", Toast.LENGTH_SHORT).show();
			} else if(code == 3){
				Toast.makeText(getContext(), "用户名包含敏感字符", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "注册失败，请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
		} finally {
			mpd.dismiss();
		}
		return false;
	}
	private String getLocalNumber(){
		TelephonyManager tm = (TelephonyManager)getContext().getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key, so this dialog consumes no key press.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			event.getRepeatCount();
		}
		return false;
	}
	
}
