/*
 * Stand-in for the Sina Weibo SDK's sign-in listener, which cannot be had here: what
 * Weibo.authorize() reports to.
 */
package com.lannevo.wdtx.share.sina;

import android.os.Bundle;

public interface WeiboDialogListener {

	void onComplete(Bundle values);

	void onError(DialogError e);

	void onCancel();

	void onWeiboException(WeiboException e);
}
