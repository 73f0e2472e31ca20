package com.lannevo.wdtx.ui.tiwn;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.wdtx.dialog.SelectHeadAndNickNameDialog;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.Host;

/** Steps the tests of the IQ, EQ and brain tests share: from the index screen to the arena's tiles. */
final class Tests {
	/** ArenaMainUI's order with the IQ/EQ tile (type_qwcs) and the brain tile (type_nldl) in front. */
	static final int TEST_TYPE = 2, BRAIN_TESTER = 3;

	private Tests() {
	}

	/**
	 * From the index: the first play (guide, head 2 and nickname) to MainUI, then the arena. The player has
	 * 3000 points, so both tiles are open.
	 */
	static void arena(Host host) {
		host.tap(792, 484);
		host.tap(1100, 700);
		assertTrue(Host.dialog() instanceof SelectHeadAndNickNameDialog);
		host.click("imageViewHead02");
		host.type("editTextNickSelect", "测试员");
		host.click("headNickNext");
		assertTrue(Host.screen() instanceof MainUI);
		UserInfo.score = 3000;
		host.tap(1060, 58);
		assertTrue(Host.screen() instanceof ArenaMainUI);
	}

	/** In the arena: turns the carousel (a tap on its right tile) until order is in front, then taps the front tile. */
	static void open(Host host, int order) {
		while (((ArenaMainUI) Host.screen()).ModuleType != order)
			host.tap(932, 330);
		host.tap(625, 380);
	}

	/** From the index to TestTypeUI. */
	static void testType(Host host) {
		arena(host);
		open(host, TEST_TYPE);
		assertTrue(Host.screen() instanceof TestTypeUI);
	}

	/**
	 * From TestTypeUI: the IQ (x 355) or EQ (x 854) button, the join button on the centred guide at + (250, 350),
	 * the 3-2-1 count; the test's screen takes touches once its loading mask is gone.
	 */
	static void start(Host host, int x, Class<?> test) {
		host.tap(x, 384);
		assertTrue(Host.frameDialogs().contains("TestTypeUI$GuideDialog"));
		Bitmap guide = host.activity.readBitMap("guide_bg.png");
		Bitmap join = host.activity.readBitMap("join_test.png");
		host.tap(((1204 - guide.getWidth()) >> 1) + 250 + join.getWidth() / 2, ((768 - guide.getHeight()) >> 1) + 350 + join.getHeight() / 2);
		assertTrue(until(host, () -> test.isInstance(Host.screen()) && Host.frameDialogs().isEmpty() && !BaseUI.loading_open, 8000));
		// the mask goes 1 s after the screen's clock started, when it ticks; IQUI ignores a tap 70 ms after a tick
		host.idle(200);
	}
}
