/*
 * Exercises the online hall with other players who make and join rooms through the host's server.
 * Rooms are joined by tap, by quick start and by a search on their number, and one is made in
 * region 2. The test pages through region 1, leaves for the index, and checks that a full room is
 * refused. Asserts read a room's array from OtherPlayer, treating index 1 as its player count and
 * index 2 as its owner's user id.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dialog.SerchRoomDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.IndexUI;

import org.junit.Test;

public class HallUITest extends GameTest {
	/**
	 * Point of the first room in the hall's list; FightUITest taps it too.
	 */
	static final int FIRST_ROOM_X = 200, FIRST_ROOM_Y = 225;

	/**
	 * Taps the room's exit and requires the hall at once, so each step of the long test starts
	 * from the hall.
	 */
	private void exitRoom() {
		host.tap(150, 422);
		assertTrue(Host.screen() instanceof HallUI);
	}

	/**
	 * Counts the server's "question 7" requests. The last check compares this count before and
	 * after idling.
	 */
	private long gameRequests() {
		return host.server.requests.stream().filter("question 7"::equals).count();
	}

	@Test
	public void theHallJoinsCreatesQuickStartsSearchesByRegionAndPageAndGoesBack() throws Exception {
		// The AI join is put ten minutes (600000 ms) away, so only real players change the counts
		// of 1 and 2.
		host.server.aiJoinDelayMs = 600000;
		OtherPlayer alice = new OtherPlayer(host, "alice01");
		int room = alice.createRoom(1);
		Online.enterHall(host, "player07");
		// Gives the hall time to list alice's room before the first room is tapped.
		host.idle(800);

		host.tap(FIRST_ROOM_X, FIRST_ROOM_Y);
		assertTrue("a tap on a room joins it", Host.screen() instanceof RoomUI);
		assertEquals(2, alice.room(1, room)[1]);
		exitRoom();
		assertEquals(1, alice.room(1, room)[1]);

		host.tap(1010, 218);
		assertTrue("create", Host.screen() instanceof RoomUI);
		assertEquals(2, alice.rooms(1, 1).size());
		exitRoom();
		assertEquals(1, alice.rooms(1, 1).size());

		host.tap(1010, 320);
		assertTrue("quick start", Host.screen() instanceof RoomUI);
		assertEquals("it joins the open room", 2, alice.room(1, room)[1]);
		exitRoom();

		host.tap(1010, 422);
		assertTrue(Host.dialog() instanceof SerchRoomDialog);
		host.type("room_input", "" + room);
		host.click("serch_sure_btn");
		assertTrue("search", Host.screen() instanceof RoomUI);
		assertEquals(2, alice.room(1, room)[1]);
		exitRoom();

		// Switches to region 2: the room made next must be one this player owns among region 2's
		// rooms.
		host.tap(288, 130);
		host.tap(1010, 218);
		assertTrue(Host.screen() instanceof RoomUI);
		assertTrue("a room of region 2", alice.rooms(2, 1).stream().anyMatch(r -> r[2] == RoleInfo.userId));
		exitRoom();

		// 19 rooms in region 1 make two pages of 18
		for (int i = 0; i < 18; i++)
			new OtherPlayer(host, "bob" + (10 + i)).createRoom(1);
		// Alice's room plus the 18 new ones make 19, so page 2 exists. The 300 ms idle checks that
		// pid stays at 2.
		host.tap(870, 325);
		assertTrue(until(host, () -> HallUI.pid == 2, 1000));
		host.idle(300);
		assertEquals("page 2 stays", 2, HallUI.pid);
		host.tap(110, 325);
		assertTrue(until(host, () -> HallUI.pid == 1, 1000));

		host.tap(1134, 40);
		assertTrue(Host.screen() instanceof IndexUI);
		long online = host.activity.getSharedPreferences("roundTime", 0).getLong("addTime", -1);
		assertTrue("the time online is kept, not a clock reading: " + online, online >= 0 && online < 600000);
		long asked = gameRequests();
		host.idle(2500);
		assertEquals("no heartbeat, no polling", asked, gameRequests());
	}

	@Test
	public void aFullRoomIsRefused() throws Exception {
		OtherPlayer alice = new OtherPlayer(host, "alice02");
		int room = alice.createRoom(1);
		new OtherPlayer(host, "bob02").join(1, room);
		Online.enterHall(host, "player08");
		host.idle(800);
		host.tap(FIRST_ROOM_X, FIRST_ROOM_Y);
		assertTrue(Host.screen() instanceof HallUI);
		assertTrue(Host.frameDialogs().contains("BannerDialog"));
		host.tap(1010, 422);
		host.type("room_input", "" + room);
		host.click("serch_sure_btn");
		assertTrue(Host.screen() instanceof HallUI);
		assertEquals("still the two of them", 2, alice.room(1, room)[1]);
	}
}
