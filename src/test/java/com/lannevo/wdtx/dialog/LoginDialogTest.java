package com.lannevo.wdtx.dialog;

import static com.lannevo.wdtx.ui.online.Online.ONLINE_X;
import static com.lannevo.wdtx.ui.online.Online.ONLINE_Y;
import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.IndexUI;
import com.lannevo.wdtx.ui.online.HallUI;
import com.lannevo.wdtx.ui.online.Online;

import org.junit.Test;

public class LoginDialogTest extends GameTest {

	@Test
	public void aLocalRoleLogsInWithItsNameAndPassword() {
		UserDao users = new UserDao(host.activity);
		// Of these arguments, only the id, nickname, phone number, password and account name are
		// checked, through login and the UserInfo statics.
		users.addUserInfo(9, "小红", 2, 0, "", "", 7, 0, 100, "13800138000", "", "secret9", "player09", 0, 0, "");
		assertTrue(users.login("player09", "secret9", 0));
		users.close();
		assertEquals(9, UserInfo.userId);
		assertEquals("小红", UserInfo.nickName);
		assertEquals("13800138000", UserInfo.phoneNumber);
		// Host.start clears RoleInfo but not UserInfo, so this test clears the login it made
		// itself.
		UserInfo.clear();
	}

	@Test
	public void aNewRolePicksHeadAndNicknameThenTheHallOpensWithTheHeartbeat() throws Exception {
		Online.account("player01", "secret1");
		Online.wheelSpunToday(host);
		host.tap(ONLINE_X, ONLINE_Y);
		assertTrue(Host.dialog() instanceof LoginDialog);
		host.type("load_editName", "player01");
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		// The first login of an account without a role opens the head and nickname dialog instead
		// of the hall.
		assertTrue("a new role asks for head and nickname", Host.dialog() instanceof SelectHeadAndNickNameDialog);
		host.click("imageViewHead02");
		host.type("editTextNickSelect", "小明同学");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof HallUI);
		assertEquals("小明同学", RoleInfo.nickName);
		// Head 02 becomes the image gameing_winHead2.png.
		assertEquals("gameing_winHead2.png", RoleInfo.head);
		// the heartbeat brings what the server pushes
		host.server.pushBanner(RoleInfo.userId, "系统公告", 3000);
		// The banner arrives through the heartbeat, so the test retries the check with a 5000 ms
		// limit instead of asserting once.
		assertTrue(until(host, () -> Host.frameDialogs().contains("BannerDialog"), 5000));

		// back to the index, and a second log in goes straight to the hall
		host.tap(1130, 40);
		assertTrue(Host.screen() instanceof IndexUI);
		host.tap(ONLINE_X, ONLINE_Y);
		host.type("load_editName", "player01");
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		// The second login skips the head dialog, and the nickname chosen before is still there.
		assertTrue(Host.screen() instanceof HallUI);
		assertEquals("小明同学", RoleInfo.nickName);
	}

	@Test
	public void emptyFieldsAWrongPasswordAndALockedAccountAreToldAndRememberRefillsTheFieldsUntilUnticked() throws Exception {
		Online.account("player02", "secret2");
		Online.account("locked01", "secret3");
		host.server.locked.add("locked01");
		host.tap(ONLINE_X, ONLINE_Y);
		// Submitting with both fields empty gives the empty-field toast before any server check.
		host.click("load_submit_bt");
		assertEquals("用户名和密码不能为空！", Host.toast());
		host.type("load_editName", "player02");
		host.type("load_editPass", "wrong22");
		host.click("load_submit_bt");
		assertEquals("用户名密码错误", Host.toast());
		host.type("load_editName", "locked01");
		host.type("load_editPass", "secret3");
		host.click("load_submit_bt");
		assertEquals("用户已锁定", Host.toast());
		assertTrue("the dialog stays for another try", Host.dialog() instanceof LoginDialog);

		// With remember ticked, the fields are kept even after a failed login, as the wrong
		// password read back below shows.
		host.click("load_checkBoxRemember");
		host.type("load_editName", "player02");
		host.type("load_editPass", "wrong22");
		host.click("load_submit_bt");
		host.click("load_close_btn");
		assertEquals(null, Host.dialog());
		host.tap(ONLINE_X, ONLINE_Y);
		assertEquals("player02", host.<TextView>view("load_editName").getText().toString());
		assertEquals("wrong22", host.<TextView>view("load_editPass").getText().toString());
		assertTrue(host.<CheckBox>view("load_checkBoxRemember").isChecked());
		// Unticking and submitting again clears what was kept, so the next open shows empty fields
		// and an unticked box.
		host.click("load_checkBoxRemember");
		host.click("load_submit_bt");
		host.click("load_close_btn");
		host.tap(ONLINE_X, ONLINE_Y);
		assertEquals("", host.<TextView>view("load_editName").getText().toString());
		assertEquals("", host.<TextView>view("load_editPass").getText().toString());
		assertFalse(host.<CheckBox>view("load_checkBoxRemember").isChecked());
	}
}
