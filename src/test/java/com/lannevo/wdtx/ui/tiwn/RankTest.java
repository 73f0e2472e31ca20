/*
 * Tests the ranking dialog opened from the main screen's options menu. The first test seeds nine
 * local rows through RankDao and checks the paging. The second checks an empty list and failed
 * requests. The third checks the login that the network tab asks for. Paging state is read
 * straight from RankDialog's fields, and the network list from its static netWorkRankList, which a
 * test can also overwrite.
 */
package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.wdtx.dao.RankDao;
import com.lannevo.wdtx.dialog.LoginDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.ScoreRank;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.online.Online;

import org.junit.Test;

import java.util.ArrayList;

/** The ranking, opened from the options menu over the main screen. */
public class RankTest extends GameTest {
	/** The single and network tabs; upload; a place in the list above and below the scroll bar's thumb. */
	static final int SINGLE_X = 352, NETWORK_X = 502, TAB_Y = 174, UPDATE_X = 842, UPDATE_Y = 664, LIST_X = 700, ABOVE_Y = 300, BELOW_Y = 560;

	/**
	 * Nine rows at four a page give 3 pages, and page_count runs from 0 to 2. A tap below the
	 * thumb moves one page on and stops at 2; a tap above it moves one page back.
	 */
	@Test
	public void theLocalListIsPagedByFourAndUpdateReplacesItWithTheServersList() {
		MainScreen.open(host);
		RankDao dao = new RankDao(host.activity);
		for (int i = 1; i <= 9; i++)
			dao.saveRank("玩家" + i, 1000 - i, i, "北京", 0);
		dao.close();
		host.menu("排行榜");
		RankDialog rank = (RankDialog) BaseDialog.dialog_stack.peek();
		assertTrue(Host.screen() instanceof MainUI);
		assertEquals(9, rank.singleRankList.size());
		assertEquals("9 rows, 4 a page", 3, rank.total_page_count);
		host.tap(LIST_X, BELOW_Y);
		host.tap(LIST_X, BELOW_Y);
		assertEquals(2, rank.page_count);
		host.tap(LIST_X, BELOW_Y);
		assertEquals("the last page", 2, rank.page_count);
		host.tap(LIST_X, ABOVE_Y);
		assertEquals(1, rank.page_count);

		// Upload sends request "question 8". The server's one row replaces the list and the table,
		// leaving 1 page with page_count back at 0.
		host.tap(UPDATE_X, UPDATE_Y);
		assertTrue(host.server.requests.contains("question 8"));
		assertEquals("the stand-in knows only this player", 1, rank.singleRankList.size());
		assertEquals("小明同学", rank.singleRankList.get(0).name);
		assertEquals(1, rank.total_page_count);
		assertEquals(0, rank.page_count);
		dao = new RankDao(host.activity);
		assertEquals("saved in place of the old rows", 1, dao.getRank().size());
		dao.close();
	}

	/**
	 * A list that has become empty (a server list with the player's own place alone) has no pages: the frame
	 * still draws past the scroll bar. With no server, the network list and the upload close their loading
	 * and say so.
	 */
	@Test
	public void anEmptyListAndAFailedRequestLeaveTheRankingUsable() {
		MainScreen.open(host);
		RankDao dao = new RankDao(host.activity);
		dao.saveRank("玩家1", 999, 1, "北京", 0);
		dao.close();
		host.menu("排行榜");
		RankDialog rank = (RankDialog) BaseDialog.dialog_stack.peek();
		// The static network list is emptied directly, so the tab shows no rows and
		// total_page_count becomes 0.
		RankDialog.netWorkRankList = new ArrayList<ScoreRank>();
		host.tap(NETWORK_X, TAB_Y);
		host.back();
		Drawn[] frame = new Drawn[1];
		// The lambda can only write to an effectively final holder, so the frame drawn between two
		// frames is kept in a one-element array.
		host.betweenFrames(() -> frame[0] = Drawn.frame(rank));
		assertEquals(0, rank.total_page_count);
		// Even with no pages, the frame still draws the selected network tab title.
		assertTrue(frame[0].bitmaps.contains(rank.network_title_sel));

		// Nothing listens on port 1 of the loopback address, so every request fails. With userId
		// set, the network tab sends its request here, while the third test, without it, gets
		// LoginDialog.
		host.serverAt("http://127.0.0.1:1");
		RoleInfo.userId = 1;
		host.tap(NETWORK_X, TAB_Y);
		assertEquals("BannerDialog", Host.name(BaseDialog.dialog_stack.peek()));
		host.tap(SINGLE_X, TAB_Y);
		host.tap(UPDATE_X, UPDATE_Y);
		assertEquals("BannerDialog", Host.name(BaseDialog.dialog_stack.peek()));
		// Both failures end in BannerDialog, and neither leaves LoadingDialog open.
		assertFalse(Host.frameDialogs().contains("LoadingDialog"));
	}

	@Test
	public void theNetworkTabAsksToLogInThenShowsTheOnlineList() throws Exception {
		// Registers the account that the login dialog below accepts.
		Online.account("ranker1", "secret1");
		MainScreen.open(host);
		host.menu("排行榜");
		host.tap(NETWORK_X, TAB_Y);
		assertTrue(Host.dialog() instanceof LoginDialog);
		host.type("load_editName", "ranker1");
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		host.click("imageViewHead02");
		host.type("editTextNickSelect", "榜上有名");
		host.click("headNickNext");
		assertTrue("the ranking stays over the main screen", Host.screen() instanceof MainUI);
		assertTrue(Host.frameDialogs().contains("RankDialog"));
		// The static network list is scanned with |= so any row with the chosen nickname counts.
		boolean listed = false;
		for (ScoreRank r : RankDialog.netWorkRankList)
			listed |= r.name.equals("榜上有名");
		assertTrue(listed);
	}
}
