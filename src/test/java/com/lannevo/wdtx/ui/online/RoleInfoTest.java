/*
 * Checks the profile dialog from two sides. For the player's own role, each field's tap opens a
 * change dialog, and the edits reach the server only when the profile closes, which a second
 * player reads back with profileOf. For a rival reached from a room, the same taps open no dialog.
 * Each change dialog is submitted before the next field is tapped.
 */
package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import com.lannevo.wdtx.dialog.ChangeAreaDialog;
import com.lannevo.wdtx.dialog.ChangeBirthDayDialog;
import com.lannevo.wdtx.dialog.ChangeHeadDialog;
import com.lannevo.wdtx.dialog.ChangeHobbyDialog;
import com.lannevo.wdtx.dialog.ChangeRoleInfoDialog;
import com.lannevo.wdtx.dialog.ChangeSexDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.List;

public class RoleInfoTest extends GameTest {

	@Test
	public void theOwnProfileIsEditedAndSentWhenItCloses() throws Exception {
		Online.enterHall(host, "role01");
		host.tap(100, 50);
		assertTrue(Shown.open(RoleInfoDialog.class));

		host.tap(500, 250);
		assertTrue(Host.dialog() instanceof ChangeRoleInfoDialog);
		host.type("role_input", "书山有路勤为径");
		host.click("input_sumbit_btn");
		host.tap(500, 605);
		host.type("role_input", "13912345678");
		host.click("input_sumbit_btn");
		host.tap(500, 670);
		// The email field reuses the role_input editor but sets an email input type, which this
		// pins down.
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, host.<EditText>view("role_input").getInputType());
		host.type("role_input", "role01@example.com");
		host.click("input_sumbit_btn");
		host.tap(440, 380);
		assertTrue(Host.dialog() instanceof ChangeSexDialog);
		host.click("radio1");
		host.click("update_sex_submit_btn");
		host.tap(260, 478);
		assertTrue(Host.dialog() instanceof ChangeBirthDayDialog);
		// DatePicker months count from 0, so month 4 is May and the profile later reads
		// 1995-05-20.
		host.<DatePicker>view("datePicker").updateDate(1995, 4, 20);
		host.click("update_birthday_submit_btn");
		host.tap(500, 540);
		assertTrue(Host.dialog() instanceof ChangeHobbyDialog);
		host.click("enjoy_button3");
		host.tap(900, 270);
		assertTrue(Host.dialog() instanceof ChangeAreaDialog);
		// The idle after each selection lets the spinner's selection be handled before the next
		// step.
		host.<Spinner>view("update_area_spinner0").setSelection(18);
		host.idle(100);
		host.<Spinner>view("update_area_spinner1").setSelection(1);
		host.idle(100);
		host.click("update_area_submit_btn");
		host.tap(230, 130);
		assertTrue(Host.dialog() instanceof ChangeHeadDialog);
		host.click("head3");

		OtherPlayer other = new OtherPlayer(host, "旁观者");
		// Index 5 of profileOf is the signature, still empty on the server while the dialog is
		// open.
		assertEquals("nothing is sent before the close", "", other.profileOf(RoleInfo.userId).get(5));
		host.tap(1027, 69);
		assertFalse(Shown.open(RoleInfoDialog.class));
		assertEquals(List.of("role01", "gameing_winHead1.png", "0", "1995-05-20", "新兵", "书山有路勤为径", "世界地理",
				"13912345678", "role01@example.com", RoleInfo.area), other.profileOf(RoleInfo.userId));
		assertEquals("韶关", RoleInfo.area);
	}

	@Test
	public void aRivalsProfileIsReadOnly() throws Exception {
		host.server.aiJoinDelayMs = 0;
		Online.enterHall(host, "role02");
		host.tap(1010, 218);
		assertTrue(until(host, () -> Host.screen() instanceof RoomUI, 3000));
		// the rival's head bar, once the AI has joined and its profile is read
		assertTrue(until(host, () -> {
			// The tap is repeated on every poll of the wait, because the head bar opens nothing
			// until the AI has joined and its profile has been read.
			host.tap(1050, 50);
			return Shown.open(RoleInfoDialog.class);
		}, 8000));
		// The spots that opened change dialogs on the own profile must open none for a rival.
		for (int[] spot : new int[][] { { 500, 250 }, { 440, 380 }, { 260, 478 }, { 500, 540 }, { 900, 270 }, { 230, 130 } }) {
			host.tap(spot[0], spot[1]);
			assertEquals(null, Host.dialog());
		}
		host.tap(1027, 69);
		assertFalse(Shown.open(RoleInfoDialog.class));
	}

}
