/*
 * Stand-in for the Alipay payment SDK, which cannot be had here: billing is not rebuilt, so every
 * payment answers unpaid. A toast tells the player; nothing is credited and no result reaches the
 * game.
 */
package com.lannevo.wdtx.alipay;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

public class Alipay {

	public Alipay() {
	}

	public void singlePay(Activity activity, String subject, String body, int price, String channel,
			String deviceId) {
		Log.i("Alipay", "stand-in singlePay, unpaid: " + subject + " " + price);
		Toast.makeText(activity, "支付宝支付（替身）：未支付", Toast.LENGTH_SHORT).show();
	}
}
