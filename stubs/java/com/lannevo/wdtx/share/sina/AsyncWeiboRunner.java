/*
 * Stand-in for the Sina Weibo SDK's request runner, which cannot be had here: no request leaves
 * the device. It answers users/show.json itself, with a user name made from the uid, and calls
 * the listener before request() returns (LoginDialog reads the answer right after the call).
 */
package com.lannevo.wdtx.share.sina;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

public class AsyncWeiboRunner {

	public interface RequestListener {
		void onComplete(String response);

		void onIOException(IOException e);

		void onError(WeiboException e);
	}

	private Weibo weibo;

	public AsyncWeiboRunner(Weibo weibo) {
		this.weibo = weibo;
	}

	public void request(Context context, String url, WeiboParameters params, String httpMethod,
			RequestListener listener) {
		String uid = params.get("uid");
		if (!url.endsWith("users/show.json") || uid == null) {
			listener.onError(new WeiboException("替身不提供此接口：" + url));
			return;
		}
		try {
			JSONObject json = new JSONObject();
			json.put("id", uid);
			json.put("name", "微博用户" + uid);
			listener.onComplete(json.toString());
		} catch (JSONException e) {
			listener.onError(new WeiboException(e.getMessage()));
		}
	}
}
