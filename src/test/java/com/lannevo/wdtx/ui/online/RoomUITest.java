/*
 * Tests the waiting room against host.server, whose AI rival joins after aiJoinDelayMs, with an
 * OtherPlayer as watcher or owner reading the hall's room list. The cases cover an owner who
 * cannot start alone, kicks the AI and starts once all are ready; a guest who gets ready, is
 * kicked to a hall whose client fails for a while, then rejoins and is started by the owner; and
 * taps that reach no server leaving no loading dialog.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.entity.RivalInfo;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.LoadingDialog;

import org.junit.Test;

import java.util.List;

public class RoomUITest extends GameTest {
	static final int START_X = 150, START_Y = 308;

	/**
	 * Reads RoomUI's private rival field by reflection; the tests wait until it is non-null before
	 * acting on the rival.
	 */
	private static RivalInfo rival() {
		return (RivalInfo) Online.field(Host.screen(), "rival");
	}

	/** The player's room in the hall's list: {id, status, owner, volume, count}. */
	private static int[] mine(OtherPlayer watcher) {
		try {
			// Region 1, page 1, filtered by owner id; get() throws when the player's room is not
			// listed, which fails the test.
			return watcher.rooms(1, 1).stream().filter(r -> r[2] == RoleInfo.userId).findFirst().get();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void theOwnerWaitsForAllReadyKicksTheAIAndStarts() throws Exception {
		host.server.aiJoinDelayMs = 300;
		OtherPlayer watcher = new OtherPlayer(host, "watch01");
		Online.enterHall(host, "player09");
		host.tap(1010, 218);
		assertTrue(Host.screen() instanceof RoomUI);
		host.tap(START_X, START_Y);
		assertTrue("alone, the start waits", Host.frameDialogs().contains("BannerDialog"));
		assertTrue(Host.screen() instanceof RoomUI);

		// the AI joins, ready, with a made-up profile
		assertTrue(until(host, () -> rival() != null, 5000));
		// The test expects the AI rival to carry a negative user id.
		assertTrue(rival().userId < 0);
		host.tap(1060, 465);
		// Index 4 is the player count, so 1 means only the owner is left after the kick.
		assertEquals("kicked out", 1, mine(watcher)[4]);
		// it comes back; the room says all are ready at its next poll
		assertTrue(until(host, () -> mine(watcher)[1] == 1, 3000));
		host.idle(2100);
		host.tap(START_X, START_Y);
		assertTrue(Online.screen(host, FightUI.class, 4000));
	}

	@Test
	public void aGuestSeesTheOwnerGetsReadyIsKickedThenStartedByTheOwner() throws Exception {
		// A ten-minute delay keeps the AI out, so the only rival is alice.
		host.server.aiJoinDelayMs = 600000;
		OtherPlayer alice = new OtherPlayer(host, "alice03");
		int room = alice.createRoom(1);
		Online.enterHall(host, "player10");
		host.idle(800);
		host.tap(HallUITest.FIRST_ROOM_X, HallUITest.FIRST_ROOM_Y);
		assertTrue(Host.screen() instanceof RoomUI);
		assertTrue(until(host, () -> rival() != null, 3000));
		assertEquals("the owner's profile from the server", "alice03", rival().nickName);

		host.tap(START_X, START_Y);
		assertEquals("ready: all are", 1, alice.room(1, room)[0]);
		alice.kick(1, room, RoleInfo.userId);
		// the hall it is sent to cannot build its client for a while, and tries again
		host.serverAt("bad:");
		assertTrue(Online.screen(host, HallUI.class, 4000));
		assertTrue(until(host, () -> Host.frameDialogs().contains("BannerDialog"), 1000));
		host.idle(5000);
		host.serverAt(null);
		assertTrue(until(host, () -> !((List<?>) Online.field(Host.screen(), "rooms")).isEmpty(), 4000));

		host.idle(800);
		host.tap(HallUITest.FIRST_ROOM_X, HallUITest.FIRST_ROOM_Y);
		host.tap(START_X, START_Y);
		host.idle(300);
		alice.start(1, room);
		assertTrue(Online.screen(host, FightUI.class, 4000));
	}

	@Test
	public void requestsThatCannotBeMadeLeaveNoLoadingDialog() throws Exception {
		host.server.aiJoinDelayMs = 100;
		Online.enterHall(host, "player14");
		host.tap(1010, 218);
		assertTrue(until(host, () -> ((RoomInfo) Online.field(Host.screen(), "roomInfo")).getStatus() == 1, 5000));
		host.serverAt("bad:");
		// start, kick, exit
		for (int[] at : new int[][] { { START_X, START_Y }, { 1060, 465 }, { 150, 422 } }) {
			host.tap(at[0], at[1]);
			assertFalse(Shown.open(LoadingDialog.class));
		}
		assertTrue(Host.screen() instanceof RoomUI);
	}
}
