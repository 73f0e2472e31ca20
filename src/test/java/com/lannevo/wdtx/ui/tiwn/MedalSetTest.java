package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.dao.RoleLockDao;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.util.CustomPreferences;

import org.junit.Test;

import java.util.List;

/** The medal sets, from MainUI's 勋章题库. */
public class MedalSetTest extends GameTest {
	/** The first two sets of the shelf; a set's PopChargeDialog confirm. */
	static final int[] SET_0 = { 171, 203 }, SET_1 = { 382, 203 }, BUY_1 = { 408 + 90 + 40, 74 + 160 + 25 },
			SET_3 = { 804, 203 }, BUY_3 = { 816 + 90 + 40, 74 + 160 + 25 };

	long reports() {
		host.idle(300);
		return host.server.requests.stream().filter("question 19"::equals).count();
	}

	/** A medal on GameUI's top bar is lit (gold) or dark (grey). */
	boolean lit(int medal) {
		int pixel = host.shot().getPixel(670 + 122 * medal + 30, 16 + 40);
		return Color.red(pixel) > Color.blue(pixel) + 60;
	}

	@Test
	public void aSetIsTenQuestionsOfItsTypeAndRightAnswersEarnMedals() {
		ArenaSteps.toMain(host);
		// 59 right answers so far, over all sets
		new CustomPreferences(host.activity).save("addRightCount", 59);
		ArenaSteps.tap(host, ArenaSteps.MEDALS);
		assertTrue(Host.screen() instanceof ChargesQuestionSelectUI);
		ArenaSteps.tap(host, SET_0);
		GameUI game = (GameUI) Host.screen();
		assertEquals(200, game.type);
		assertEquals("the click is reported", 1, reports());
		assertEquals(10, game.qlist.size());
		QuestionDao questions = new QuestionDao(host.activity);
		for (QuestionBank q : game.qlist)
			assertEquals(11, questions.getQuestion(q.getId()).getType());
		questions.close();
		assertTrue(!lit(0) && !lit(1) && !lit(2));

		// the 60th right answer lights the first medal
		ArenaSteps.answer(host, true);
		assertEquals(60, new CustomPreferences(host.activity).readInt("addRightCount"));
		assertTrue(lit(0) && !lit(1) && !lit(2));
		ArenaSteps.answer(host, false);
		// the other questions are answered alike: on to the tenth
		game.index = 9;
		int gold = UserInfo.gold;
		ArenaSteps.answer(host, true);
		assertEquals(List.of("GameUI$ResultDialog"), Host.frameDialogs().subList(Host.frameDialogs().size() - 1, Host.frameDialogs().size()));
		assertEquals(2, game.right_count);
		assertEquals(gold + 1, UserInfo.gold);
		assertEquals(61, new CustomPreferences(host.activity).readInt("addRightCount"));
	}

	@Test
	public void aLockedSetIsBoughtForGoldAndTheBuyReported() {
		ArenaSteps.toMain(host);
		UserInfo.gold = 60;
		ArenaSteps.tap(host, ArenaSteps.MEDALS);
		ArenaSteps.tap(host, SET_1);
		assertEquals(List.of("ChargesQuestionSelectUI$PopChargeDialog"), Host.frameDialogs());
		ArenaSteps.tap(host, BUY_1);
		assertEquals(List.of(), Host.frameDialogs());
		assertEquals(10, UserInfo.gold);
		assertEquals("the buy is reported", 1, reports());
		RoleLockDao locks = new RoleLockDao(host.activity);
		assertEquals(1, locks.selectChargeLock()[1]);
		locks.close();

		// with 10 gold left, a 100-gold set sends to the shop
		ArenaSteps.tap(host, SET_3);
		ArenaSteps.tap(host, BUY_3);
		assertEquals(List.of("ChargesQuestionSelectUI$PopChargeDialog$PopToShopDialog"), Host.frameDialogs());
		assertEquals(10, UserInfo.gold);
		host.tap(816 + 210 + 40, 74 + 160 + 25);
		assertEquals(List.of(), Host.frameDialogs());

		// the bought set is open: a tap plays it (type 12)
		ArenaSteps.tap(host, SET_1);
		GameUI game = (GameUI) Host.screen();
		assertEquals(201, game.type);
		assertEquals(2, reports());
	}
}
