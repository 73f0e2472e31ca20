/*
 * Opens the main screen's gold button to the offers dialog and joins the wall. A claim with no
 * points then shows a banner and leaves gold unchanged. Once AppConnect has awarded points, the
 * same claim adds them to UserInfo.gold, saves them and sends a second "question 10".
 */
package com.lannevo.wdtx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.tiwn.MainScreen;
import com.waps.AppConnect;

import org.junit.Test;

import java.util.Collections;

public class IntegralTest extends GameTest {

	/** The gold button's offers wall: join, no points yet, then points a test gives become gold. */
	@Test
	public void pointsOfTheOffersWallBecomeGold() {
		MainScreen.open(host);
		int gold = UserInfo.gold;
		host.tap(MainScreen.GOLD_X, MainScreen.BAR_Y);
		assertTrue(Host.frameDialogs().contains("IntegralDialog"));

		host.tap(855, 520);
		assertTrue(Host.toast().contains("积分墙"));
		assertEquals("joined the score wall", 1, Collections.frequency(host.server.requests, "question 10"));

		host.tap(70, 728);
		assertTrue("no points: told so", Host.frameDialogs().contains("BannerDialog"));
		assertEquals(gold, UserInfo.gold);

		// Awarding 30 points straight through AppConnect gives the next tap at (70, 728) something
		// to convert, so gold rises by exactly 30.
		AppConnect.getInstance(host.activity).awardPoints(30);
		host.tap(70, 728);
		assertEquals(gold + 30, UserInfo.gold);
		assertEquals("saved", gold + 30, MainScreen.savedGold(host));
		assertEquals("reported", 2, Collections.frequency(host.server.requests, "question 10"));
	}
}
