package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

/** Leaving a test: its back button asks first (BackSureDialog: sure at (537, 419), cancel at (717, 419)). */
public class LeaveTest extends GameTest {

	/** Cancel brings the test back (the brain tester from its start), sure goes back to the arena or TestTypeUI. */
	@Test
	public void backAsksFirstCancelKeepsTheTestSureLeavesIt() {
		Tests.arena(host);
		Tests.open(host, Tests.BRAIN_TESTER);
		host.tap(1134, 728);
		assertEquals("[BackSureDialog]", Host.frameDialogs().toString());
		host.tap(717, 419);
		assertTrue(Host.screen() instanceof BrainTesterUI);
		assertEquals("[BrainTesterUI$BeginDialog]", Host.frameDialogs().toString());
		host.tap(1134, 728);
		host.tap(537, 419);
		assertTrue(Host.screen() instanceof ArenaMainUI);

		Tests.open(host, Tests.TEST_TYPE);
		Tests.start(host, 355, IQUI.class);
		IQUI iq = (IQUI) Host.screen();
		host.tap(350, 510);
		host.tap(1134, 728);
		assertEquals("[BackSureDialog]", Host.frameDialogs().toString());
		host.tap(717, 419);
		assertTrue(Host.screen() == iq && Host.frameDialogs().isEmpty());
		assertEquals(1, iq.index);
		host.tap(1134, 728);
		host.tap(537, 419);
		assertTrue(Host.screen() instanceof TestTypeUI);
	}
}
