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
import java.util.Arrays;
import java.util.List;

public class ChatTest extends GameTest {

	static List<String> lines(String channel) {
		List<String> out = new ArrayList<String>();
		for (ChatMessage m : new ArrayList<ChatMessage>(ChatDialog.chat.get(channel)))
			out.add(m.getType() + " " + m.getSendNickName() + ": " + m.getMessage());
		return out;
	}

	private static ChatDialog chat() {
		return Host.frameDialog(ChatDialog.class);
	}

	/** Types a line and taps send. */
	private void send(String text) {
		host.tap(500, 738);
		host.type("role_input", text);
		host.click("input_sumbit_btn");
		host.tap(990, 738);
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

	@Test
	public void namesAreTappedAndFacesPickedWhereTheyAreDrawn() throws Exception {
		Online.enterHall(host, "chat03");
		OtherPlayer a = new OtherPlayer(host, "路人丁"), b = new OtherPlayer(host, "路人戊");
		// a line too long for the rows left above the newest one
		a.say("长".repeat(230), 3);
		a.say("在吗", 3);
		assertTrue(until(host, () -> lines("3").contains("0 路人丁: 在吗"), 5000));
		host.idle(200);
		host.tap(100, 693);
		assertEquals("路人丁", chat().privateName);

		// eight private lines, the newest a character the chat draws apart, then more public ones
		for (int i = 1; i <= 8; i++)
			assertTrue(b.send(2, i < 8 ? "悄悄话" + i : "纝", "chat03"));
		for (int i = 1; i <= 6; i++)
			a.say("第" + i + "句", 3);
		assertTrue(until(host, () -> lines("3").contains("0 路人丁: 第6句"), 5000));
		// the public list's thumb dragged up a little, then the shorter private list
		host.tap(138, 738);
		host.drag(1175, 678, 1175, 658);
		host.tap(138, 738);
		assertTrue(until(host, () -> ((List<?>) Online.field(chat(), "privateChat")).size() == 8, 4000));
		host.idle(200);
		host.tap(100, 663);
		assertEquals("路人戊", chat().privateName);

		// the right part of the last face of the first row
		host.tap(1075, 738);
		host.tap(1160, 518);
		assertEquals("#<3>#", ChatDialog.editString);
	}

	@Test
	public void aLineQueuedWhileAnotherIsSentGoesOutToo() throws Exception {
		Online.enterHall(host, "chat04");
		OtherPlayer other = new OtherPlayer(host, "路人己");
		// just after the hall fetched its rooms (next in 5 s); the stand-in answers none while held
		Object rooms = Online.field(Host.screen(), "rooms");
		assertTrue(until(host, () -> Online.field(Host.screen(), "rooms") != rooms, 6000));
		synchronized (host.server) {
			send("第一句");
			assertTrue("the first is on its way", until(host, () -> Thread.getAllStackTraces().values().stream()
					.anyMatch(t -> Arrays.stream(t).anyMatch(e -> e.getMethodName().equals("sendMessage"))), 2000));
			send("第二句");
		}
		assertTrue(until(host, () -> ChatDialog.sendMsg.isEmpty(), 3000));
		assertEquals(List.of("3 chat04: 第一句", "3 chat04: 第二句"), other.heartbeat());
	}
}
