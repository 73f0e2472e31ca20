/*
 * Drives the offline profile end to end with simulated taps: Tests.testType and Tests.start lead
 * to the IQ test screen, a tap on its head opens UserInfoDialog, and each field is then edited in
 * its own dialog. Each edit is checked twice. First the static UserInfo fields are read right
 * after the dialogs close. Then UserInfo.clear() runs and the role is reloaded through UserDao, so
 * the values must have been written to role 0's row and not only held in memory.
 */
package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import cn.wd.R;
import com.lannevo.wdtx.dao.HonourDao;
import com.lannevo.wdtx.dao.RoleHonourDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.ChenghaoDetal;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

/** The offline profile: UserInfoDialog from the IQ test's head, each field edited in its dialog. */
public class ProfileTest extends GameTest {
	/** The profile's hot spots, at (150, 44) + the places UserInfoDialog gives them. */
	static final int HEAD_X = 230, HEAD_Y = 119, SIGN_X = 520, SIGN_Y = 220, ROW1_Y = 369, NAME_X = 262, SEX_X = 441,
			TITLE_X = 619, BIRTHDAY_X = 262, BIRTHDAY_Y = 468, FIELD_X = 504, HOBBY_Y = 530, PHONE_Y = 595, EMAIL_Y = 660;

	/**
	 * Every text field is edited the same way: a tap on its hot spot opens the input dialog, the
	 * text goes into role_input, and input_sumbit_btn closes the dialog. The name, signature,
	 * phone and email rows all use this path.
	 */
	private void input(int x, int y, String text) {
		host.tap(x, y);
		host.type("role_input", text);
		host.click("input_sumbit_btn");
	}

	@Test
	public void eachFieldIsShownAtOnceAndSavedInRole() {
		Tests.testType(host);
		// the player holds a title beside 平民 (the titles are given online)
		RoleHonourDao titles = new RoleHonourDao(host.activity);
		// Role 0 gets title 35 before any screen opens, so the title dialog lists it later and its
		// detail can be picked.
		titles.insertRoleHonour(0, 35);
		titles.close();
		HonourDao names = new HonourDao(host.activity);
		names.selectAllHonour();
		// The list is read a second time and must still hold 37 titles, so the first read does not
		// use up or change them.
		assertEquals("the 37 titles, read again", 37, names.selectAllHonour().size());
		names.close();
		// 355 is the IQ button's x; the test's screen has to be IQUI.
		Tests.start(host, 355, IQUI.class);
		// the first play's 头像2 is picture 2, in the test and in the profile
		assertTrue(((IQUI) Host.screen()).head.sameAs(host.activity.readBitMap("gameing_winHead2.png")));
		host.tap(60, 60);
		UserInfoDialog info = Host.frameDialog(UserInfoDialog.class);
		assertNotNull(info);
		assertTrue(info.head.sameAs(host.activity.readBitMap("info_gameing_winHead2.png")));

		input(NAME_X, ROW1_Y, "阿明");
		input(SIGN_X, SIGN_Y, "天天向上");
		input(FIELD_X, PHONE_Y, "13800138000");
		input(FIELD_X, EMAIL_Y, "aming@example.cn");
		host.tap(SEX_X, ROW1_Y);
		host.click("radio1");
		host.click("update_sex_submit_btn");
		assertEquals("shown as 女", 0, UserInfo.sex);
		host.tap(BIRTHDAY_X, BIRTHDAY_Y);
		// DatePicker months start at 0, so month 0 with day 15 is saved below as 2000-01-15.
		host.<DatePicker>view("datePicker").updateDate(2000, 0, 15);
		host.click("update_birthday_submit_btn");
		host.tap(FIELD_X, HOBBY_Y);
		host.click("enjoy_button3");
		host.tap(TITLE_X, ROW1_Y);
		// The first title button opens ChenghaoDetal, and its two text views give the title's name
		// and its condition.
		host.click("ch_button1");
		assertTrue(Host.dialog() instanceof ChenghaoDetal);
		assertEquals("骁勇善战", host.<TextView>view("call_textview").getText().toString());
		assertEquals("its condition", "第10次战胜对手", host.<TextView>view("call_context_textview").getText().toString());
		host.click("call_useCall");
		host.tap(HEAD_X, HEAD_Y);
		// Robolectric's shadow reports the resource the drawable was built from, so the picker
		// must mark head1 before anything changes.
		assertEquals("the current head", R.drawable.head1, shadowOf(host.<ImageView>view("head_title").getDrawable()).getCreatedFromResId());
		host.click("head3");
		// Picking a head recycles the bitmap the open profile held and closes every dialog.
		assertTrue("the new head took the old one's place at once", info.head.isRecycled());
		assertEquals(null, Host.dialog());
		// 头像4 is picture 1, when the profile is opened again and in the test
		host.tap(1025, 59);
		host.tap(60, 60);
		assertTrue(Host.frameDialog(UserInfoDialog.class).head.sameAs(host.activity.readBitMap("info_gameing_winHead1.png")));
		host.tap(HEAD_X, HEAD_Y);
		assertEquals(R.drawable.head3, shadowOf(host.<ImageView>view("head_title").getDrawable()).getCreatedFromResId());

		// honour is the title's name as shown. Only its id is read back from the role, so the
		// saved list below leaves it out.
		String[] shown = { UserInfo.nickName, UserInfo.idiograph, UserInfo.phoneNumber, UserInfo.eMail, UserInfo.birthday,
				UserInfo.hobby, UserInfo.honour };
		assertEquals("[阿明, 天天向上, 13800138000, aming@example.cn, 2000-01-15, 世界地理, 骁勇善战]", java.util.Arrays.toString(shown));
		assertEquals(3, UserInfo.head);
		// as a new start reads them
		UserInfo.clear();
		UserDao dao = new UserDao(host.activity);
		dao.selectUsersFromRole(0);
		dao.close();
		String[] saved = { UserInfo.nickName, UserInfo.idiograph, UserInfo.phoneNumber, UserInfo.eMail, UserInfo.birthday,
				UserInfo.hobby };
		// The title's name is cut out of the expected string, so the six reloaded fields must
		// match what was shown; the title is checked through honourId 35.
		assertEquals(java.util.Arrays.toString(shown).replace(", 骁勇善战", ""), java.util.Arrays.toString(saved));
		assertEquals("女 stays 女", 0, UserInfo.sex);
		assertEquals(35, UserInfo.honourId);
		assertEquals(3, UserInfo.head);
	}

}
