/*
 * Drives mail through a logged-in hall. A second player made with OtherPlayer sends and receives
 * over the wire, while the tests tap through MailDialog, ReceiveDialog, QuickRespondMail and
 * SendEmail and check the static lists, flags and reply text those classes share. Each tap relies
 * on the dialog the one before it opened, so the steps must keep their order.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.wd.R;

import com.lannevo.wdtx.dialog.EditContent;
import com.lannevo.wdtx.dialog.SendEmail;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.List;

public class MailTest extends GameTest {

	@Test
	public void aNewMailBlinksTheIconIsReadAnsweredAndDeleted() throws Exception {
		Online.enterHall(host, "mail01");
		OtherPlayer other = new OtherPlayer(host, "寄信人");
		assertFalse(HallUI.receive_newmail);
		assertTrue(other.send(5, "周末一起答题吗？", "mail01"));
		// The flag is set only once the game's own polling fetches the mail, so the test waits up
		// to five seconds rather than asserting at once.
		assertTrue(until(host, () -> HallUI.receive_newmail, 5000));

		host.tap(680, 50);
		assertTrue(Shown.open(MailDialog.class));
		assertFalse("opening the box stops the blinking", HallUI.receive_newmail);
		assertEquals(1, MailDialog.reciveList.size());
		assertEquals(0, MailDialog.reciveList.get(0).status);
		host.tap(500, 185);
		assertTrue(Shown.open(ReceiveDialog.class));
		assertEquals("read", 1, MailDialog.reciveList.get(0).status);

		// reply: the text is typed in EditContent, then sent
		host.tap(605, 598);
		assertTrue(Shown.open(QuickRespondMail.class));
		host.tap(600, 400);
		assertTrue(Host.dialog() instanceof EditContent);
		host.type("role_input", "好啊，不见不散");
		host.click("input_sumbit_btn");
		assertEquals("好啊，不见不散", QuickRespondMail.msg);
		// no server to be reached: not sent, and send can be tapped again
		host.serverAt("http://127.0.0.1:1");
		host.tap(605, 598);
		assertTrue(Shown.open(QuickRespondMail.class));
		host.serverAt(null);
		host.tap(605, 598);
		// A single heartbeat of the sender returns the reply as a sub-5 line from the hall
		// player's nickname, which shows it reached the server.
		assertEquals(List.of("5 mail01: 好啊，不见不散"), other.heartbeat());
		assertFalse(Shown.open(QuickRespondMail.class));
		assertTrue(Shown.banners().contains("发送成功！"));
		assertEquals("寄信人", MailDialog.sendList.get(0).nickName);

		// tick the mail in the inbox and delete it
		host.tap(210, 180);
		host.tap(892, 594);
		assertEquals(0, MailDialog.reciveList.size());
	}

	@Test
	public void aMailIsWrittenToANicknameOrRefusedAndCancellingTheReplyKeepsItsText() throws Exception {
		Online.enterHall(host, "mail02");
		OtherPlayer other = new OtherPlayer(host, "收信人");
		host.tap(680, 50);
		host.tap(307, 594);
		assertTrue(Host.dialog() instanceof SendEmail);
		host.type("autocomplete_name", "无此人");
		host.type("edit", "你好，交个朋友");
		host.click("send_button");
		assertEquals("an unknown nickname is told", "发送失败！", Host.toast());
		assertEquals(R.drawable.send, shadowOf(host.view("send_button").getBackground()).getCreatedFromResId());
		host.type("autocomplete_name", "收信人");
		host.type("edit", "你好，交个朋友");
		host.click("send_button");
		assertEquals("发送成功！", Host.toast());
		assertEquals(List.of("5 mail02: 你好，交个朋友"), other.heartbeat());
		assertEquals(1, MailDialog.sendList.size());

		// the sent mail opens; its reply text stays as it was when EditContent is cancelled
		host.tap(460, 115);
		host.tap(500, 185);
		assertTrue(Shown.open(ReceiveDialog.class));
		host.tap(605, 598);
		host.tap(600, 400);
		host.type("role_input", "草稿");
		host.click("input_sumbit_btn");
		host.tap(600, 400);
		host.type("role_input", "不要了");
		host.click("input_cancel_btn");
		assertEquals(null, Host.dialog());
		assertEquals("草稿", QuickRespondMail.msg);
	}
}
