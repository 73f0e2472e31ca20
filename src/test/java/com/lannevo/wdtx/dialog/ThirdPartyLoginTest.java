/*
 * Tests of the third-party login buttons. Weibo goes straight to the head and nickname dialog with
 * a name offered and the activity kept open, then to the hall, and the server logs "passport 1".
 * The tencent and renren buttons start their own sign-in activities with shareType 0.
 */
package com.lannevo.wdtx.dialog;

import static com.lannevo.wdtx.ui.online.Online.ONLINE_X;
import static com.lannevo.wdtx.ui.online.Online.ONLINE_Y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.share.renren.MainActivity;
import com.lannevo.wdtx.share.tencent.LoginActivity;
import com.lannevo.wdtx.ui.online.HallUI;
import com.lannevo.wdtx.ui.online.Online;

import org.junit.Test;

public class ThirdPartyLoginTest extends GameTest {

	@Test
	public void aFirstWeiboLogInKeepsTheGameAndPicksANicknameThenTheHall() {
		Online.wheelSpunToday(host);
		host.tap(ONLINE_X, ONLINE_Y);
		host.click("load_sinaBtn");
		assertTrue(Host.dialog() instanceof SelectHeadAndNickNameDialog);
		assertTrue("the weibo name is offered", host.<TextView>view("editTextNickSelect").getText().toString().startsWith("微博用户"));
		assertFalse("the game stays open", host.activity.isFinishing());
		host.click("imageViewHead03");
		host.type("editTextNickSelect", "微博小明");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof HallUI);
		assertEquals("微博小明", RoleInfo.nickName);
		assertTrue(host.server.requests.contains("passport 1"));
	}

	@Test
	public void tencentAndRenrenOpenTheirSignInScreens() {
		host.tap(ONLINE_X, ONLINE_Y);
		host.click("load_tecentBtn");
		Intent intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The default 9 makes a missing extra fail the assertion instead of reading as 0.
		assertEquals(0, intent.getByteExtra("shareType", (byte) 9));
		host.tap(ONLINE_X, ONLINE_Y);
		host.click("load_renrenBtn");
		intent = shadowOf(host.activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getByteExtra("shareType", (byte) 9));
	}
}
