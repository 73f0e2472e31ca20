package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.Host;

/** Steps the tests of the main screen's dialogs share. */
public final class MainScreen {
	/** The bottom bar's shop and gold buttons, the top row's achievements, the back button. */
	public static final int SHOP_X = 70, GOLD_X = 215, BAR_Y = 728, CHENGJIU_X = 134, CHENGJIU_Y = 58, BACK_X = 1134;

	private MainScreen() {
	}

	/** From the index as on the first start: the guide, a head and a nickname, then MainUI. */
	public static void open(Host host) {
		host.tap(792, 484);
		host.tap(1100, 700);
		host.click("imageViewHead03");
		host.type("editTextNickSelect", "小明同学");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof MainUI);
	}

	/** The gold saved in ROLE (UserInfo is read back from the database). */
	public static int savedGold(Host host) {
		UserDao dao = new UserDao(host.activity);
		dao.selectUsersFromRole(0);
		dao.close();
		return UserInfo.gold;
	}
}
