package com.lannevo.wdtx.ui.online;

import com.lannevo.wdtx.host.Host;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Another player on the stand-in, for the tests: it speaks the wire format itself, since the game's
 * protocol classes keep their one player in static fields.
 */
public final class OtherPlayer {
	private final String server;
	public final int userId;
	private final String session;

	/** Registers, logs in and makes its role with the nickname name. */
	public OtherPlayer(Host host, String name) throws IOException {
		server = "http://127.0.0.1:" + host.server.getPort();
		call("/passport/passport.do", out -> {
			out.write(new byte[] { 0, 0, 2 });
			for (String s : new String[] { name, "secret9", "-1", "-1", "test", "test" })
				out.writeUTF(s);
		});
		DataInputStream in = call("/passport/passport.do", out -> {
			out.write(new byte[] { 1, 0, 0 });
			for (String s : new String[] { name, "secret9", "-1", "test", "test" })
				out.writeUTF(s);
		});
		in.read();
		userId = in.readInt();
		session = in.readUTF();
		game(1, out -> {
			out.writeUTF(name);
			out.writeUTF("gameing_winHead3.png");
		});
	}

	public int createRoom(int region) throws IOException {
		return game(3, out -> {
			out.writeByte(1);
			out.writeInt(region);
			out.writeInt(2);
		}).readInt();
	}

	/** Says whether it got in. */
	public boolean join(int region, int roomId) throws IOException {
		return game(3, out -> {
			out.writeByte(3);
			out.writeInt(region);
			out.writeInt(roomId);
		}).read() == 0;
	}

	/** The rooms of a page of the hall: {id, status, owner, volume, count}. */
	public List<int[]> rooms(int region, int page) throws IOException {
		DataInputStream in = game(3, out -> {
			out.writeByte(0);
			out.writeInt(region);
			out.writeInt(page);
		});
		List<int[]> rooms = new ArrayList<int[]>();
		for (int id; (id = in.readInt()) > 0;)
			rooms.add(new int[] { id, in.read(), in.readInt(), in.readInt(), in.readInt() });
		return rooms;
	}

	/** Its room's {status, number of players}, or null when it is not in that room. */
	public int[] room(int region, int roomId) throws IOException {
		DataInputStream in = room(0, region, roomId);
		if (in.read() != 0)
			return null;
		in.readInt();
		int status = in.read();
		in.readInt();
		in.readInt();
		return new int[] { status, in.readInt() };
	}

	public void start(int region, int roomId) throws IOException {
		room(4, region, roomId);
	}

	public void kick(int region, int roomId, int userId) throws IOException {
		game(4, out -> {
			out.writeByte(5);
			out.writeInt(region);
			out.writeInt(roomId);
			out.writeInt(userId);
			out.writeByte(0);
		});
	}

	/** A line on the hall (3) or room (4) channel. */
	public void say(String msg, int channel) throws IOException {
		game(2, out -> {
			out.writeByte(1);
			out.writeUTF(msg);
			out.writeByte(channel);
		});
	}

	/** A private line (2) or a mail (5) to a nickname; says whether the stand-in took it. */
	public boolean send(int sub, String msg, String toNick) throws IOException {
		return game(2, out -> {
			out.writeByte(sub);
			out.writeUTF(msg);
			out.writeUTF(toNick);
		}).read() == 0;
	}

	/** The chat and mail lines of one heartbeat, as "sub nick: msg" (what follows another event is not read). */
	public List<String> heartbeat() throws IOException {
		DataInputStream in = game(0, out -> {
		});
		List<String> lines = new ArrayList<String>();
		for (int n = in.readInt(); n > 0; n--) {
			int category = in.read(), sub = in.read();
			if (category != 2 || sub < 2)
				break;
			in.readInt();
			String from = in.readUTF(), msg = in.readUTF();
			in.readLong();
			lines.add(sub + " " + from + ": " + msg);
		}
		return lines;
	}

	/** A role as others see it: nick, head, sex, birthday, honour, signature, hobby, phone, email, area. */
	public List<String> profileOf(int id) throws IOException {
		DataInputStream in = game(6, out -> out.writeInt(id));
		List<String> f = new ArrayList<String>();
		if (in.read() != 0)
			return f;
		f.add(in.readUTF());
		f.add(in.readUTF());
		f.add("" + in.read());
		for (int i = 0; i < 6; i++)
			f.add(in.readUTF());
		for (int i = 0; i < 5; i++)
			in.readInt();
		f.add(in.readUTF());
		return f;
	}

	private DataInputStream room(int sub, int region, int roomId) throws IOException {
		return game(4, out -> {
			out.writeByte(sub);
			out.writeInt(region);
			out.writeInt(roomId);
		});
	}

	interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	private DataInputStream game(int child, Body body) throws IOException {
		return call("/question/question.do", out -> {
			out.writeByte(7);
			out.writeByte(child);
			out.writeUTF(session == null ? "" : session);
			out.writeInt(userId);
			body.write(out);
		});
	}

	private DataInputStream call(String path, Body body) throws IOException {
		ByteArrayOutputStream payload = new ByteArrayOutputStream();
		body.write(new DataOutputStream(payload));
		HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (DataOutputStream out = new DataOutputStream(c.getOutputStream())) {
			out.writeInt(payload.size());
			payload.writeTo(out);
		}
		try (DataInputStream in = new DataInputStream(c.getInputStream())) {
			byte[] reply = new byte[in.readInt()];
			in.readFully(reply);
			return new DataInputStream(new ByteArrayInputStream(reply));
		}
	}
}
