/*
 * Edits one field of the signed-in user's profile, chosen by the type given to the constructor.
 * onCreate inflates the layout, and init prefills the box from the matching static UserInfo field
 * and opens a UserDao; setListener then routes both buttons to onClick. On confirm the text is
 * checked for that type. If it passes, it goes into UserInfo and through UserDao under
 * UserInfo.userId, and the dialog closes. If it fails, a toast is shown and the dialog stays open.
 * onStop closes the UserDao.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

/***
 * 更新用户信息对话框
 * 
 * 
 */
public class UdpateRoleNameDialog extends BaseDialog implements
		View.OnClickListener {
	//定义确认按钮
	Button submitBtn;
	//定义取消按钮
	Button cancelBtn;
	// 定义一个输入框
	EditText editText;
	//定义一个用于获取输入框内容的字符串
	String editString;
	// 定义一个数据库操作对象
	UserDao ud;

	// 定义类型 1：修改昵称，2：修改个性签名，3：修改电话号码（手机），4：修改邮箱
	int select_type = 0;
	//定义一个context上下文
	Context context;
	
	/**构造方法**/
	public UdpateRoleNameDialog(Context context, int select_type) {
		super(context);
		this.context = context;
		// Must be stored before onCreate runs, because init reads it to pick the prefill. A value
		// outside 1..4 leaves the box empty, and confirm then neither saves nor closes; only
		// cancel dismisses.
		this.select_type = select_type;
	}
	
	@Override
	/**重写OnCreate方法，用于创建对话框*/
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, since Android refuses window
		// features once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置对话框显示的界面
		setContentView(R.layout.rolo_input);
		// 交给init函数进行初始化
		init();

		// Runs after init because it uses the buttons init looks up; in the other order both
		// fields would still be null.
		setListener();
	}

	/** 为确定和取消按钮设置监听 **/
	private void setListener() {
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	/** 初始化页面控件，并在输入框中填入当前信息 **/
	private void init() {
		// 获取页面上的输入框
		editText = (EditText) findViewById(R.id.role_input);
		// 获取页面上的确认按钮
		submitBtn = (Button) findViewById(R.id.input_sumbit_btn);
		// 获取页面上的取消按钮
		cancelBtn = (Button) findViewById(R.id.input_cancel_btn);
		// 根据修改类型进行条件判断
		switch (select_type) {
		case 1:
			//如果是1类型，在输入框中填入用户昵称
			editText.setText(UserInfo.nickName);
			break;
		case 2:
			//如果是2类型，在输入框中填入个性签名
			editText.setText(UserInfo.idiograph);
			break;
		case 3:
			//如果是3类型，在输入框中填入电话
			editText.setText(UserInfo.phoneNumber);
			break;
		case 4:
			//如果是4类型，在输入框中填入邮箱
			editText.setText(UserInfo.eMail);
			break;
		}
		// 获取一个数据操作对象
		ud = new UserDao(context);

	}

	@Override
	/** 重写View接口中的OnClick监听事件 **/
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.input_sumbit_btn:
			//获得输入内容并赋值给字符串editString
			editString = editText.getText().toString();
			//点击确定修改昵称
			if (select_type == 1) {
				//定义输入框内容为字符串类型,即昵称为字符串
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				// String.length counts UTF-16 chars, so four Chinese characters or four Latin
				// letters pass, and so does an empty string. A five-character name gets the toast
				// and the dialog stays open.
				if (editString.length() <= 4) {
					//如果输入字符串的长度<=4，则更新昵称
					updateRoleName(editString);
					dismiss();
				} else {
					Toast.makeText(context, "请输入不要超过四个汉字长度", Toast.LENGTH_SHORT)
							.show();
				}
			}	
			//点击确认来修改个性签名
			else if (select_type == 2) {
				//定义输入框内容为字符串类型,即签名为字符串
				editText.setInputType(InputType.TYPE_CLASS_TEXT);
				//个性签名长度不限制，直接进行修改
				updateIdiograph(editString);
				// The signature is saved as typed, empty included, with no length or content
				// check.
				dismiss();
			}
			//点击确认来修改电话号码
			else if (select_type == 3) {
				//定义输入框内容为电话类型
				editText.setInputType(InputType.TYPE_CLASS_PHONE);
				//如果输入字符串的长度=11且全为数字，则更新电话号码
				if (editString.length() == 11 && editString.matches("\\d+")) {
					// Only exactly 11 characters, all matched by \d, get here; e.g. "13800000000"
					// is saved, while ten digits or a number containing a dash shows the toast
					// instead.
					updateNumPhone(editString);
					dismiss();
				} else {
					Toast.makeText(context, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}
			}
			//点击确认来修改邮箱
			else if (select_type == 4) {
				//直接进行修改
					updateEmail(editString);
					// The e-mail is saved with no format check, so any text, empty included, is
					// accepted.
					dismiss();
			}

			break;
		// Cancel closes without writing anything to UserInfo or the database.
		case R.id.input_cancel_btn:
			//点击取消，关闭对话框
			dismiss();
			break;
		}
	}
	
	//修改电话号码的部分
	private void updateNumPhone(String editString){
		//更新电话号码
		UserInfo.phoneNumber = editString;
		// The in-memory copy is set before the DAO call, so code reading UserInfo sees the new
		// value whatever the DAO does; the row is picked by UserInfo.userId.
		ud.updateNumphoneByID(UserInfo.userId, editString);
		
	}
	//更新昵称部分
	private void updateRoleName(String editString) {
		UserInfo.nickName = editString;
		// Same two-step update as the phone number: static field first, then UserDao keyed by
		// UserInfo.userId.
		ud.updateNameByID(UserInfo.userId, editString);
	}
	
	//更新个性签名的部分
	private void updateIdiograph(String editString) {
		// 更新个性签名
		UserInfo.idiograph = editString;
		ud.updateIdiographByID(UserInfo.userId, editString);
	}

	//更新邮箱部分
	private void updateEmail(String editString) {
		UserInfo.eMail = editString;
		ud.updateEmailByID(UserInfo.userId, editString);
	}
	
	@Override
	/**通过两个参数keyCode,KeyEvent来响应用户对应的按键事件**/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			event.getRepeatCount();
		}
		// Returns false for every key, Back included, so this method reports no key as handled.
		return false;
		
	}
	
	/**对话框停止时，关闭数据库**/
	@Override
	protected void onStop() {
		// Closing here pairs with the UserDao that init creates.
		super.onStop();
		//关闭数据库操作对象
		ud.close();
	}
	
}
