/*
 * Stand-in for the Sina Weibo SDK, which cannot be had here: the sign-in service is not rebuilt,
 * so authorize() signs in at once with a made-up token and a uid fixed by the app key, and
 * share2weibo() sends nothing. Only the members LoginDialog and ShareDialog call.
 */
package com.lannevo.wdtx.share.sina;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;
import java.util.zip.CRC32;

public class Weibo {

	private static final String APP_KEY = "standin_app_key";
	private static final String APP_SECRET = "standin_app_secret";
	private static final String TAG = "Weibo";

	private static Weibo instance;

	private String consumerKey = APP_KEY;
	private String consumerSecret = APP_SECRET;
	private String redirectUrl;
	private AccessToken accessToken;

	private Weibo() {
	}

	public static synchronized Weibo getInstance() {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	public static String getAppSecret() {
		return APP_SECRET;
	}

	public void setupConsumerConfig(String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	/**
	 * 立即完成授权：token 随机生成，uid 由 app key 算出（同一 app key 每次得到同一个用户）。
	 */
	public void authorize(Activity activity, WeiboDialogListener listener) {
		CRC32 crc = new CRC32();
		crc.update(consumerKey.getBytes());
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
		values.putString("expires_in", "86400");
		values.putString("uid", String.valueOf(1000000000L + crc.getValue() % 1000000000L));
		Log.i(TAG, "stand-in authorize, redirect " + redirectUrl);
		listener.onComplete(values);
	}

	public void setAccessToken(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public AccessToken getAccessToken() {
		return accessToken;
	}

	/**
	 * 替身不发送任何内容，只写一行日志。
	 */
	public void share2weibo(Activity activity, String token, String secret, String content, String picPath)
			throws WeiboException {
		Log.i(TAG, "stand-in share2weibo, nothing sent: " + content + " " + picPath);
	}
}
