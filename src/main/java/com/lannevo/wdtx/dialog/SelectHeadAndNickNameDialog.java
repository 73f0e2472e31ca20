/*
 * Collects a nickname and one of four heads before play starts, then either saves them locally or
 * registers them with the game server. Each head image's listener records the chosen index in head
 * and a server picture name in online_head, and swaps the four backgrounds so only the tapped one
 * shows its selected drawable. Both buttons run the same three checks (a name, valiLen, a chosen
 * head) before acting. For type 1 or 3 the name goes through OLGameProtocol.initRoleInfo; for any
 * other type it is written to UserInfo and, through updateNickAndHead, to the user record, and
 * MainUI opens.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.online.HallUI;
import com.lannevo.wdtx.ui.tiwn.MainUI;
import com.lannevo.wdtx.ui.tiwn.RankDialog;

import java.io.IOException;

public class SelectHeadAndNickNameDialog extends BaseDialog{
	ImageView head1;
	ImageView head2;
	ImageView head3;
	ImageView head4;
	EditText nick;
	Button getGolt;
	Button gotoGame;
	/**
	 * -1 means no head tapped yet; both buttons refuse to continue while it stays -1, and each tap
	 * sets 0 to 3.
	 */
	int head=-1;
	
	Context context;
	String message;
	int type;
	/**
	 * Picture name sent to the server on the online path; the index-to-name order is not straight:
	 * head 0 gives winHead0, 1 gives winHead2, 2 gives winHead3, 3 gives winHead1.
	 */
	String online_head;
	//type为1或3时是联网，否则是单机
	public SelectHeadAndNickNameDialog(Context context, String message,int type){
		super(context,R.style.MyProgressDialog);
		this.context=context;
		this.message=message;
		this.type=type;		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_head_nick);
		init();
	}
	
	/**
	 * The listeners read head1 to head4 only when clicked, and by then all four fields are
	 * assigned, so an early listener may repaint heads found after it.
	 */
	private void init(){
		nick=(EditText)findViewById(R.id.editTextNickSelect);
		if (message!=null) nick.setText(message);
		head1=(ImageView)findViewById(R.id.imageViewHead01);
		head1.setOnClickListener(new View.OnClickListener() { 			
			public void onClick(View v) {
				head=0;
				online_head="gameing_winHead0"+".png";
				head1.setBackgroundResource(R.drawable.headsel0);
				head2.setBackgroundResource(R.drawable.head1);
				head3.setBackgroundResource(R.drawable.head2);
				head4.setBackgroundResource(R.drawable.head3);
				
			}
		});
		head2=(ImageView)findViewById(R.id.imageViewHead02);
		head2.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
				head=1;
				online_head="gameing_winHead2"+".png";
				head2.setBackgroundResource(R.drawable.headsel1);
				head1.setBackgroundResource(R.drawable.head0);
				head3.setBackgroundResource(R.drawable.head2);
				head4.setBackgroundResource(R.drawable.head3);
				
			}
		});
		head3=(ImageView)findViewById(R.id.imageViewHead03);
		head3.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
				head=2;
				online_head="gameing_winHead3"+".png";
				head3.setBackgroundResource(R.drawable.headsel2);
				head2.setBackgroundResource(R.drawable.head1);
				head1.setBackgroundResource(R.drawable.head0);
				head4.setBackgroundResource(R.drawable.head3);
				
			}
		});
		head4=(ImageView)findViewById(R.id.imageViewHead04);
		head4.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
				head=3;
				online_head="gameing_winHead1"+".png";
				head4.setBackgroundResource(R.drawable.headsel3);
				head1.setBackgroundResource(R.drawable.head0);
				head3.setBackgroundResource(R.drawable.head2);
				head2.setBackgroundResource(R.drawable.head1);
			}
		});
		
		getGolt = (Button) findViewById(R.id.head_get_golt);
		getGolt.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
				// Trimmed first, so a name of only spaces counts as empty.
				String nickName=nick.getText().toString().trim();
				if(nickName.equals("")||nickName==null){
					Toast.makeText(context,	"请输入昵称！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!valiLen(nickName)) {
					Toast.makeText(getContext(), "昵称长度为4到8字符！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(head==-1){
					Toast.makeText(context, "请选择头像！", Toast.LENGTH_SHORT).show();
					return;
				}
				// Opens the reward registration dialog, then saves head and name the same way as
				// the offline path of gotoGame, but opens no game screen afterwards.
				new RegisterForRewardDialog(StartActivity.activity).show();
				SharedPreferences sp = context.getSharedPreferences("head",
						Context.MODE_PRIVATE);
				// The offline path of gotoGame writes the same false isSetHead flag to the same
				// "head" preferences.
				sp.edit().putBoolean("isSetHead", false).commit();
				UserInfo.head=head;
				UserInfo.nickName=nickName;
				updateNickAndHead(head,nickName);
				SelectHeadAndNickNameDialog.this.dismiss();
			}
		});
		gotoGame=(Button)findViewById(R.id.headNickNext);
		gotoGame.setClickable(true);
		gotoGame.setOnClickListener(new View.OnClickListener() { 
			
			public void onClick(View v) {
				String nickName=nick.getText().toString().trim();
				if(nickName.equals("")||nickName==null){
					Toast.makeText(context,	"请输入昵称！", Toast.LENGTH_SHORT).show();
					return;
				}
				if (!valiLen(nickName)) {
					Toast.makeText(getContext(), "昵称长度为4到8字符！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(head==-1){
					Toast.makeText(context, "请选择头像！", Toast.LENGTH_SHORT).show();
					return;
				}
				if(type==1||type==3){//如果是联网
					OLGameProtocol game;
					try {
						// An IOException from building the client or from initRoleInfo ends in the
						// network-error toast and leaves the dialog open.
						game = new OLGameProtocol(
								new SimpleHttpClient(
										OLGameProtocol.GAME_SERVICE_URL));
						// flag picks the outcome: 0 accepted, 1 illegal name, 2 name taken, any
						// other value a network error. Only 0 dismisses the dialog, and this path
						// leaves UserInfo and the local user record unchanged.
						int flag = game.initRoleInfo(UserInfo.userId, nickName,
								online_head);
						if (flag == 0) {
							
							// After success, further taps on this button are no longer handled.
							gotoGame.setClickable(false);
							SharedPreferences sp = context
									.getSharedPreferences("online_head",
											Context.MODE_PRIVATE);
							// The key includes the user id, so each account keeps its own setHead
							// value.
							sp.edit()
									.putBoolean("setHead" + UserInfo.userId,
											false).commit();
							SelectHeadAndNickNameDialog.this.dismiss();
							// type 3 only refreshes the network rank list, dropping its first
							// entry before RankDialog uses it (a list of 11 keeps 10); other
							// online types start the heartbeat and open the hall.
							if(type==3){
								OLGameProtocol protocol=new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
								RankDialog.netWorkRankList=protocol.getScoreRank();
								RankDialog.netWorkRankList.remove(0);
							}else{
								game.startHeartbeat();
								new HallUI(StartActivity.activity,StartActivity.engine, StartActivity.paint);
							}
						} else if (flag == 1) {
							Toast.makeText(context, "昵称不合法，请重新设置！",
							Toast.LENGTH_SHORT).show();
						} else if (flag == 2) {
							Toast.makeText(context, "昵称已存在，请重新设置！",
							Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(context, "网络错误，请稍后再试！",
							Toast.LENGTH_SHORT).show();
						}
					} catch (IOException e) {
						Toast.makeText(context, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
					}				
				}else{
					SharedPreferences sp = context.getSharedPreferences("head",
							Context.MODE_PRIVATE);
					sp.edit().putBoolean("isSetHead", false).commit();
					UserInfo.head=head;
					UserInfo.nickName=nickName;
					updateNickAndHead(head,nickName);
					SelectHeadAndNickNameDialog.this.dismiss();
					// Saves to UserInfo and the database before dismissing, then builds MainUI
					// from StartActivity's shared activity, engine and paint.
					new MainUI(StartActivity.activity,StartActivity.engine, StartActivity.paint);
				}
			}
		});
	}
	
	/**
	 * Opens its own UserDao per call and closes it after both updates, writing the name and then
	 * the head for UserInfo.userId.
	 */
	public void updateNickAndHead(int headId,String nickName){
		UserDao ud = new UserDao(context);
		ud.updateNameByID(UserInfo.userId, nickName);
		ud.updateHeadByID(UserInfo.userId, headId);
		ud.close();
	}

	/**
	 * 判断昵称长度是否合法（返回ture合法）
	 * 
	 * @param value
	 * @return
	 */
	private boolean valiLen(String value) {
		// Weights each character in U+4E00 to U+9FA5 as 2 and any other as 1, and accepts totals
		// from 4 to 8. Example: "ab中" gives 1+1+2=4, accepted; "abc" gives 3 and "中文名字测" gives 10,
		// both rejected.
		int len = 0;
		int num = value.length();
		for (int i = 0; i < num; i++) {
			char c = value.charAt(i);// 逐个获取
			String s = c + "";
			if (s.matches("[\u4e00-\u9fa5]"))// 中文字符
				len += 2;
			else
				// 非中文字符
				len++;
		}
		return len > 3 && len < 9;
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
