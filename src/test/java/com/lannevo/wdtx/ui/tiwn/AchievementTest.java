package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

public class AchievementTest extends GameTest {

	/**
	 * Entering MainUI reaches achievement 2 (5 gold) and, with the new player's 2000 gold, 41 (own 1000
	 * gold: 12): paid and shown once, then listed as reached.
	 */
	@Test
	public void anAchievementIsPaidOnceWithAPopupAndListed() {
		host.tap(792, 484);
		host.tap(1100, 700);
		int before = MainScreen.savedGold(host);
		host.click("imageViewHead03");
		host.type("editTextNickSelect", "小明同学");
		host.click("headNickNext");
		assertTrue(Host.frameDialogs().contains("AchievePopupDialog"));
		assertEquals(before + 17, UserInfo.gold);
		assertEquals("saved", before + 17, MainScreen.savedGold(host));

		// back to the index and in again: reached already, nothing more
		host.tap(MainScreen.BACK_X, MainScreen.BAR_Y);
		host.tap(792, 484);
		assertTrue(Host.screen() instanceof MainUI);
		assertFalse(Host.frameDialogs().contains("AchievePopupDialog"));
		assertEquals(before + 17, UserInfo.gold);

		host.tap(MainScreen.CHENGJIU_X, MainScreen.CHENGJIU_Y);
		AchievementDialog list = (AchievementDialog) BaseDialog.dialog_stack.peek();
		assertTrue(list.done[2]);
		assertTrue(list.done[41]);
		assertEquals(2, list.done_count);
		assertEquals("56 in pages of 4", 14, list.total_page_count);
		assertEquals(5, list.gold[2]);
	}
}
