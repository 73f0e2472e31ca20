/*
 * Accepts the sign-in, win and time-online tasks from TaskDialog after host.server sets up each
 * condition. The tests check that gold rises by 10, 20 and 10, that nothing pays twice, and that
 * time online pays nothing below 30 minutes.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;

import org.junit.Test;

public class TaskTest extends GameTest {

	/** The task dialog anew (its state is read when it opens). */
	private void openTasks() {
		// An open dialog is closed first, since opening it again is what refreshes its static
		// fields.
		if (Shown.open(TaskDialog.class))
			host.tap(952, 199);
		host.tap(540, 50);
		assertTrue(Shown.open(TaskDialog.class));
	}

	private void accept(int row, int gold) {
		// Rows start at y 316 and sit 75 apart, so row 2 is at 466, the spot the second test taps
		// directly.
		host.tap(772, 316 + 75 * row);
		assertTrue(until(host, () -> RoleInfo.gold == gold, 5000));
	}

	@Test
	public void signInWinAndTimeOnlineAreEachAcceptedOnce() throws Exception {
		Online.enterHall(host, "task01");
		int gold = RoleInfo.gold;
		openTasks();
		assertFalse(TaskDialog.isSignIn);
		assertEquals(0, TaskDialog.winStatus);
		accept(0, gold + 10);
		assertTrue(TaskDialog.isSignIn);

		host.server.wonToday(RoleInfo.userId);
		openTasks();
		assertEquals(1, TaskDialog.winStatus);
		accept(1, gold + 30);
		assertEquals(2, TaskDialog.winStatus);

		host.server.addOnlineTime(RoleInfo.userId, 30);
		openTasks();
		assertEquals(30, TaskDialog.onlineTime);
		accept(2, gold + 40);
		assertEquals("paid", -1, TaskDialog.onlineTime);

		// each pays once: the buttons are gone
		for (int row = 0; row < 3; row++)
			host.tap(772, 316 + 75 * row);
		host.idle(2500);
		assertEquals(gold + 40, RoleInfo.gold);
	}

	@Test
	public void timeOnlinePaysOnlyAfterThirtyMinutes() throws Exception {
		Online.enterHall(host, "task02");
		int gold = RoleInfo.gold;
		host.server.addOnlineTime(RoleInfo.userId, 29);
		openTasks();
		assertEquals(29, TaskDialog.onlineTime);
		host.tap(772, 466);
		host.idle(2500);
		assertEquals(gold, RoleInfo.gold);
		assertEquals(29, TaskDialog.onlineTime);
	}
}
