package com.lannevo.wdtx.ui.tiwn;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.SelectHeadAndNickNameDialog;
import com.lannevo.wdtx.entity.RolePropInfo;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.function.BooleanSupplier;

/**
 * The single-player quiz, from the index screen's single-player button: first play, a pass of 情景英语
 * (type 3, the category in front of MainUI's carousel), unlocking, downloading, leaving and the shop.
 */
public class SinglePlayerTest extends GameTest {
	static final int TYPE = 3;
	/** the option slots A B C D (GameUI places them at (213|612, 431|566), 380 x 125) */
	static final int[][] SLOT = { { 403, 493 }, { 802, 493 }, { 403, 628 }, { 802, 628 } };
	static final int[] BACK = { 1134, 728 }, MSG_SURE = { 662, 419 }, MSG_CANCEL = { 842, 419 };
	/** on the centred ResultDialog (620 x 480 at (292, 144)) */
	static final int[] NEXT_PASS = { 615, 575 }, ANSWER_VIEW = { 790, 680 };

	void waitFor(BooleanSupplier condition, long ms) {
		assertTrue(until(host, condition, ms));
	}

	boolean dialogOpen(String name) {
		return Host.frameDialogs().stream().anyMatch(d -> d.endsWith(name));
	}

	/** Index -> guide -> head and nickname -> MainUI, as on the first start. */
	void firstPlay(String head, String nick) {
		host.tap(792, 484);
		assertTrue(Host.frameDialogs().contains("PointGuide"));
		host.tap(1100, 700);
		assertTrue(Host.dialog() instanceof SelectHeadAndNickNameDialog);
		host.click(head);
		host.type("editTextNickSelect", nick);
		host.click("headNickNext");
	}

	/** From MainUI: the front category, the difficulty card in front, pass 1. */
	GameUI startPass1() {
		host.tap(600, 450);
		assertTrue(Host.screen() instanceof LevelUI);
		host.tap(600, 380);
		assertTrue(Host.screen() instanceof PassUI);
		host.tap(215, 220);
		assertTrue(Host.screen() instanceof GameUI);
		return (GameUI) Host.screen();
	}

	/** Taps the slot that shows the right (or a wrong) letter, then waits for the next question or the end. */
	void answer(GameUI g, boolean right) {
		int i = g.index;
		String letter = g.qlist.get(i).getAnswer().trim();
		int slot = 0;
		while (g.answers[slot].equals(letter) != right)
			slot++;
		host.tap(SLOT[slot][0], SLOT[slot][1]);
		waitFor(() -> g.index > i && !g.answer_lock || dialogOpen("FinishDialog") || dialogOpen("ResultDialog"), 3000);
	}

	static int prop(RolePropDao dao, int propId) {
		for (RolePropInfo p : dao.getPropByRoleID(0))
			if (p.getProp_id() == propId)
				return p.getNum();
		throw new AssertionError("no prop " + propId);
	}

	/** Reads the saved role back into UserInfo. */
	void reloadRole() {
		UserInfo.gold = -1;
		UserInfo.score = -1;
		UserDao dao = new UserDao(host.activity);
		dao.selectUsersFromRole(0);
		dao.close();
	}

