package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.field;
import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.lannevo.wdtx.entity.FightUser;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.wdtx.ui.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class FightUITest extends GameTest {
	/** the options A-D, as the fight places them */
	static final int[] OPTION_X = { 387, 514, 641, 768 };
	static final int OPTION_Y = 579;

	/** Hall -> a room of its own -> the AI joins -> start -> the fight. */
	private FightUI fightTheAI(String name) throws Exception {
		host.server.aiJoinDelayMs = 100;
		Online.enterHall(host, name);
		return fightTheAI();
	}

	/** From the hall. */
	private FightUI fightTheAI() {
		host.tap(1010, 218);
		assertTrue(until(host, () -> ((RoomInfo) field(Host.screen(), "roomInfo")).getStatus() == 1, 5000));
		host.tap(RoomUITest.START_X, RoomUITest.START_Y);
		assertTrue(Online.screen(host, FightUI.class, 4000));
		assertTrue(until(host, () -> FightUI.qlist != null, 3000));
		return (FightUI) Host.screen();
	}

	/** Taps the option that is right (or, if not, the first one that is wrong) of the question shown. */
	private void answer(FightUI fight, boolean right) {
		String answer = FightUI.qlist.get(FightUI.index).getAnswer();
		for (int i = 0; i < 4; i++)
			if (fight.answers[i].equals(answer) == right) {
				host.tap(OPTION_X[i], OPTION_Y);
				return;
			}
	}

	/** The question's 10 s clock runs out: the next question comes. */
	private void nextQuestion(FightUI fight) {
		int index = FightUI.index;
		fight.start_time -= 10000;
		assertTrue(until(host, () -> FightUI.index == index + 1, 1000));
	}

	@Test
	public void aFightAgainstTheAIScoresByTimeUsesPropsAndEndsInTheRoomWithItsResult() throws Exception {
		FightUI fight = fightTheAI("player11");
		MediaPlayer fightTrack = MusicPlayer.mpback;
		int qwcz = RoleInfo.prop_qwcz, memo = RoleInfo.prop_memo;
		// the props: one wrong option is struck out, the note is read
		host.tap(120, 550);
		host.idle(800);
		host.tap(125, 325);
		assertEquals(qwcz - 1, RoleInfo.prop_qwcz);
		assertEquals("one option struck out", 2, FightUI.s_a + FightUI.s_b + FightUI.s_c + FightUI.s_d);
		host.tap(125, 435);
		assertEquals(memo - 1, RoleInfo.prop_memo);
		assertTrue(Host.frameDialogs().contains("MemoDialog"));
		host.tap(922, 264);
		assertTrue(!Host.frameDialogs().contains("MemoDialog"));

		// answered at once 10, after 6.5 s 9, after 8.5 s 7, wrong 0, at once 10
		answer(fight, true);
		assertEquals(10, fight.fight_score);
		nextQuestion(fight);
		FightUI.answer_time -= 6500;
		answer(fight, true);
		assertEquals(19, fight.fight_score);
		nextQuestion(fight);
		FightUI.answer_time -= 8500;
		answer(fight, true);
		assertEquals(26, fight.fight_score);
		nextQuestion(fight);
		answer(fight, false);
		assertEquals(26, fight.fight_score);
		nextQuestion(fight);
		// the room it ends in cannot build its client for a while, and tries again
		host.serverAt("bad:");
		answer(fight, true);
		assertEquals(36, fight.fight_score);

		// the last answer ends it: back in the room with the result
		assertTrue(Online.screen(host, RoomUI.class, 6000));
		assertEquals("the fight's track is released for the room's", ShadowMediaPlayer.State.END, shadowOf(fightTrack).getState());
		assertTrue(MusicPlayer.mpback.isPlaying());
		RoomMsgDialog result = Host.frameDialog(RoomMsgDialog.class);
		int msg = (Integer) field(result, "msg_id");
		host.idle(5000);
		host.serverAt(null);
		assertTrue(until(host, () -> ((RoomInfo) field(Host.screen(), "roomInfo")).getFightUsers().size() == 2, 3000));
		int mine = 0, ai = 0;
		for (FightUser u : ((RoomInfo) field(Host.screen(), "roomInfo")).getFightUsers())
			if (u.getType() == 0)
				mine = u.getScore();
			else
				ai = u.getScore();
		assertEquals("the server scored as the client", 36, mine);
		assertEquals(mine > ai ? RoomMsgDialog.MSG_WIN : RoomMsgDialog.MSG_LOSE, msg);
	}

	@Test
	public void exitAsksFirstThenLeavesForTheHall() throws Exception {
		fightTheAI("player12");
		host.tap(1070, 468);
		assertTrue(Host.frameDialogs().contains("RoomMsgDialog"));
		host.tap(837, 414);
		assertTrue("cancel: the fight goes on", !Host.frameDialogs().contains("RoomMsgDialog"));
		assertTrue(Host.screen() instanceof FightUI);
		host.tap(1070, 468);
		host.tap(657, 414);
		assertTrue(Host.screen() instanceof HallUI);
		assertTrue(Host.frameDialogs().contains("BannerDialog"));
	}

	@Test
	public void questionsThatCannotBeLoadedTakeNoAnswerNorPropAndComeLater() throws Exception {
		host.server.aiJoinDelayMs = 600000;
		OtherPlayer alice = new OtherPlayer(host, "alice05");
		int room = alice.createRoom(1);
		Online.enterHall(host, "player15");
		host.idle(800);
		host.tap(HallUITest.FIRST_ROOM_X, HallUITest.FIRST_ROOM_Y);
		assertTrue(until(host, () -> field(Host.screen(), "rival") != null, 3000));
		host.tap(RoomUITest.START_X, RoomUITest.START_Y);
		host.serverAt("bad:");
		alice.start(1, room);
		assertTrue(Online.screen(host, FightUI.class, 4000));
		assertEquals(null, FightUI.qlist);
		int qwcz = RoleInfo.prop_qwcz;
		host.tap(OPTION_X[0], OPTION_Y);
		assertFalse("no question, no answer", FightUI.answer_lock);
		host.tap(120, 550);
		host.idle(800);
		host.tap(125, 325);
		assertEquals(qwcz, RoleInfo.prop_qwcz);
		host.tap(1070, 468);
		host.tap(657, 414);
		assertFalse("no exit either, and no loading dialog left", Shown.open(LoadingDialog.class));
		host.tap(837, 414);

		host.idle(3000);
		host.serverAt(null);
		assertTrue(until(host, () -> FightUI.qlist != null, 5000));
	}

	@Test
	public void theLastFightsWorkerEndingLateLeavesTheNextFightItsQuestionsAndRoom() throws Exception {
		FightUI last = fightTheAI("player16");
		host.tap(1070, 468);
		host.tap(657, 414);
		assertTrue(Host.screen() instanceof HallUI);
		fightTheAI();
		// what the last fight's thread does after its loop, as when a slow request kept it
		last.run();
		assertEquals(5, FightUI.qlist.size());
		assertTrue(FightUI.roomInfo != null);
	}
}
