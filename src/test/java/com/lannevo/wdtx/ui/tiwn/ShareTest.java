/*
 * Plays a first pass to its result and checks the share button. Three wrong answers end the pass;
 * sharing then copies the picture to a fixed file and starts one of two activities for each of two
 * buttons.
 */
package com.lannevo.wdtx.ui.tiwn;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lannevo.wdtx.dialog.ShareDialog;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.share.renren.MainActivity;
import com.lannevo.wdtx.share.tencent.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class ShareTest extends GameTest {

	/**
	 * Polls in 50 ms idle steps for at most 3 s. It returns quietly on timeout, and the assertions
	 * after it then fail.
	 */
	void waitForResult() {
		long end = System.currentTimeMillis() + 3000;
		while (!Host.frameDialogs().stream().anyMatch(d -> d.endsWith("ResultDialog")) && System.currentTimeMillis() < end)
			host.idle(50);
	}

	@Test
	public void theResultsShareButtonCopiesThePictureAndOpensTheTencentAndRenrenStandInsToShare() {
		File picture = new File("/data/data/cn.wd/share/share_game.png");
		// The file is deleted first, so a nonzero length later proves the share button wrote it.
		picture.delete();
		// first play, pass 1 of the front category, three wrong answers: the result
		host.tap(792, 484);
		host.tap(1100, 700);
		host.click("imageViewHead01");
		host.type("editTextNickSelect", "新手玩家");
		host.click("headNickNext");
		host.tap(600, 450);
		host.tap(600, 380);
		host.tap(215, 220);
		GameUI g = (GameUI) Host.screen();
		for (int i = 0; i < 3; i++) {
			String letter = g.qlist.get(g.index).getAnswer().trim();
			int slot = 0;
			// Skips every slot that shows the right letter, so each tap is a wrong answer; three
			// of them end the pass.
			while (g.answers[slot].equals(letter))
				slot++;
			host.tap(SinglePlayerTest.SLOT[slot][0], SinglePlayerTest.SLOT[slot][1]);
			host.idle(1200);
		}
		waitForResult();

		host.tap(798, 574);
		assertTrue(Host.dialog() instanceof ShareDialog);
		assertTrue(picture.length() > 0);
		host.click("tengxun_button");
		Intent tencent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), tencent.getComponent().getClassName());
		// Both activities are started with shareType 1, the share case, not 0, the sign-in case.
		assertEquals(1, tencent.getByteExtra("shareType", (byte) 0));
		host.click("renren_button");
		Intent renren = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), renren.getComponent().getClassName());
		assertEquals(1, renren.getByteExtra("shareType", (byte) 0));
		// This button closes the share dialog without starting anything.
		host.click("other_load_button");
		assertEquals(null, Host.dialog());
	}
}