	@Test
	public void firstPlaySavesHeadAndNicknameAndOpensMain() {
		// the guide's shop hotspot opens the shop over it
		host.tap(792, 484);
		host.tap(415, 510);
		assertTrue(dialogOpen("ShopDialog"));
		host.tap(982, 79);
		assertEquals("[PointGuide]", Host.frameDialogs().toString());
		host.tap(1100, 700);
		host.click("imageViewHead03");
		host.type("editTextNickSelect", "小明同学");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof MainUI);
		UserInfo.nickName = null;
		UserInfo.head = -1;
		reloadRole();
		assertEquals("小明同学", UserInfo.nickName);
		assertEquals(2, UserInfo.head);
		// 头像3 is picture 3 (the first play's gameing_winHead3) in the game
		assertTrue(startPass1().head.sameAs(host.activity.readBitMap("gameing_winHead3.png")));
	}

	@Test
	public void passWithMemoPropScoresSavesStarsUnlocksNextAndPlaysIt() {
		firstPlay("imageViewHead01", "新手玩家");
		GameUI g = startPass1();
		assertEquals(5, g.qlist.size());
		int gold = UserInfo.gold;
		// the memo prop answers the first question and ticks the slot that shows the right option
		host.tap(73, 560);
		host.idle(800);
		String letter = g.qlist.get(0).getAnswer().trim();
		host.tap(73, 435);
		int[] marks = { g.s_a, g.s_b, g.s_c, g.s_d };
		for (int slot = 0; slot < 4; slot++)
			assertEquals("slot " + slot, g.answers[slot].equals(letter) ? 1 : 0, marks[slot]);
		assertEquals(2, UserInfo.prop_memo);
		waitFor(() -> g.index == 1 && !g.answer_lock, 3000);
		answer(g, true);
		answer(g, true);
		answer(g, true);
		answer(g, false);
		assertEquals(2, g.health);
		waitFor(() -> dialogOpen("ResultDialog"), 3000);

		// 4 of 5 right: 2 stars; a pass: +1 gold (and 8 for the first-pass achievement), pass 2 opened
		RolePassDao passes = new RolePassDao(host.activity);
		assertEquals(2, passes.selectStarNum(0, TYPE, 1, 1));
		assertEquals(2, passes.selectMaxPassID(0, TYPE, 1));
		passes.close();
		assertEquals(gold + 1 + 8, UserInfo.gold);
		int score = UserInfo.score;
		assertTrue(score > 0);
		RolePropDao props = new RolePropDao(host.activity);
		assertEquals(2, prop(props, 3));

		// the wrong answer, for an answer-view prop
		host.tap(ANSWER_VIEW[0], ANSWER_VIEW[1]);
		assertTrue(dialogOpen("AnswerDialog"));
		assertEquals(2, prop(props, 4));
		props.close();
		host.tap(602, 589);
		assertFalse(dialogOpen("AnswerDialog"));

		// next pass: pass 2 of the same level
		host.tap(NEXT_PASS[0], NEXT_PASS[1]);
		GameUI next = (GameUI) Host.screen();
		assertEquals(2, next.passId);
		assertEquals(1, next.level);
		assertEquals(5, next.qlist.size());
		assertEquals(3, next.health);
		int shown = UserInfo.gold;
		reloadRole();
		assertEquals(shown, UserInfo.gold);
		assertEquals(score, UserInfo.score);
	}

	@Test
	public void threeWrongFailsUnlocksNothingAndPropsAtZeroAreNotSpent() {
		RolePropDao props = new RolePropDao(host.activity);
		props.updateRolePropNum(3, 0);
		props.updateRolePropNum(4, 0);
		props.close();
		firstPlay("imageViewHead01", "新手玩家");
		GameUI g = startPass1();
		int gold = UserInfo.gold;
		host.tap(73, 560);
		host.idle(800);
		// memo at zero: nothing answered; restoring HP at full HP: not spent
		host.tap(73, 435);
		host.tap(73, 545);
		assertFalse(g.answer_lock);
		assertEquals(0, g.index);
		assertEquals(0, UserInfo.prop_memo);
		assertEquals(3, UserInfo.prop_zrsm);
		answer(g, false);
		answer(g, false);
		assertEquals(1, g.health);
		answer(g, false);
		assertEquals(0, g.health);
		waitFor(() -> dialogOpen("ResultDialog"), 3000);
		RolePassDao passes = new RolePassDao(host.activity);
		assertEquals(1, passes.selectMaxPassID(0, TYPE, 1));
		assertEquals(0, passes.selectStarNum(0, TYPE, 1, 1));
		passes.close();
		assertEquals(gold, UserInfo.gold);
		// no answer-view prop: the shop opens instead
		host.tap(ANSWER_VIEW[0], ANSWER_VIEW[1]);
		assertTrue(dialogOpen("ShopDialog"));
		assertFalse(dialogOpen("AnswerDialog"));
		assertEquals(0, UserInfo.prop_ckda);
		host.tap(982, 79);
		// repeat instead of next pass
		host.tap(NEXT_PASS[0], NEXT_PASS[1]);
		GameUI again = (GameUI) Host.screen();
		assertEquals(1, again.passId);
		assertEquals(3, again.health);
	}

	@Test
	public void hardIsBoughtWithGoldAndHardcoreOpensAfterTwentyHardPasses() {
		RolePassDao passes = new RolePassDao(host.activity);
		for (int p = 2; p <= 21; p++)
			passes.addPassCount(0, TYPE, p, 2, 1);
		assertEquals("twenty passes of the category", 20, passes.selectOneTypeTotalPassCount(0, TYPE));
		passes.close();
		firstPlay("imageViewHead01", "新手玩家");
		host.tap(600, 450);
		LevelUI level = (LevelUI) Host.screen();
		assertEquals("hardcore open by passes", 1, level.isLock[1]);
		assertEquals(0, level.isLock[0]);
		// hardcore is in front; hard is on the left: bring it to the front and buy it
		host.tap(200, 410);
		host.tap(600, 380);
		assertTrue(dialogOpen("PopDialog"));
		int gold = UserInfo.gold;
		host.tap(918, 521);
		// 500 for hard, 5 back for the achievement of buying hard in this category
		assertEquals(gold - 500 + 5, UserInfo.gold);
		passes = new RolePassDao(host.activity);
		assertEquals(1, passes.selectLock(TYPE)[0]);
		passes.close();
		int shown = UserInfo.gold;
		reloadRole();
		assertEquals(shown, UserInfo.gold);
		host.tap(600, 380);
		PassUI pass = (PassUI) Host.screen();
		assertEquals(2, pass.objs[1]);
	}

	@Test
	public void aDragTurnsACarouselOnceAndTheCardInFrontTakesTheTap() {
		firstPlay("imageViewHead01", "新手玩家");
		MainUI main = (MainUI) Host.screen();
		// inside the right card, to the right: the left card comes to the front, once a drag, each drag
		host.drag(880, 400, 960, 400);
		assertEquals(6, main.ModuleType);
		host.drag(880, 400, 960, 400);
		assertEquals(5, main.ModuleType);
		// the front card's upper right corner, where the back card on the right overlaps it: category 1
		host.tap(760, 280);
		assertEquals(1, Host.screen().objs[0]);
		// LevelUI: inside the left card (hardcore), to the right: it comes to the front
		host.drag(80, 410, 250, 410);
		host.tap(600, 380);
		assertEquals(3, Host.frameDialog(LevelUI.PopDialog.class).level);
	}

	@Test
	public void leavingAsksFirstAndFewQuestionsLeftOfferTheDownload() {
		RolePassDao passes = new RolePassDao(host.activity);
		passes.updateLock(TYPE, 2, 1);
		passes.close();
		firstPlay("imageViewHead01", "新手玩家");
		GameUI g = startPass1();
		assertEquals("hard: 10 questions", 10, g.qlist.size());
		assertTrue("the hard mascot", g.gameing_mm[0].sameAs(host.activity.readBitMap("hard1-1.png")));
		answer(g, true);
		// back: cancel goes on with the same question, confirm returns to the pass grid
		host.tap(BACK[0], BACK[1]);
		assertTrue(dialogOpen("BackSureDialog"));
		host.tap(MSG_CANCEL[0], MSG_CANCEL[1]);
		assertFalse(dialogOpen("BackSureDialog"));
		assertTrue(Host.screen() == g);
		assertEquals(1, g.index);
		host.tap(BACK[0], BACK[1]);
		host.tap(MSG_SURE[0], MSG_SURE[1]);
		assertTrue(Host.screen() instanceof PassUI);

		// 9 of the 10 hard questions left: the pass offers the download instead of the game
		host.tap(215, 220);
		assertTrue(dialogOpen("DownLoadDialog"));
		host.tap(MSG_SURE[0], MSG_SURE[1]);
		waitFor(() -> surplus() == 9 + 15, 5000);
		assertTrue(host.server.requests.contains("question 3"));
		waitFor(() -> Host.dialog() == null, 3000);
		host.tap(215, 220);
		assertTrue(Host.screen() instanceof GameUI);
		assertEquals(10, ((GameUI) Host.screen()).qlist.size());
		// a level with no questions at all gives none
		QuestionDao dao = new QuestionDao(host.activity);
		assertEquals(0, dao.loadQuestion(TYPE, 4, 5).size());
		dao.close();
	}

	int surplus() {
		QuestionDao dao = new QuestionDao(host.activity);
		int n = dao.getSurplusCount(TYPE, 2);
		dao.close();
		return n;
	}

	@Test
	public void shopSellsPropsForGoldAndSavesBoth() {
		firstPlay("imageViewHead01", "新手玩家");
		int gold = UserInfo.gold;
		host.tap(70, 728);
		assertTrue(dialogOpen("ShopDialog"));
		// 题目求助 (memo), 8 gold each; the count starts at 5 when the gold allows
		host.tap(630, 235);
		assertTrue(dialogOpen("BuyDialog"));
		host.tap(502, 499);
		assertFalse(dialogOpen("BuyDialog"));
		assertEquals(3 + 5, UserInfo.prop_memo);
		// 40 gold, and 8 back for each of the achievements first purchase and five props bought
		assertEquals(gold - 40 + 8 + 8, UserInfo.gold);
		RolePropDao props = new RolePropDao(host.activity);
		assertEquals(8, prop(props, 3));
		props.close();
		int shown = UserInfo.gold;
		reloadRole();
		assertEquals(shown, UserInfo.gold);
	}
}
