/*
 * Checks the passport protocol against the service GameTest provides. It registers once, fails a
 * second registration under the same name, then logs in and tries a wrong password. Results are
 * read from the return codes and from the static UserInfo.userId and OLGameProtocol.Session_ID
 * that the protocol calls set.
 */
package com.lannevo.wdtx.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.host.GameTest;

import org.junit.Test;

public class PassportProtocolTest extends GameTest {

	/**
	 * Each call builds a new protocol over a new client at the passport URL.
	 */
	private static PassportProtocol passport() throws Exception {
		return new PassportProtocol(new SimpleHttpClient(PassportProtocol.PASSPORT_SERVICE_URL));
	}

	@Test
	public void registerThenLogInAndAWrongPassword() throws Exception {
		assertEquals(0, passport().nomalRegister("player1", "secret", "", ""));
		int userId = UserInfo.userId;
		assertEquals("the name is taken", 1, passport().nomalRegister("player1", "other", "", ""));
		// Session_ID is cleared first, so the not-null check below shows that the login set it,
		// not the registration.
		OLGameProtocol.Session_ID = null;
		assertEquals(0, passport().nomalLogin("player1", "secret", ""));
		assertEquals(userId, UserInfo.userId);
		assertNotEquals(null, OLGameProtocol.Session_ID);
		int answer = passport().nomalLogin("player1", "wrong", "");
		assertNotEquals("a wrong password is refused", 0, answer);
		assertNotEquals("a wrong password is not a locked account", 9, answer);
	}
}
