package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.SelectHeadAndNickNameDialog;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

/** The single-player quiz, from the index screen's single-player button. */
public class SinglePlayerTest extends GameTest {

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

	@Test
	public void firstPlaySavesHeadAndNicknameAndOpensMain() {
		firstPlay("imageViewHead03", "小明同学");
		assertTrue(Host.screen() instanceof MainUI);
		UserInfo.nickName = null;
		UserInfo.head = -1;
		UserDao dao = new UserDao(host.activity);
		dao.selectUsersFromRole(0);
		dao.close();
		assertEquals("小明同学", UserInfo.nickName);
		assertEquals(2, UserInfo.head);
	}
}
