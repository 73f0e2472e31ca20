/*
 * Composes a mail to another player and sends it through OLGameProtocol. The recipient box
 * suggests earlier recipients, kept as one comma-joined string under "history" in the
 * "network_url" preferences; initAutoComplete reads that list, and saveHistory prepends to it only
 * after a successful send. On success the mail is also saved through MailDao and
 * MailDialog.sendList is reloaded from getSendMail(20) before the dialog closes; on failure it
 * stays open with the text kept.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.dao.MailDao;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.online.MailDialog;

import java.io.IOException;
import java.util.ArrayList;

public class SendEmail extends BaseDialog implements View.OnClickListener {
	// 联系人输入过得保存
	Button cancle;
	Button send;
	EditText text;
	AutoCompleteTextView autoTv;
	
	SharedPreferences sp;
	Context context;
	ArrayList<String> nameList=new ArrayList<String>();

	public SendEmail(Context context) {
		super(context,R.style.MyProgressDialog);
		this.context=context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendmail);
		autoTv = (AutoCompleteTextView) findViewById(R.id.autocomplete_name);
		send = (Button) findViewById(R.id.send_button);
		cancle = (Button) findViewById(R.id.cancle_button);
		text=(EditText)findViewById(R.id.edit);
		
		initAutoComplete("history", autoTv);
		
		cancle.setOnClickListener(this);
		send.setOnClickListener(this);
		autoTv.setOnClickListener(this);
		
	}
	// 自动文本框初始化
	private void initAutoComplete(String key,AutoCompleteTextView auto) {
		sp = context.getSharedPreferences("network_url",Context.MODE_PRIVATE);
		// With no saved history the default "nothing" becomes a one-entry list, so it appears as a
		// suggestion. Example: "bob,amy,nothing" splits into three entries.
		String longhistory = sp.getString("history", "nothing");
		String[] hisArrays = longhistory.split(",");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
		
		android.R.layout.simple_dropdown_item_1line, hisArrays);
		// Only the first 50 entries are offered; since saveHistory prepends, those are the most
		// recently added ones.
		if(hisArrays.length > 50){
			String[] newArrays = new String[50];
			System.arraycopy(hisArrays, 0, newArrays, 0, 50);
			adapter = new ArrayAdapter<String>(context,
			
			android.R.layout.simple_dropdown_item_1line, newArrays);
		}
		auto.setAdapter(adapter);
		auto.setDropDownHeight(350);
		// Suggestions start after one typed character, and the focus listener below shows the
		// whole list as soon as the box gains focus.
		auto.setThreshold(1);
		auto.setCompletionHint("最近的5条记录"); 
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}
	private void saveHistory(String field,AutoCompleteTextView auto) {
		 String text = auto.getText().toString();
		 SharedPreferences sp = context.getSharedPreferences(field,Context.MODE_PRIVATE);
		 String longhistory = sp.getString("history", "nothing");
		 // The test is a substring match on the whole string, so a recipient contained in an
		 // existing entry is not added: with "bob,nothing", typing "bo" saves nothing. New names
		 // go at the front, leaving "nothing" last.
		 if (!longhistory.contains(text)){
		  StringBuilder sb = new StringBuilder(longhistory);
		  sb.insert(0, text + ",");
		  sp.edit().putString("history", sb.toString()).commit();
		 }
	}

	public void onClick(View v) {
		if (v.getId() == R.id.cancle_button) {
			dismiss();
		} else if (v.getId() == R.id.send_button) {
			String msg=text.getText().toString();
			String reciver=autoTv.getText().toString();
			// Both fields are checked untrimmed, so a single space passes.
			if("".equalsIgnoreCase(reciver)||"".equalsIgnoreCase(msg)){
				Toast.makeText(context, "收件人和内容不能为空！", Toast.LENGTH_SHORT).show();
				return;
			}
			// Shows the sending image. Success, a refusal and IOException all restore the normal one.
			send.setBackgroundResource(R.drawable.sending);
			OLGameProtocol game;
			try {
				game = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
				// sendMail gets the content first and the recipient second, both reread from the
				// views.
				if(game.sendMail(text.getText().toString(), autoTv.getText().toString())){
					Toast.makeText(context, "发送成功！", Toast.LENGTH_SHORT).show();
					send.setBackgroundResource(R.drawable.send);
					MailDao dao=new MailDao(context);
					// Stored with status 1 and the send time in milliseconds, then the DAO is
					// closed only after MailDialog's list is reloaded from it.
					dao.saveSendMail(msg,RoleInfo.userId , reciver, 1, System.currentTimeMillis());
					MailDialog.sendList=dao.getSendMail(20);
					dao.close();
					// Writes to the same "network_url" file that initAutoComplete reads.
					saveHistory("network_url", autoTv);
					dismiss();
				} else {
					Toast.makeText(context, "发送失败！", Toast.LENGTH_SHORT).show();
					send.setBackgroundResource(R.drawable.send);
				}
			} catch (IOException e) {
				Toast.makeText(context, "网络错误，发送失败！", Toast.LENGTH_SHORT).show();
				send.setBackgroundResource(R.drawable.send);
				e.printStackTrace();
			}
			
		}
	}
}
