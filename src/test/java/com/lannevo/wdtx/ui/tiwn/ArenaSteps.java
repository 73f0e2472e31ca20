package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.host.Host;

import java.util.Arrays;

/** Steps the arena, medal and hot tests share: the first play to MainUI and answering in GameUI. */
final class ArenaSteps {
	/** MainUI's top row: medal sets, hot quizzes, arena. */
	static final int[] MEDALS = { 374, 58 }, HOT = { 816, 58 }, ARENA = { 1060, 58 };
	/** GameUI's four option slots, as answers[] orders them. */
	private static final int[][] SLOTS = { { 313, 481 }, { 712, 481 }, { 313, 616 }, { 712, 616 } };

	private ArenaSteps() {
	}

	/** Index -> guide -> head and nickname -> MainUI, as on the first start. */
	static void toMain(Host host) {
		host.tap(792, 484);
		host.tap(1100, 700);
		host.click("imageViewHead02");
		host.type("editTextNickSelect", "小明");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof MainUI);
	}

	static void tap(Host host, int[] at) {
		host.tap(at[0], at[1]);
	}

	/** Taps the slot showing the right option, or a wrong one; waits until the result animation has played. */
	static void answer(Host host, boolean right) {
		GameUI game = (GameUI) Host.screen();
		String answer = game.qlist.get(game.index).getAnswer().trim();
		int slot = Arrays.asList(game.answers).indexOf(answer);
		if (!right)
			slot = (slot + 1) % 4;
		int index = game.index, rounds = game.challenge_type_i;
		host.tap(SLOTS[slot][0], SLOTS[slot][1]);
		long end = System.currentTimeMillis() + 3000;
		while (game.index == index && game.challenge_type_i == rounds && Host.frameDialogs().stream().noneMatch(d -> d.contains("Result"))
				&& System.currentTimeMillis() < end)
			host.idle(50);
		host.idle(100);
	}
}
