/*
 * Tests of registering: from the login dialog, from the head dialog's gift button, and through the
 * online login route. They check the validation toasts and the props and gold each route gives.
 */
package com.lannevo.wdtx.dialog;

import static com.lannevo.wdtx.ui.online.Online.ONLINE_X;
import static com.lannevo.wdtx.ui.online.Online.ONLINE_Y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.online.Online;
import com.lannevo.wdtx.ui.tiwn.MainUI;

import org.junit.Test;

public class RegisterDialogTest extends GameTest {

	/**
	 * Fills the name, password and confirmation fields, then presses submit.
	 */
	private void fill(String name, String password, String again) {
		host.type("editText1", name);
		host.type("editText2", password);
		host.type("editText3", again);
		host.click("button4");
	}

	@Test
	public void aNewAccountIsRegisteredThenLogsIn() {
		host.tap(ONLINE_X, ONLINE_Y);
		host.click("register");
		assertTrue(Host.dialog() instanceof RegisterDialog);
		// The agreement box must be ticked first, otherwise the first toast checked in the next
		// test is the one shown.
		host.click("load_checkBoxRead");
		fill("player03", "secret3", "secret3");
		assertEquals(null, Host.dialog());
		assertTrue(Host.frameDialogs().contains("BannerDialog"));

		host.tap(ONLINE_X, ONLINE_Y);
		host.type("load_editName", "player03");
		host.type("load_editPass", "secret3");
		host.click("load_submit_bt");
		assertTrue(Host.dialog() instanceof SelectHeadAndNickNameDialog);
	}

	@Test
	public void theAgreementTheNameAndThePasswordsAreCheckedAndTheServersAnswersShown() throws Exception {
		Online.account("taken01", "secret1");
		host.tap(ONLINE_X, ONLINE_Y);
		host.click("register");
		fill("player04", "secret4", "secret4");
		assertEquals("请先阅读协议信息！", Host.toast());
		host.click("load_checkBoxRead");
		// The checks run in this order: empty name, disallowed characters such as a space, length
		// (the 4-character "pl04"), mismatched confirmation, then the server's answers for a taken
		// name and a sensitive one.
		fill("", "secret4", "secret4");
		assertEquals("请输入账号!", Host.toast());
		fill("player 04", "secret4", "secret4");
		assertEquals("账号只能为字母数字和汉字!", Host.toast());
		fill("pl04", "secret4", "secret4");
		assertEquals("账号和密码长度为6到16字符!", Host.toast());
		fill("player04", "secret4", "secret5");
		assertEquals("确认密码不一致!", Host.toast());
		fill("taken01", "secret4", "secret4");
		assertEquals("用户已存在", Host.toast());
		fill("admin123", "secret4", "secret4");
		assertEquals("用户名包含敏感字符", Host.toast());
		assertTrue("the dialog stays for another try", Host.dialog() instanceof RegisterDialog);
	}

	@Test
	public void registeringFromTheHeadDialogGivesTheGiftThenTheMainScreen() {
		// the first single-player start: the guide, then the head and nickname dialog
		host.tap(792, 484);
		host.tap(1100, 700);
		host.click("imageViewHead01");
		host.type("editTextNickSelect", "player05");
		// This button opens the register-for-reward dialog instead of going on to the next step.
		host.click("head_get_golt");
		assertTrue(Host.dialog() instanceof RegisterForRewardDialog);
		host.type("editText1", "player06");
		host.type("editText2", "secret6");
		host.type("editText3", "secret6");
		host.click("button4");
		assertEquals(null, Host.dialog());
		assertTrue(Host.frameDialogs().contains("GetGiftDialog"));
		int[] before = Online.props(host);
		// Tapping the gift dialog leads to MainUI. Props 1 and 4 must grow by 5 and 3.
		host.tap(602, 464);
		assertTrue(Host.screen() instanceof MainUI);
		int[] after = Online.props(host);
		assertEquals("去伪存真 +5", before[1] + 5, after[1]);
		assertEquals("查看答案 +3", before[4] + 3, after[4]);
	}

	@Test
	public void theGiftReachedFromTheOnlineLogInGoesToTheOfflinePlayer() throws Exception {
		Online.account("player07", "secret7");
		host.tap(ONLINE_X, ONLINE_Y);
		host.type("load_editName", "player07");
		host.type("load_editPass", "secret7");
		host.click("load_submit_bt");
		host.click("imageViewHead02");
		host.type("editTextNickSelect", "player07");
		host.click("head_get_golt");
		fill("player08", "secret8", "secret8");
		host.tap(602, 464);
		assertTrue(Host.screen() instanceof MainUI);
		// a new player's 3 and 3, with the gift's 5 and 3, in MainUI and saved for the single-player button
		assertEquals(0, UserInfo.userId);
		assertEquals(8, UserInfo.prop_qwcz);
		assertEquals(6, UserInfo.prop_ckda);
		assertEquals(8, Online.props(host)[1]);
		assertEquals(6, Online.props(host)[4]);
		// Gold is read before selectUsersFromRole(0) and compared again after it, so the value in
		// memory must match role 0's stored row.
		int gold = UserInfo.gold;
		UserDao dao = new UserDao(host.activity);
		dao.selectUsersFromRole(0);
		dao.close();
		assertTrue(gold >= 2000);
		assertEquals(UserInfo.gold, gold);
	}
}
