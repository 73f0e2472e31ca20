/*
 * Stand-in for the Sina Weibo SDK's share screen, which cannot be had here: a page that says so;
 * nothing is posted. Back closes it.
 */
package com.lannevo.wdtx.share.sina;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20f);
		text.setText("新浪微博分享（替身）\n此页面代替新浪微博的分享页面，没有发送任何内容。\n按返回键回到游戏。");
		setContentView(text);
	}
}
