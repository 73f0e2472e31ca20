/*
 * Pushes server events at a player in the hall through host.server and waits for the game to
 * react. The events are a banner, a gold award that also sets RoleInfo.honour, a kick from a room
 * back to the hall, and an offline push that returns to the index and clears RoleInfo.userId.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.IndexUI;

import org.junit.Test;

public class PushTest extends GameTest {

	@Test
	public void aBannerAndAGoldAwardWithANewTitleReachTheHall() throws Exception {
		Online.enterHall(host, "push01");
		host.server.pushBanner(RoleInfo.userId, "今晚八点举行答题大赛", 5000);
		assertTrue(until(host, () -> Shown.banners().contains("今晚八点举行答题大赛"), 5000));

		int gold = RoleInfo.gold;
		host.server.pushAward(RoleInfo.userId, 50, "学富五车", "恭喜获得称号学富五车，奖励50金币！", 3000);
		assertTrue(until(host, () -> RoleInfo.gold == gold + 50, 5000));
		assertEquals("学富五车", RoleInfo.honour);
		assertTrue(Shown.banners().contains("恭喜获得称号学富五车，奖励50金币！"));
	}

	@Test
	public void kickedFromTheRoomToTheHallThenSentOfflineToTheIndex() throws Exception {
		Online.enterHall(host, "push02");
		host.tap(1010, 218);
		assertTrue(until(host, () -> Host.screen() instanceof RoomUI, 3000));
		host.server.pushKicked(RoleInfo.userId, "你被房主请出了房间");
		assertTrue(until(host, () -> Shown.banners().contains("你被房主请出了房间"), 5000));
		assertTrue(Host.screen() instanceof HallUI);

		host.server.pushOffline(RoleInfo.userId, "你的账号在别处登录");
		assertTrue(until(host, () -> Shown.banners().contains("你的账号在别处登录"), 5000));
		assertTrue(Host.screen() instanceof IndexUI);
		assertEquals(0, RoleInfo.userId);
		// the heartbeat has stopped: nothing more is asked of the game server
		host.idle(2500);
		// The count is taken only after a first idle of 2500 ms, so only requests made during the
		// second idle can change it.
		int asked = host.server.requests.size();
		host.idle(2500);
		assertEquals(asked, host.server.requests.size());
	}
}
