/*
 * Stand-in for the Sina Weibo SDK's sign-in dialog error, which cannot be had here: an exception
 * with a message.
 */
package com.lannevo.wdtx.share.sina;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
