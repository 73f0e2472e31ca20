/*
 * Stand-in for the Renren sign-in and share screen, which cannot be had here: a page that says so
 * and shows the shareType it was opened with (0 = sign in, 1 = share). Back closes it.
 */
package com.lannevo.wdtx.share.renren;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte shareType = getIntent().getByteExtra("shareType", (byte) 0);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setTextSize(20f);
		text.setText("人人网（替身）\n此页面代替人人网的" + (shareType == 1 ? "分享" : "登录")
				+ "页面，没有连接任何服务。\nshareType = " + shareType + "\n按返回键回到游戏。");
		setContentView(text);
	}
}
