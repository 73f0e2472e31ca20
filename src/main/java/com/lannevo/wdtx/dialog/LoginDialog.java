/*
 * Logs a player in, either with a typed name and password checked against the passport server, or
 * through a Weibo authorization whose profile name is then used for a passport login. Both paths
 * then prepare the player's online role. The outcome is the head/nickname picker, the online hall,
 * or, when `type` is 1, a fresh score rank list. On password submit, onClick reads the fields into
 * `userName`/`passWord`, saves or clears the remembered credentials, and calls checkNameByNet,
 * which reads those fields. The Weibo path goes through AuthDialogListener, which stores the token
 * on `weibo`, fetches the profile through getUid and MyListener, and then calls otherLogin. Both
 * paths read the static state in UserInfo and StartActivity.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.http.PassportProtocol;
import com.lannevo.wdtx.share.renren.MainActivity;
import com.lannevo.wdtx.share.sina.AccessToken;
import com.lannevo.wdtx.share.sina.AsyncWeiboRunner;
import com.lannevo.wdtx.share.sina.DialogError;
import com.lannevo.wdtx.share.sina.Weibo;
import com.lannevo.wdtx.share.sina.WeiboDialogListener;
import com.lannevo.wdtx.share.sina.WeiboException;
import com.lannevo.wdtx.share.sina.WeiboParameters;
import com.lannevo.wdtx.share.tencent.LoginActivity;
import com.lannevo.wdtx.ui.online.HallUI;
import com.lannevo.wdtx.ui.tiwn.RankDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends BaseDialog implements android.view.View.OnClickListener {

	/**
	 * Set to the device line number by checkNameByNet just before each password login request;
	 * being static, it keeps the last value across dialog instances.
	 */
	public static String phone = "";
	BaseActivity activity ;
	EditText edTextName ;
	EditText edTextPassWord ;
	Button submitBt ;
	Button cancelBt ;
	MyProgressDialog mpd ;
	CheckBox checkBoxRemember ;
	
	private Button tecentBtn ;//腾讯
	private Button renrenBtn; //人人
	private Button  sinaBtn; //新浪
	
	Button playerRespond; //参加互动
	Button moreGames ;	 //更多游戏
	Button register ;		//注册
	
	/**
	 * Filled from the text fields on submit, before checkNameByNet runs, because that method sends
	 * these fields rather than taking parameters.
	 */
	private String userName = "";
	private String passWord = "";
	
	/**
	 * `weibo` is assigned when the sinaBtn is clicked, and `uid` by AuthDialogListener.onComplete;
	 * getUid sends `uid` as a request parameter.
	 */
	Weibo weibo  ;
	String  uid ;
	
	/**
	 * 1 makes a successful login refresh RankDialog's list and opens the picker in mode 3; any
	 * other value enters the hall and uses picker mode 1.
	 */
	int type = 0 ;
	public LoginDialog(BaseActivity activity) {
		super(activity,R.style.MyProgressDialog);
		this.activity = activity ;
		
	}
	
	public LoginDialog(BaseActivity activity,int type) {
		super(activity,R.style.MyProgressDialog);
		this.activity = activity ;
		this.type = type ;
	}
    
    class AuthDialogListener implements WeiboDialogListener {
        @Override
        public void onComplete(Bundle values) {
        	// The token and uid come from the authorization result bundle; the AccessToken is
        	// stored on `weibo` so getUid can read it back.
        	String token = values.getString("access_token");
            String expires_in = values.getString("expires_in");
            uid = values.getString("uid");
            
            AccessToken accessToken = new AccessToken(token, Weibo.getAppSecret());
            accessToken.setExpiresIn(expires_in);
            weibo.setAccessToken(accessToken);
            
            // A null or empty profile result leaves the nickname as "", and the passport login
            // still proceeds with that empty name.
            String result = getUid(weibo);
			try {
				String userNickName = "";
				if(result != null && !result.equals("")){
					JSONObject json = new JSONObject(result);
					userNickName = json.getString("name");
				}
				PassportProtocol passportProtocol = new PassportProtocol(new SimpleHttpClient("http://203.0.113.10/passport/passport.do"));
				// Code 0 continues to role setup, 4 opens the head/nickname picker, and 9 shows
				// the locked-user toast; any other code does nothing.
				int code = passportProtocol.otherLogin(3,userNickName,getLocalNumber());
				if(code == 0){
					OLGameProtocol gameProtocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
					// The head file name substitutes 1 when UserInfo.head is 0, e.g. head 0 gives
					// "gameing_winHead1.png" and head 5 gives "gameing_winHead5.png".
					int codeTemp = gameProtocol.initRoleInfo(UserInfo.userId,StringUtil.isEmpty(userNickName)?"":userNickName, "gameing_winHead"+(UserInfo.head==0?1:UserInfo.head)+".png");
					// 0 starts the heartbeat before building HallUI, 1 reports an invalid
					// nickname, 2 opens the picker in mode 1, and anything else reports a network
					// problem.
					if(codeTemp == 0){
						gameProtocol.startHeartbeat();
						new HallUI(StartActivity.activity, StartActivity.engine, StartActivity.paint);
					} else if(codeTemp == 1){
						Toast.makeText(activity, "昵称不合法", Toast.LENGTH_SHORT).show();
					} else if(codeTemp == 2){
						new SelectHeadAndNickNameDialog(StartActivity.activity,userNickName,1).show();
					} else {
						Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
					}
				} else if(code == 4){
					new SelectHeadAndNickNameDialog(StartActivity.activity,userNickName,1).show();
				} else if(code == 9){
					Toast.makeText(activity, "用户已锁定", Toast.LENGTH_SHORT).show();
				}
			} catch (IOException e) {
				Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        @Override
        public void onError(DialogError e) {
            Toast.makeText(activity.getApplicationContext(),
                           "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        @Override
        public void onCancel() {
            Toast.makeText(activity.getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }
        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(activity.getApplicationContext(),
                           "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
        /**
         * Sends a GET with the app key, the stored token and `uid`, then returns what the
         * MyListener holds once request returns; any exception yields "", and the caller treats
         * null and "" alike.
         */
        private String getUid(Weibo weibo){
        	String rlt="";

		try {
            String url = "https://api.weibo.com/2/users/show.json";
			WeiboParameters bundle = new WeiboParameters();
			bundle.add("source", Weibo.getAppKey());
			bundle.add("access_token", weibo.getAccessToken().getToken());
			bundle.add("uid", uid);
			
			AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
			MyListener listener = new MyListener();
			weiboRunner.request(activity, url, bundle, "GET", listener);
			rlt = listener.getResponse();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return rlt;
        }
    }
    /**
     * Keeps the body handed to onComplete; on the error callbacks `response` stays null.
     */
    class MyListener implements AsyncWeiboRunner.RequestListener{
    	String response ;
    	public String getResponse(){
    		return response;
    	}
		@Override
		public void onComplete(String response) {
			this.response = response;
		}
		@Override
		public void onIOException(IOException e) {
			
		}
		@Override
		public void onError(WeiboException e) {
			
		}
    	
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before init, because its findViewById lookups need it.
		setContentView(R.layout.login);
		init();
		setListener();
	}

	private void init(){
		
		edTextName = (EditText)findViewById(R.id.load_editName);
		edTextPassWord = (EditText)findViewById(R.id.load_editPass);
		edTextName.setTextSize(10f);
		edTextPassWord.setTextSize(10f);
		submitBt = (Button)findViewById(R.id.load_submit_bt);
		cancelBt = (Button)findViewById(R.id.load_close_btn);
		checkBoxRemember = (CheckBox)findViewById(R.id.load_checkBoxRemember);
		renrenBtn = (Button)findViewById(R.id.load_renrenBtn);
		tecentBtn = (Button)findViewById(R.id.load_tecentBtn);
		sinaBtn = (Button)findViewById(R.id.load_sinaBtn);
		playerRespond = (Button)findViewById(R.id.load_playerrespond);
		moreGames = (Button)findViewById(R.id.load_moregames);
		register = (Button)findViewById(R.id.register);
		
		// Restores values written by rememberNameAndPassword; on first use the fields are blank
		// and the box is unchecked.
		SharedPreferences sp = getContext().getSharedPreferences("Load",Context.MODE_PRIVATE);
		edTextName.setText(sp.getString("userName", ""));
		edTextPassWord.setText(sp.getString("passWord", ""));
		checkBoxRemember.setChecked(sp.getBoolean("Remember", false));
		
	}
	
	
	/**
	 * Every clickable view routes to this dialog's onClick, which dispatches on the view id.
	 */
	private void setListener(){
		submitBt.setOnClickListener(this);
		cancelBt.setOnClickListener(this);
		checkBoxRemember.setOnClickListener(this);
		renrenBtn.setOnClickListener(this);
		tecentBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		playerRespond.setOnClickListener(this);
		moreGames.setOnClickListener(this);
		register.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.load_submit_bt:
			submitBt.setEnabled(false);
			userName = edTextName.getText().toString();
			passWord = edTextPassWord.getText().toString();
			boolean isRemember = checkBoxRemember.isChecked();
			
			if(passWord.equals("") || userName.equals("")){
				Toast.makeText(activity, "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
			} else {
				mpd = MyProgressDialog.getMyProgressDialog(activity);
				mpd.show();
				// With the box unchecked, empty strings and false are written, which wipes earlier
				// saved credentials, so the next init shows blank fields.
				rememberNameAndPassword(isRemember ? userName : "", isRemember ? passWord : "", isRemember);
				if(checkNameByNet()){
					SharedPreferences spTemp = activity.getSharedPreferences("online_head", BaseActivity.MODE_PRIVATE);
					// The flag defaults to true, so a user with no stored "setHead" entry is sent
					// to the head/nickname picker.
					if(spTemp.getBoolean("setHead"+UserInfo.userId, true)){
						dismiss();
						new SelectHeadAndNickNameDialog(StartActivity.activity,null,type==1?3:1 ).show();
					} else {
						try {
							OLGameProtocol gameProtocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
							int code = gameProtocol.initRoleInfo(UserInfo.userId, null, null);
							if(code == 0){
								dismiss();
								if(type == 1){
									OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
									RankDialog.netWorkRankList = protocol.getScoreRank();
									// The fresh score rank replaces the static list, and its first
									// entry is dropped.
									RankDialog.netWorkRankList.remove(0);
									Toast.makeText(activity, "登录成功！", Toast.LENGTH_SHORT).show();
								} else {
									gameProtocol.startHeartbeat();
									new HallUI(StartActivity.activity, StartActivity.engine, StartActivity.paint);
								}
							} else {
								Toast.makeText(activity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
							}
						} catch (IOException e) {
							Toast.makeText(activity, "网络错误，请稍后再试！", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Closed after every outcome of the login attempt, successful or not.
				mpd.dismiss();
			}
			submitBt.setEnabled(true);
			break;
		case  R.id.load_sinaBtn:
			weibo = Weibo.getInstance();
			weibo.setupConsumerConfig(Weibo.getAppKey(), Weibo.getAppSecret());
			weibo.setRedirectUrl("http://e.weibo.com/examplestudio");
			// The dialog is dismissed right after authorization starts; the login then continues
			// in AuthDialogListener's callbacks.
			weibo.authorize(activity, new LoginDialog.AuthDialogListener());
			dismiss();
			return ; 
		case  R.id.load_tecentBtn:
	
			
			mpd = MyProgressDialog.getMyProgressDialog(getContext());
			mpd.show();
			Bundle bundle = new Bundle();
			// Tells the opened activity which mode to run in; the renren branch passes the same
			// value.
			bundle.putByte("shareType", (byte)0);
			activity.openView(LoginActivity.class, bundle);
			
			mpd.dismiss();
			dismiss();
			break ;
			
		case  R.id.load_renrenBtn:
			mpd = MyProgressDialog.getMyProgressDialog(activity);
			 mpd.show();
			 Bundle bundle1 = new Bundle();
			 bundle1.putByte("shareType", (byte)0);
			 activity.openView(MainActivity.class, bundle1);
			 mpd.dismiss();
			 dismiss();
			break ;
		case R.id.load_playerrespond :    //参加互动
			 Uri uri1 = Uri.parse("http://e.weibo.com/examplestudio");
			 Intent intent_playerrespond = new Intent(Intent.ACTION_VIEW,uri1);
			 getContext().startActivity(intent_playerrespond);
			break ;
		case R.id.load_moregames: //更多游戏
			Uri uri = Uri.parse("http://moregames.example");
			Intent intent_moregames = new Intent(Intent.ACTION_VIEW,uri);
			getContext().startActivity(intent_moregames);
			break ;
			
		case R.id.register:      //注册
			RegisterDialog registerDialog = new RegisterDialog(activity);
			registerDialog.show();
			dismiss();
			break;
			
		case R.id.load_close_btn:
			dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Writes all three keys together and commits synchronously, so init reads them back as one
	 * consistent set.
	 */
	private void rememberNameAndPassword(String userName,String passWord,boolean isRemember){
		SharedPreferences sp = activity.getSharedPreferences("Load",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("userName", userName);
		editor.putString("passWord", passWord);
		editor.putBoolean("Remember", isRemember);
		editor.commit();
	}
	
	/**
	 * Returns true only for code 0; 9 shows the locked-user toast, other codes show a
	 * wrong-credentials toast, and an IOException shows a network error.
	 */
	private boolean checkNameByNet(){
		boolean isReturn = false;
		int code ;
		try {
			phone = getLocalNumber();
			PassportProtocol protocol = new PassportProtocol(new SimpleHttpClient("http://203.0.113.10/passport/passport.do"));
			code = protocol.nomalLogin(userName, passWord,phone);
			if(code == 0){
				isReturn = true;
			} else if(code == 9){
				Toast.makeText(activity, "用户已锁定", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, "用户名密码错误", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Toast.makeText(activity, "网络错误", Toast.LENGTH_SHORT).show();
		}
		return isReturn;
	}
	/**
	 * Returns the SIM line number from TelephonyManager, which the platform may report as null or
	 * empty.
	 */
	private String getLocalNumber(){
		TelephonyManager tm = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getLine1Number();
	}

}
