package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.util.CustomPreferences;

import org.junit.Test;

import java.util.List;

/** The hot quizzes, from MainUI's 新热点. */
public class HotQuizTest extends GameTest {
	/** The first issue's cell and its PopChargeDialog confirm; ResultDialog's repeat. */
	static final int[] ISSUE_0 = { 247, 195 }, BUY_0 = { 204 + 90 + 40, 74 + 160 + 25 }, REPEAT = { 302 + 248 + 60, 144 + 398 + 25 };

	@Test
	public void anIssueIsUnlockedForTwentyGoldAndPlayedToItsRating() {
		ArenaSteps.toMain(host);
		ArenaSteps.tap(host, ArenaSteps.HOT);
		HotNewsMainUI hot = (HotNewsMainUI) Host.screen();
		assertTrue(host.server.requests.contains("question 12"));
		assertEquals("the last four weeks", 4, hot.data.length);

		// locked: 20 gold unlock it, for good (the game's first unlock is achievement 39, 5 gold back)
		ArenaSteps.tap(host, ISSUE_0);
		assertEquals(List.of("HotNewsMainUI$PopChargeDialog"), Host.frameDialogs());
		int gold = UserInfo.gold;
		ArenaSteps.tap(host, BUY_0);
		assertTrue(UserInfo.gold == gold - 20 + 5 || UserInfo.gold == gold - 20);
		assertEquals(1, host.activity.getSharedPreferences("hotLock", Context.MODE_PRIVATE).getInt("hotLock" + hot.data[0], 0));

		// offline: a banner says so, and the loading mask goes
		ConnectivityManager net = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		ArenaSteps.tap(host, ISSUE_0);
		assertEquals("BannerDialog", Host.name(BaseDialog.dialog_stack.peek()));
		assertTrue(!Host.frameDialogs().contains("LoadingDialog"));
		shadowOf(net).setActiveNetworkInfo(online);

		// open: its thirty questions come from the stand-in
		ArenaSteps.tap(host, ISSUE_0);
		GameUI game = (GameUI) Host.screen();
		assertEquals(210, game.type);
		assertTrue(host.server.requests.contains("question 13"));
		assertEquals(30, game.qlist.size());

		// all thirty right (the first 29 answered alike): the top rating, and the perfect issue counts
		ArenaSteps.answer(host, true);
		game.index = 29;
		game.right_count = 29;
		ArenaSteps.answer(host, true);
		GameUI.ResultDialog result = (GameUI.ResultDialog) BaseDialog.dialog_stack.peek();
		assertEquals("你可真是时事通啊！", result.valueText[result.valueID]);
		CustomPreferences pre = new CustomPreferences(host.activity);
		assertTrue(pre.readBoolean("hotAchieveLock" + hot.data[0]));
		assertEquals(1, pre.readInt("hotAchieveTimes"));

		// again, 20 of 30: the middle one of the five ratings
		ArenaSteps.tap(host, REPEAT);
		game.index = 29;
		game.right_count = 20;
		ArenaSteps.answer(host, false);
		result = (GameUI.ResultDialog) BaseDialog.dialog_stack.peek();
		assertEquals("你对时事还算了解。", result.valueText[result.valueID]);

		// the server out of reach, again or on opening the issue: back to the issues, and why
		host.serverAt("http://127.0.0.1:1");
		ArenaSteps.tap(host, REPEAT);
		assertTrue(Host.screen() instanceof HotNewsMainUI);
		assertEquals(List.of("BannerDialog"), Host.frameDialogs());
		ArenaSteps.tap(host, ISSUE_0);
		assertTrue(Host.screen() instanceof HotNewsMainUI);
		assertEquals(List.of("BannerDialog"), Host.frameDialogs());
	}
}
