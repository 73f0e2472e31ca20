/*
 * Tests recharging from the shop. The card helper opens the main screen, then the shop, the
 * recharge panel and the 100-gold package, fills in a card number and password, and returns the
 * gold held before. One test expects no credit from the card or the other payment button. The
 * other sets StandInServer.paid only around the submit and expects the package plus a bonus, both
 * in UserInfo and in the saved role.
 */
package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dialog.ShopRechargeDialog;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import standin.StandInServer;

/** Recharge: the shop's recharge button, a package, a card or alipay. */
public class RechargeTest extends GameTest {
	/** The shop's recharge button; the package of 100 gold for 10 yuan. */
	static final int RECHARGE_X = 359, RECHARGE_Y = 414, GOLD100_X = 355, GOLD100_Y = 365;

	private int card() {
		MainScreen.open(host);
		int gold = UserInfo.gold;
		host.tap(MainScreen.SHOP_X, MainScreen.BAR_Y);
		host.tap(RECHARGE_X, RECHARGE_Y);
		host.tap(GOLD100_X, GOLD100_Y);
		assertTrue(Host.dialog() instanceof ShopRechargeDialog);
		host.type("userID", "12345678");
		host.type("password", "8888");
		return gold;
	}

	@Test
	public void anUnpaidCardAndAlipayCreditNothing() {
		int gold = card();
		host.click("buttonOk");
		// The card submit sends request "pay 1"; the reply names a wrong card and nothing is
		// added.
		assertTrue(host.server.requests.contains("pay 1"));
		assertEquals("充值卡卡号或密码错误", Host.toast());
		assertEquals(gold, UserInfo.gold);
		// chargeBtn0 only shows an unpaid toast, so gold stays unchanged in memory and in the
		// saved role.
		host.click("chargeBtn0");
		assertTrue(Host.toast().contains("未支付"));
		assertEquals(gold, UserInfo.gold);
		assertEquals(gold, MainScreen.savedGold(host));
	}

	@Test
	public void aPaidCardCreditsThePackageAndSavesIt() {
		int gold = card();
		// The paid flag is reset in finally so later tests see unpaid payments even if the click
		// throws.
		StandInServer.paid = true;
		try {
			host.click("buttonOk");
		} finally {
			StandInServer.paid = false;
		}
		assertEquals("充值成功", Host.toast());
		assertNull(Host.dialog());
		// 100 gold for the package and 8 for the first recharge give 108.
		assertEquals("100, and 8 for the first recharge (achievement 36)", gold + 108, UserInfo.gold);
		assertEquals(gold + 108, MainScreen.savedGold(host));
	}
}
