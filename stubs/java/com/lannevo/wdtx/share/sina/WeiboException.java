/*
 * Stand-in for the Sina Weibo SDK's exception, which cannot be had here: an exception with a
 * message.
 */
package com.lannevo.wdtx.share.sina;

public class WeiboException extends Exception {

	private static final long serialVersionUID = 1L;

	public WeiboException(String message) {
		super(message);
	}
}
