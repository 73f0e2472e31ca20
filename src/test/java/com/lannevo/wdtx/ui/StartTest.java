/*
 * Checks what the host's start leaves: the index screen, seven modules, music playing, and an
 * update check that ends at status -1 with no dialog. The music button at (1160, 40) stops and
 * releases the player and stores isOpen false. That setting keeps the music off after a restart.
 */
package com.lannevo.wdtx.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;

import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class StartTest extends GameTest {

	@Test
	public void startShowsTheIndexAfterTheUpdateCheck() {
		assertTrue(Host.screen() instanceof IndexUI);
		assertEquals("background, logo, animation, single, new, online, music", 7, BaseUI.moduleList.size());
		assertTrue(MusicPlayer.mpback.isPlaying());
		// Idles 50 ms at a time until status reads -1 or five seconds of wall clock pass. The
		// assert below fails if -1 is never reached.
		long end = System.currentTimeMillis() + 5000;
		while (VersionUpGrade.status != -1 && System.currentTimeMillis() < end)
			host.idle(50);
		assertEquals("the check ended with no update", -1, VersionUpGrade.status);
		assertTrue(host.server.requests.contains("question 6"));
		assertEquals("no update dialog", null, Host.dialog());
	}

	@Test
	public void musicToggleStopsTheMusicAndIsRemembered() {
		// The player is kept before the tap, because afterwards mpback may be null or another
		// player, and only this one's shadow must reach END.
		MediaPlayer playing = MusicPlayer.mpback;
		host.tap(1160, 40);
		assertFalse(MusicPlayer.mpback != null && MusicPlayer.mpback.isPlaying());
		assertEquals("the stopped player is released", ShadowMediaPlayer.State.END, shadowOf(playing).getState());
		assertFalse(host.activity.getSharedPreferences("music", Context.MODE_PRIVATE).getBoolean("isOpen", true));
		host.tap(1160, 40);
		assertTrue(MusicPlayer.mpback.isPlaying());
		// A third tap turns the music off again, so the new host below starts with isOpen false to
		// read.
		host.tap(1160, 40);
		// a new start reads the setting: the music stays off
		host.stop();
		host = new Host();
		try {
			host.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		assertFalse(MusicPlayer.mpback != null && MusicPlayer.mpback.isPlaying());
	}
}
