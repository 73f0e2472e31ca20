package com.lannevo.wdtx.ui.online;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.dialog.InputDialog;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class ChatTest extends GameTest {

	static List<String> lines(String channel) {
		List<String> out = new ArrayList<String>();
		for (ChatMessage m : new ArrayList<ChatMessage>(ChatDialog.chat.get(channel)))
			out.add(m.getType() + " " + m.getSendNickName() + ": " + m.getMessage());
		return out;
	}

	@Test
	public void aHallLineComesInTheSendersNameStartsAPrivateLineWithAFaceAndAPhrase() throws Exception {
		Online.enterHall(host, "chat01");
		OtherPlayer other = new OtherPlayer(host, "路人甲");
		other.say("大家好", 3);
		assertTrue(until(host, () -> lines("3").contains("0 路人甲: 大家好"), 5000));

		// the newest line is the bottom one, once drawn; its name starts a private line to that player
		host.idle(200);
		host.tap(100, 693);
		host.tap(500, 738);
		assertTrue(Host.dialog() instanceof InputDialog);
		host.type("role_input", "你好");
		host.click("input_sumbit_btn");
		host.tap(1075, 738);
		host.tap(979, 518);
		assertEquals("你好#<1>#", ChatDialog.editString);
		host.tap(990, 738);
		assertTrue(until(host, () -> ChatDialog.sendMsg.isEmpty(), 3000));
		assertEquals(List.of("2 chat01: 你好#<1>#"), other.heartbeat());

		// a ready phrase, sent on the hall channel after switching back to public
		host.tap(138, 738);
		host.tap(1145, 738);
		host.tap(800, 300);
		assertEquals("太慢了,我等到花儿都谢了!", ChatDialog.editString);
		host.tap(990, 738);
		assertTrue(until(host, () -> ChatDialog.sendMsg.isEmpty(), 3000));
		assertEquals(List.of("3 chat01: 太慢了,我等到花儿都谢了!"), other.heartbeat());
		assertTrue(lines("3").contains("1 chat01: 你好#<1>#"));
		assertEquals(RoleInfo.userId, ChatDialog.chat.get("3").get(lines("3").size() - 1).getSendUserId());
	}

	@Test
	public void aPrivateLineIsReadOnceAndTheHallKeepsItsLinesWhenItOpensAgain() throws Exception {
		Online.enterHall(host, "chat02");
		OtherPlayer other = new OtherPlayer(host, "路人乙");
		assertTrue(other.send(2, "悄悄话", "chat02"));
		other.say("之后一句", 3);
		assertTrue(until(host, () -> lines("3").contains("0 路人乙: 之后一句"), 5000));
		List<String> hall = lines("3");
		assertEquals("1 路人乙: 悄悄话", hall.get(hall.size() - 2));
		assertTrue("the private line is listed for the room too", lines("4").contains("1 路人乙: 悄悄话"));

		// to a room and back: the new hall's chat shows what the hall had received
		host.tap(1010, 218);
		assertTrue(until(host, () -> Host.screen() instanceof RoomUI, 3000));
		host.tap(150, 420);
		assertTrue(until(host, () -> Host.screen() instanceof HallUI, 3000));
		assertTrue(lines("3").containsAll(hall));
	}
}
