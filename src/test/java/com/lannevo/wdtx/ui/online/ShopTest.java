package com.lannevo.wdtx.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dialog.CardBuyGoldDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import standin.StandInServer;

public class ShopTest extends GameTest {

	@Test
	public void aMemoIsBoughtWithGoldAndTooManyAreRefused() throws Exception {
		Online.enterHall(host, "shop01");
		int gold = RoleInfo.gold, memo = RoleInfo.prop_memo, qwcz = RoleInfo.prop_qwcz;
		host.tap(430, 50);
		assertTrue(Shown.open(ShopDialog.class));
		host.tap(630, 235);
		host.tap(502, 499);
		assertEquals(memo + 1, RoleInfo.prop_memo);
		assertEquals(qwcz, RoleInfo.prop_qwcz);
		assertEquals(gold - 8, RoleInfo.gold);

		// more memos than the gold pays for: told, nothing bought
		for (int i = 0; i * 8 <= RoleInfo.gold; i++)
			host.tap(787, 324);
		host.tap(502, 499);
		assertTrue(Shown.banners().contains("金币不足，请先充值！"));
		assertEquals(memo + 1, RoleInfo.prop_memo);
		assertEquals(gold - 8, RoleInfo.gold);
	}

	@Test
	public void rechargeGoesToTheOnlineCardDialogWhichTheStandInAnswersUnpaid() throws Exception {
		Online.enterHall(host, "shop02");
		int gold = RoleInfo.gold;
		host.tap(430, 50);
		host.tap(359, 414);
		assertTrue(Shown.open(RechargeDialog.class));
		host.tap(355, 365);
		assertTrue(Host.dialog() instanceof CardBuyGoldDialog);
		host.type("userID", "card123");
		host.type("password", "pw456");
		host.click("buttonOk");
		assertEquals("充值卡卡号或密码错误", Host.toast());
		assertEquals(gold, RoleInfo.gold);
		assertTrue("asked the game server, not the single-player pay service", !host.server.requests.contains("pay 1"));

		StandInServer.paid = true;
		try {
			host.click("buttonOk");
		} finally {
			StandInServer.paid = false;
		}
		assertEquals(gold + 100, RoleInfo.gold);
		assertEquals(null, Host.dialog());
	}
}
