/*
 * Holds fixed client version and channel constants and reads the device identifier from the
 * telephony service.
 */
package com.lannevo.wdtx.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.activity.StartActivity;

/**
 *客户端信息
 */
public class ClientInfo {

	/** 版本号 */
	public static final int VERSION_ID = 3;
	/** 渠道名 */
	public static final String CLIENT_ID = "android_v2.1.0_waps_163";

	public static final String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) StartActivity.activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imeiNumber = tm.getDeviceId();

		// An identifier that StringUtil.isEmpty reports as empty is replaced with "-1", so callers
		// get that value instead of an empty one.
		if (StringUtil.isEmpty(imeiNumber)) {
			imeiNumber = "-1";
		}
		return imeiNumber;
	}

}
