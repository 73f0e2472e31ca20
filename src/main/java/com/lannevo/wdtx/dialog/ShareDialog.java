/*
 * Shows a share dialog: one button only closes it, and two others open a share login screen
 * through StartActivity.openView, passing a Bundle whose "shareType" byte is 1. onCreate also
 * ensures a PNG copy of the share image exists at file_path, creating the parent directory and
 * writing the bitmap only when the file is absent. AuthDialogListener, on a completed Weibo
 * authorization, stores an access token on the weibo field. It then posts the image at file_path
 * through share2weibo and starts ShareActivity.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.share.renren.MainActivity;
import com.lannevo.wdtx.share.sina.AccessToken;
import com.lannevo.wdtx.share.sina.DialogError;
import com.lannevo.wdtx.share.sina.ShareActivity;
import com.lannevo.wdtx.share.sina.Weibo;
import com.lannevo.wdtx.share.sina.WeiboDialogListener;
import com.lannevo.wdtx.share.sina.WeiboException;
import com.lannevo.wdtx.share.tencent.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 
 * @Description: 分享对话框
 */
public class ShareDialog extends BaseDialog implements View.OnClickListener {
	Weibo weibo;
	Button button, renrenButton, tengxunButton;
	/**
	 * An absolute path in the app's private data directory. It is static and public, and
	 * AuthDialogListener reads it as ShareDialog.file_path.
	 */
	public static String file_path = "/data/data/cn.wd/share/share_game.png";
	/**
	 * Stays 1 in this class and is copied into every Bundle sent to a share screen.
	 */
	byte shareType = 1;
	Bundle bundle;

	public ShareDialog(Context context) {
		super(context, R.style.MyProgressDialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.otherload);
		button = (Button) findViewById(R.id.other_load_button);
		tengxunButton = (Button) findViewById(R.id.tengxun_button);
		renrenButton = (Button) findViewById(R.id.renren_button);

		button.setOnClickListener(this);
		tengxunButton.setOnClickListener(this);
		renrenButton.setOnClickListener(this);

		// The parent directory is everything before the last '/', so here it is
		// "/data/data/cn.wd/share". mkdirs also creates any missing intermediate directories.
		File dir = new File(file_path.substring(0, file_path.lastIndexOf("/")));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(file_path);

		// The image is written once, and later dialogs reuse the existing file. A changed source
		// bitmap is therefore not picked up while the old file remains.
		if (!file.exists()) {
			Bitmap bitmap = StartActivity.activity.readBitMap("share_game.png");
			FileOutputStream fos;
			try {
				fos = new FileOutputStream(file);
				// Android ignores the quality argument for lossless PNG output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
				fos.flush();
				fos.close();
			} catch (IOException e) {
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.other_load_button:
			dismiss();

			break;
		
		// Both share buttons check connectivity first and only show a toast when offline. A new
		// Bundle is built on each click and kept in the bundle field.
		case R.id.tengxun_button:
			if (!SimpleHttpClient.checkNetWork()) {
				Toast.makeText(getContext(), "未连接网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				bundle = new Bundle();
				bundle.putByte("shareType", shareType);
				// The renren branch below differs only in its target, MainActivity instead of
				// LoginActivity.
				StartActivity.activity.openView(LoginActivity.class, bundle);
			}
			break;
		case R.id.renren_button:
			if (!SimpleHttpClient.checkNetWork()) {
				Toast.makeText(getContext(), "未连接网络", Toast.LENGTH_SHORT)
						.show();
			} else {
				bundle = new Bundle();
				bundle.putByte("shareType", shareType);
				StartActivity.activity.openView(MainActivity.class, bundle);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 分享
	 * 
	 * @throws WeiboException
	 */
	private void share2weibo(String content, String picPath)
			throws WeiboException {
		// Token and secret both come from weibo's current AccessToken, so setAccessToken must have
		// been called first, as onComplete does.
		weibo.share2weibo(StartActivity.activity, weibo.getAccessToken()
				.getToken(), weibo.getAccessToken().getSecret(), content,
				picPath);
	}

	/**
	 * 用户授权监听器
	 * 
	 */
	class AuthDialogListener implements WeiboDialogListener {

		@Override
		public void onComplete(Bundle values) {
			// Token and expiry are read from the authorization result bundle, and the token is
			// paired with the app secret from Weibo.getAppSecret().
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			AccessToken accessToken = new AccessToken(token, Weibo
					.getAppSecret());
			accessToken.setExpiresIn(expires_in);
			weibo.setAccessToken(accessToken);
			try {
				// Posts fixed text with the image written in onCreate. ShareActivity starts only
				// if share2weibo returns normally; a WeiboException is only printed.
				share2weibo("abc", ShareDialog.file_path);
				Intent i = new Intent(StartActivity.activity, ShareActivity.class);
				StartActivity.activity.startActivity(i);
			} catch (WeiboException e) {
				e.printStackTrace();
			}

		}

		/**
		 * The error, cancel and exception callbacks each just show a long toast.
		 */
		@Override
		public void onError(DialogError e) {
			Toast.makeText(getContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
