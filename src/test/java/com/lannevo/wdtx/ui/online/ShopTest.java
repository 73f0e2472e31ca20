/*
 * Buys in the shop dialog and recharges through the card dialog against host.server. The first
 * test covers a failing client that leaves a banner but no loading dialog, a memo costing 8 gold,
 * an amount beyond the gold being refused, and a long press on + that stops stepping when the
 * finger lifts. The second covers an unpaid card answer, then a paid one set through
 * StandInServer.paid.
 */
package com.lannevo.wdtx.ui.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dialog.CardBuyGoldDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.LoadingDialog;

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
		// no client to be had: told so, and no loading dialog is left over it
		host.serverAt("bad:");
		host.tap(502, 499);
		assertTrue(Shown.banners().contains("网络错误！"));
		assertFalse(Shown.open(LoadingDialog.class));
		host.serverAt(null);
		host.tap(502, 499);
		assertEquals(memo + 1, RoleInfo.prop_memo);
		assertEquals(qwcz, RoleInfo.prop_qwcz);
		assertEquals(gold - 8, RoleInfo.gold);

		// more memos than the gold pays for: told, nothing bought
		for (int i = 0; i * 8 <= RoleInfo.gold; i++)
			host.tap(787, 324);
		// The loop of + taps runs while i*8 <= gold, so with 100 gold it taps 13 times, i from 0
		// to 12, which pushes the amount past what the gold pays for.
		host.tap(502, 499);
		assertTrue(Shown.banners().contains("金币不足，请先充值！"));
		assertEquals(memo + 1, RoleInfo.prop_memo);
		assertEquals(gold - 8, RoleInfo.gold);

		// a long press on + steps the amount only until the finger lifts
		ShopDialog.BuyDialog buy = Host.frameDialog(ShopDialog.BuyDialog.class);
		long down = SystemClock.uptimeMillis();
		// Down, move and up go in between frames at 0, 700 and 800 ms after down, so the press is
		// long; buy_num is then read and compared after 300 ms of idle.
		host.betweenFrames(() -> {
			for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 700 }, { MotionEvent.ACTION_UP, 800 } })
				StartActivity.engine.onTouchEvent(MotionEvent.obtain(down, down + e[1], e[0], 787, 324, 0));
		});
		int amount = buy.buy_num;
		host.idle(300);
		assertEquals(amount, buy.buy_num);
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

		// The flag is static, so finally resets it and later tests never see it set.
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
