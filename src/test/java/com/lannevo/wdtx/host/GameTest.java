package com.lannevo.wdtx.host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A test that starts the game as the start command does, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.QUALIFIERS)
public abstract class GameTest {
	protected Host host;

	@Before
	public void startGame() throws Exception {
		host = new Host().start();
	}

	@After
	public void stopGame() {
		host.stop();
	}
}
