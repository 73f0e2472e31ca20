package com.lannevo.wdtx.ui.online;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * A second player on another phone: speaks the game's framing to the stand-in over HTTP (register,
 * log in, role, chat, mail, heartbeat), apart from the game's own static session.
 */
class OtherPlayer {
	final String base;
	final String nick;
	int userId;
	String session;

	OtherPlayer(int port, String nick) throws IOException {
		this.base = "http://127.0.0.1:" + port;
		this.nick = nick;
		DataInputStream in = post("/passport/passport.do", out -> {
			out.writeByte(0);
			out.writeByte(0);
			out.writeByte(2);
			for (String s : new String[] { nick + "_acc", "secret", "-1", "-1", "test", "other" })
				out.writeUTF(s);
		});
		if (in.read() != 0)
			throw new IOException("register refused");
		in = post("/passport/passport.do", out -> {
			out.writeByte(1);
			out.writeByte(0);
			out.writeByte(0);
			for (String s : new String[] { nick + "_acc", "secret", "-1", "test", "other" })
				out.writeUTF(s);
		});
		if (in.read() != 0)
			throw new IOException("log in refused");
		userId = in.readInt();
		session = in.readUTF();
		if (game(1, out -> {
			out.writeUTF(nick);
			out.writeUTF("gameing_winHead2.png");
		}).read() != 0)
			throw new IOException("role refused");
	}

	interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	DataInputStream post(String path, Body body) throws IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		body.write(new DataOutputStream(bout));
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setDoOutput(true);
		c.setRequestMethod("POST");
		try (OutputStream o = c.getOutputStream()) {
			DataOutputStream out = new DataOutputStream(o);
			out.writeInt(bout.size());
			out.write(bout.toByteArray());
		}
		DataInputStream in = new DataInputStream(c.getInputStream());
		byte[] reply = new byte[in.readInt()];
		in.readFully(reply);
		in.close();
		return new DataInputStream(new ByteArrayInputStream(reply));
	}

	/** An online-game request: the header, then the body. */
	DataInputStream game(int child, Body body) throws IOException {
		return post("/question/question.do", out -> {
			out.writeByte(7);
			out.writeByte(child);
			out.writeUTF(session);
			out.writeInt(userId);
			body.write(out);
		});
	}

	/** A line on the hall (3) or room (4) channel. */
	void say(String msg, int channel) throws IOException {
		game(2, out -> {
			out.writeByte(1);
			out.writeUTF(msg);
			out.writeByte(channel);
		}).read();
	}

	/** A private line (2) or a mail (5) to a nickname; true when the stand-in took it. */
	boolean send(int sub, String msg, String toNick) throws IOException {
		return game(2, out -> {
			out.writeByte(sub);
			out.writeUTF(msg);
			out.writeUTF(toNick);
		}).read() == 0;
	}

	/** The chat and mail events of one heartbeat, as "sub nick: msg". */
	List<String> heartbeat() throws IOException {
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

	/** What the stand-in tells others of a role: nick, head, sex, birthday, honour, signature, hobby, phone, email, area. */
	List<String> profileOf(int id) throws IOException {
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
}
