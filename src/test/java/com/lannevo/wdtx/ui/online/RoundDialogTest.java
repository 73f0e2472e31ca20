/*
 * Logs in a new account without marking the wheel as spun, so the hall opens RoundDialog. The
 * seeded server random fixes the prize, and the test checks that the wheel stops with the pointer
 * inside that prize's sector and that each prop rises by 3 in the database and in RoleInfo. A
 * second login the same day must show no wheel.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

public class RoundDialogTest extends GameTest {

	@Test
	public void theFirstHallOfTheDaySpinsTheWheelWhichStopsOnThePrizeAndGivesIt() throws Exception {
		// with these dice the stand-in's wheel holds 6, 4, 11, 5, 1, 8, 9 and draws 8: every prop +3
		host.server.random.setSeed(51);
		Online.account("player13", "secret1");
		host.tap(Online.ONLINE_X, Online.ONLINE_Y);
		host.type("load_editName", "player13");
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		host.click("imageViewHead04");
		host.type("editTextNickSelect", "player13");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof HallUI);
		RoundDialog wheel = Host.frameDialog(RoundDialog.class);
		int[] before = Online.props(host);
		int qwcz = RoleInfo.prop_qwcz, memo = RoleInfo.prop_memo;

		host.tap(602, 384);
		assertEquals(8, wheel.winId);
		assertTrue(until(host, () -> !BaseDialog.dialog_stack.contains(wheel), 15000));
		int k = 0;
		while (wheel.allId[k] != 8)
			k++;
		// Folds the pointer's offset from the sector start into 0 to 360; for a start of 250, 270
		// minus 250 gives 20, which must lie strictly between 0 and the sweep.
		float into = ((270 - wheel.round.startAngle[k]) % 360 + 360) % 360;
		assertTrue("the pointer (270°) is inside the prize's sector", into > 0 && into < wheel.round.sweepAngle[k]);
		int[] after = Online.props(host);
		for (int id = 1; id <= 4; id++)
			assertEquals("prop " + id, before[id] + 3, after[id]);
		assertEquals(qwcz + 3, RoleInfo.prop_qwcz);
		assertEquals(memo + 3, RoleInfo.prop_memo);

		// once a day: the next hall has no wheel
		host.tap(1134, 40);
		host.tap(Online.ONLINE_X, Online.ONLINE_Y);
		host.type("load_editName", "player13");
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		assertTrue(Host.screen() instanceof HallUI);
		assertTrue(Host.frameDialog(RoundDialog.class) == null);
	}
}
