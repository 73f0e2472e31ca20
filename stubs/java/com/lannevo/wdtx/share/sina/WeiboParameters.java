/*
 * Stand-in for the Sina Weibo SDK's request parameters, which cannot be had here: name/value
 * pairs handed to AsyncWeiboRunner.
 */
package com.lannevo.wdtx.share.sina;

import java.util.LinkedHashMap;

public class WeiboParameters {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();

	public WeiboParameters() {
	}

	public void add(String key, String value) {
		values.put(key, value);
	}

	String get(String key) {
		return values.get(key);
	}
}
