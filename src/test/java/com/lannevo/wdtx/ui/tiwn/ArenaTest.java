package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.dao.RoleLockDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The arena, from MainUI's 竞技场: its four modes, the model screen, survival and challenge. */
public class ArenaTest extends GameTest {
	/** The carousel's slots: the front one and the left and right ones a tap turns to the front. */
	static final int[] FRONT = { 625, 380 }, LEFT = { 282, 330 }, RIGHT = { 932, 330 };
	/** ModelUI's hotspots; GuideDialog's join button. */
	static final int[] SURVIVAL = { 358, 370 }, CHALLENGE = { 819, 370 }, JOIN = { 602, 544 };

	void toArena(int score) {
		ArenaSteps.toMain(host);
		UserInfo.score = score;
		ArenaSteps.tap(host, ArenaSteps.ARENA);
		assertTrue(Host.screen() instanceof ArenaMainUI);
	}

	void toModel() {
		toArena(6000);
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof ModelUI);
	}

	GameUI play(int[] mode) {
		ArenaSteps.tap(host, mode);
		assertEquals(List.of("ModelUI$GuideDialog"), Host.frameDialogs());
		ArenaSteps.tap(host, JOIN);
		return (GameUI) Host.screen();
	}

	@Test
	public void aModeOpensAtItsScoreOrForItsGold() {
		toArena(0);
		// 全能争霸 in front: locked below 6000 points; 700 gold asked
		UserInfo.gold = 600;
		int gold = UserInfo.gold;
		ArenaSteps.tap(host, FRONT);
		assertEquals(List.of("ArenaMainUI$PopDialog"), Host.frameDialogs());
		host.tap(918, 556);
		assertEquals("对不起，您没有足够的金钱。", Host.toast());
		assertEquals(gold, UserInfo.gold);
		assertTrue(Host.screen() instanceof ArenaMainUI);

		UserInfo.gold = 800;
		ArenaSteps.tap(host, FRONT);
		host.tap(918, 556);
		assertEquals(100, UserInfo.gold);
		assertEquals("the gold is saved", 100, goldSaved());
		RoleLockDao locks = new RoleLockDao(host.activity);
		assertEquals(1, locks.selectArenaLock()[0]);
		locks.close();
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof ModelUI);

		// 1000 points open 趣味数学, on the left: a drag inside it to the right turns it to the front (once), a
		// tap there opens category 10
		host.tap(1134, 733);
		UserInfo.score = 1000;
		host.tap(1134, 733);
		ArenaSteps.tap(host, ArenaSteps.ARENA);
		host.drag(200, 330, 330, 330);
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof LevelUI);
		assertEquals(10, Host.screen().objs[0]);
		// 2000 points open 脑力锻炼, now on the left: the brain tester
		UserInfo.score = 2000;
		host.tap(1134, 733);
		ArenaSteps.tap(host, LEFT);
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof BrainTesterUI);
	}

	private int goldSaved() {
		int gold = UserInfo.gold;
		UserDao users = new UserDao(host.activity);
		users.selectUsersFromRole(0);
		users.close();
		int saved = UserInfo.gold;
		UserInfo.gold = gold;
		return saved;
	}

	@Test
	public void theModelAndTestScreensMusicTogglesAreRemembered() {
		toModel();
		host.tap(1160, 40);
		assertFalse(MusicPlayer.mpback != null && MusicPlayer.mpback.isPlaying());
		assertFalse(host.activity.getSharedPreferences("music", Context.MODE_PRIVATE).getBoolean("isOpen", true));
		// 趣味测试, on the right, reads the setting: the music stays off until its toggle turns it on
		host.tap(1134, 733);
		ArenaSteps.tap(host, RIGHT);
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof TestTypeUI);
		assertFalse(MusicPlayer.mpback != null && MusicPlayer.mpback.isPlaying());
		host.tap(1160, 40);
		assertTrue(MusicPlayer.mpback.isPlaying());
		assertTrue(host.activity.getSharedPreferences("music", Context.MODE_PRIVATE).getBoolean("isOpen", false));
		// and off again there, which the model screen then reads
		host.tap(1160, 40);
		host.tap(1134, 733);
		ArenaSteps.tap(host, LEFT);
		ArenaSteps.tap(host, FRONT);
		assertTrue(Host.screen() instanceof ModelUI);
		assertFalse(MusicPlayer.mpback != null && MusicPlayer.mpback.isPlaying());
	}

	@Test
	public void survivalRunsOnNinetySecondsThatAnswersMove() {
		toModel();
		GameUI game = play(SURVIVAL);
		assertEquals(100, game.type);
		assertEquals(50, game.qlist.size());
		assertTrue(game.sc_time >= 89);
		host.idle(2100);
		assertTrue("the clock runs", game.sc_time <= 88);

		// a right answer gives 2 s, a wrong one takes 4 s (the clock may tick once meanwhile)
		int before = game.sc_time;
		ArenaSteps.answer(host, true);
		assertTrue(game.sc_time - before == 2 || game.sc_time - before == 1);
		before = game.sc_time;
		ArenaSteps.answer(host, false);
		assertTrue(game.sc_time - before == -4 || game.sc_time - before == -5);
		assertEquals(1, game.right_count);

		// questions never run out: after the 50th come 50 more
		game.index = 49;
		ArenaSteps.answer(host, true);
		assertEquals(0, game.index);
		assertEquals(50, game.qlist.size());

		// time up: the result with the count of right answers
		game.sc_time = 1;
		host.idle(1500);
		assertEquals(List.of("GameUI$SurvivalResult"), Host.frameDialogs());
		assertEquals(0, game.sc_time);
		assertEquals(2, game.right_count);
		// again: a new round of 90 s
		host.tap(252 + 15 + 100, 154 + 370 + 40);
		assertEquals(List.of(), Host.frameDialogs());
		assertEquals(0, game.right_count);
		assertTrue(game.sc_time >= 89);
	}

	@Test
	public void challengeIsFiveRoundsOfTenQuestionsOfFiveTypes() {
		toModel();
		GameUI game = play(CHALLENGE);
		assertEquals(101, game.type);
		Set<Integer> types = new HashSet<Integer>();
		for (int t : game.challenge_type)
			types.add(t);
		assertEquals("five different types", 5, types.size());
		assertTrue(Set.of(1, 2, 3, 4, 5, 6, 10).containsAll(types));

		QuestionDao questions = new QuestionDao(host.activity);
		for (int round = 0; round < 5; round++) {
			// each round opens with its number and type for 1.5 s
			assertEquals(List.of("GameUI$ChallengeType"), Host.frameDialogs());
			host.idle(1700);
			assertEquals(List.of(), Host.frameDialogs());
			assertEquals(round, game.challenge_type_i);
			assertEquals(10, game.qlist.size());
			for (QuestionBank q : game.qlist)
				assertEquals(game.challenge_type[round], questions.getQuestion(q.getId()).getType());
			ArenaSteps.answer(host, true);
			// the round's other questions are answered alike: on to its tenth
			game.index = 9;
			ArenaSteps.answer(host, round % 2 == 0);
		}
		questions.close();
		assertEquals(List.of("GameUI$ChallengeResult"), Host.frameDialogs());
		assertEquals(8, game.right_count);
		// back: the model screen
		host.tap(252 + 485 + 100, 154 + 370 + 40);
		assertTrue(Host.screen() instanceof ModelUI);
	}
}
