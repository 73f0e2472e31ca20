package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

/** Leaving a test: its back button asks first. */
public class LeaveTest extends GameTest {

	/** BackSureDialog's sure or cancel button: 360 or 180 left of its centred panel's right edge, 90 down. */
	private void tapBackSure(boolean sure) {
		Bitmap panel = host.activity.readBitMap("room_msg_bg.png");
		Bitmap button = host.activity.readBitMap("room_sure.png");
		host.tap(((1204 + panel.getWidth()) >> 1) - (sure ? 360 : 180) + button.getWidth() / 2,
				((768 - panel.getHeight()) >> 1) + 90 + button.getHeight() / 2);
	}

	/** Cancel brings the test back (the brain tester from its start), sure goes back to the arena or TestTypeUI. */
	@Test
	public void backAsksFirstCancelKeepsTheTestSureLeavesIt() {
		Tests.arena(host);
		Tests.open(host, Tests.BRAIN_TESTER);
		host.tap(1134, 728);
		assertEquals("[BackSureDialog]", Host.frameDialogs().toString());
		tapBackSure(false);
		assertTrue(Host.screen() instanceof BrainTesterUI);
		assertEquals("[BrainTesterUI$BeginDialog]", Host.frameDialogs().toString());
		host.tap(1134, 728);
		tapBackSure(true);
		assertTrue(Host.screen() instanceof ArenaMainUI);

		Tests.open(host, Tests.TEST_TYPE);
		Tests.start(host, 355, IQUI.class);
		IQUI iq = (IQUI) Host.screen();
		host.tap(350, 510);
		host.tap(1134, 728);
		assertEquals("[BackSureDialog]", Host.frameDialogs().toString());
		tapBackSure(false);
		assertTrue(Host.screen() == iq && Host.frameDialogs().isEmpty());
		assertEquals(1, iq.index);
		host.tap(1134, 728);
		tapBackSure(true);
		assertTrue(Host.screen() instanceof TestTypeUI);
	}
}
