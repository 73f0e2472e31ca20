/*
 * Stand-in for the game's passport, pay, question and online-game servers, which cannot be had here.
 * This part is the online game (question endpoint, first byte 7): roles, rooms by region (a region with
 * no open room gets one an AI waits in), fights with an AI rival for a player left alone, props, gold,
 * rank, daily tasks, chat, mail and the heartbeat queue of events each player reads.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Game {
	static final int HEART = 0, INITROLE = 1, SMS = 2, HALL = 3, ROOM = 4, BUY = 5, RIVALINFO = 6, TASK = 7, UTIL = 99;
	static final int FIGHT_QUESTIONS = 5, QUESTION_MS = 10000, ONLINE_MINUTES = 30;
	/** RoomUI gives an owner whose room is all ready 10 s to start, "否则将被系统自动踢出", counting from its next poll. */
	static final int OWNER_START_MS = 12000;
	static final String[] AI_NAMES = { "倒转流年", "未知等待", "醉生梦死", "低吟浅唱", "雨后的温暖", "轻狂书生" };

	static final class Role {
		int userId, sex = 1, gold = 100, score, qwcz = 3, memo = 3, win, lose, flee;
		String nick, head = "gameing_winHead1.png", birthday = "", honour = "新兵", idiograph = "", hobby = "",
				phone = "", email = "", area = "";
		long loginAt;
		String signDay = "", wonDay = "", winAcceptDay = "", onlineDay = "";
	}

	static final class Member {
		int userId, type, status, right, wrong, score;
		Set<Integer> answered = new HashSet<Integer>();
		long[] aiAt;
		boolean[] aiRight;
	}

	static final class Room {
		int id, region, owner, volume;
		boolean fighting;
		long aloneSince, startAt, readySince;
		List<Member> members = new ArrayList<Member>();
		List<String[]> questions;
	}

	private final StandInServer server;
	private final Map<Integer, Role> roles = new HashMap<Integer, Role>();
	private final Map<Integer, Room> rooms = new TreeMap<Integer, Room>();
	private final Map<Integer, List<byte[]>> queues = new HashMap<Integer, List<byte[]>>();
	private int nextRoomId = 1;

	Game(StandInServer server) {
		this.server = server;
	}

	/** One heartbeat event: category, sub, then the fields as the client reads them. */
	static byte[] event(int category, int sub, Object... fields) {
		try {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			out.writeByte(category);
			out.writeByte(sub);
			for (Object f : fields) {
				if (f instanceof String)
					out.writeUTF((String) f);
				else if (f instanceof Long)
					out.writeLong((Long) f);
				else if (f instanceof Byte)
					out.writeByte((Byte) f);
				else
					out.writeInt((Integer) f);
			}
			return bout.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	void push(int userId, byte[] event) {
		queues.computeIfAbsent(userId, k -> new ArrayList<byte[]>()).add(event);
	}

	void wonToday(int userId) {
		Role r = roles.get(userId);
		if (r != null)
			r.wonDay = today();
	}

	void addOnlineTime(int userId, int minutes) {
		Role r = roles.get(userId);
		if (r != null)
			r.loginAt -= minutes * 60000L;
	}

	void credit(int userId, int gold) {
		Role r = roles.get(userId);
		if (r != null)
			r.gold += gold;
	}

	/** A wheel prize as the client adds it to the role: gold (1-3), qwcz (4), memo (5), both (8, 9). */
	void prize(int userId, int id) {
		Role r = roles.get(userId);
		if (r == null)
			return;
		r.gold += id == 1 ? 5 : id == 2 ? 10 : id == 3 ? 50 : 0;
		int n = id == 8 ? 3 : id == 9 ? 10 : 0;
		r.qwcz += id == 4 ? 3 : n;
		r.memo += id == 5 ? 3 : n;
	}

	void award(int userId, int gold, String honour, String msg, int ms) {
		Role r = roles.get(userId);
		if (r != null) {
			r.gold += gold;
			r.honour = honour;
		}
		push(userId, event(UTIL, 1, gold, honour, msg, ms));
	}

	private static String today() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	private Role byNick(String nick) {
		for (Role r : roles.values())
			if (nick.equals(r.nick))
				return r;
		return null;
	}

	private Room roomOf(int userId) {
		for (Room r : rooms.values())
			if (member(r, userId, 0) != null)
				return r;
		return null;
	}

	private static Member member(Room r, int userId, int type) {
		for (Member m : r.members)
			if (m.userId == userId && (m.type == 0) == (type == 0))
				return m;
		return null;
	}

	private static int status(Room r) {
		if (r.fighting)
			return 2;
		if (r.members.size() < 2)
			return 0;
		for (Member m : r.members)
			if (m.userId != r.owner && m.status != 1)
				return 0;
		return 1;
	}

	void handle(DataInputStream in, DataOutputStream out) throws IOException {
		int child = in.readUnsignedByte();
		String sid = in.readUTF();
		int userId = in.readInt();
		if (!sid.equals(server.sessions.get(userId))) {
			// a stale session: the heartbeat sends the player off line, other requests get an empty frame
			if (child == HEART) {
				out.writeInt(1);
				out.write(event(UTIL, 0, "登录已失效，请重新登录！"));
			}
			return;
		}
		tick();
		if (child == INITROLE) {
			initRole(userId, in.readUTF().trim(), in.readUTF().trim(), out);
			return;
		}
		Role me = roles.get(userId);
		if (me == null)
			return;
		switch (child) {
		case HEART: {
			List<byte[]> events = queues.remove(userId);
			out.writeInt(events == null ? 0 : events.size());
			if (events != null)
				for (byte[] e : events)
					out.write(e);
			break;
		}
		case RIVALINFO: {
			int id = in.readInt();
			Role rival = id < 0 ? ai(id) : roles.get(id);
			if (rival == null) {
				out.writeByte(1);
			} else {
				out.writeByte(0);
				writeRole(out, rival, false);
			}
			break;
		}
		case HALL:
			hall(me, in, out);
			break;
		case ROOM:
			room(me, in, out);
			break;
		case BUY:
			if (in.readUnsignedByte() == 0) {
				int propId = in.readInt(), count = in.readInt();
				int price = propId == 1 ? 6 : propId == 2 || propId == 3 ? 8 : 0;
				if (price == 0 || count <= 0) {
					out.writeByte(2);
				} else if (me.gold < price * count) {
					out.writeByte(1);
				} else {
					me.gold -= price * count;
					if (propId == 1)
						me.qwcz += count;
					else
						me.memo += count;
					out.writeByte(0);
				}
			} else {
				in.readUnsignedByte();
				in.readUTF();
				in.readUTF();
				out.writeByte(server.charge(userId, in.readInt()));
			}
			break;
		case UTIL:
			util(me, in, out);
			break;
		case TASK:
			task(me, in.readUnsignedByte(), out);
			break;
		case SMS:
			sms(me, in, out);
			break;
		}
	}

	private void initRole(int userId, String nick, String head, DataOutputStream out) throws IOException {
		Role r = roles.get(userId);
		if (!nick.isEmpty() && (r == null || !nick.equals(r.nick))) {
			if (StandInServer.forbidden(nick)) {
				out.writeByte(1);
				return;
			}
			if (byNick(nick) != null) {
				out.writeByte(2);
				return;
			}
		}
		if (r == null) {
			if (nick.isEmpty()) {
				out.writeByte(2);
				return;
			}
			r = new Role();
			r.userId = userId;
			StandInServer.Account a = server.account(userId);
			if (a != null) {
				r.phone = a.phone;
				r.email = a.email;
			}
			roles.put(userId, r);
		}
		if (!nick.isEmpty())
			r.nick = nick;
		if (!head.isEmpty())
			r.head = head;
		r.loginAt = System.currentTimeMillis();
		out.writeByte(0);
		writeRole(out, r, true);
	}

	private static void writeRole(DataOutputStream out, Role r, boolean props) throws IOException {
		out.writeUTF(r.nick);
		out.writeUTF(r.head);
		out.writeByte(r.sex);
		out.writeUTF(r.birthday);
		out.writeUTF(r.honour);
		out.writeUTF(r.idiograph);
		out.writeUTF(r.hobby);
		out.writeUTF(r.phone);
		out.writeUTF(r.email);
		out.writeInt(r.gold);
		out.writeInt(r.score);
		if (props) {
			out.writeInt(r.qwcz);
			out.writeInt(r.memo);
		}
		out.writeInt(r.win);
		out.writeInt(r.lose);
		out.writeInt(r.flee);
		out.writeUTF(r.area);
	}

	/** The made-up profile of the AI rival of room -id. */
	private static Role ai(int id) {
		Role r = new Role();
		r.userId = id;
		r.nick = AI_NAMES[-id % AI_NAMES.length];
		r.head = "gameing_winHead" + (-id % 4) + ".png";
		r.honour = "骁勇善战";
		r.birthday = (1980 + -id % 20) + "-0" + (1 + -id % 9) + "-15";
		r.score = 1000 + 37 * -id % 500;
		r.win = 100 + -id % 50;
		r.lose = 60 + -id % 30;
		return r;
	}

	private void hall(Role me, DataInputStream in, DataOutputStream out) throws IOException {
		int sub = in.readUnsignedByte(), region = in.readInt();
		if (sub == 0) {
			// pages of 18 rooms (what the hall shows), numbered from 1; the answer says which page it is
			int pid = in.readInt();
			List<Room> list = new ArrayList<Room>();
			boolean open = false;
			for (Room r : rooms.values())
				if (r.region == region) {
					list.add(r);
					open |= !r.fighting && r.members.size() < r.volume;
				}
			if (!open)
				list.add(host(region));
			int page = Math.max(1, Math.min(pid, (list.size() + 17) / 18));
			for (int i = (page - 1) * 18; i < Math.min(list.size(), page * 18); i++) {
				Room r = list.get(i);
				out.writeInt(r.id);
				out.writeByte(status(r));
				out.writeInt(r.owner);
				out.writeInt(r.volume);
				out.writeInt(r.members.size());
			}
			out.writeInt(0);
			out.writeInt(page);
			return;
		}
		Room room = null;
		if (sub == 1) {
			room = create(me, region, Math.max(2, in.readInt()));
		} else if (sub == 2) {
			for (Room r : rooms.values())
				if (r.region == region && !r.fighting && r.members.size() < r.volume && member(r, me.userId, 0) == null) {
					room = r;
					break;
				}
			if (room == null)
				room = create(me, region, 2);
			else
				join(me, room);
		} else if (sub == 3) {
			room = rooms.get(in.readInt());
			if (room != null && member(room, me.userId, 0) == null) {
				if (room.fighting || room.members.size() >= room.volume)
					room = null;
				else
					join(me, room);
			}
			out.writeByte(room == null ? 1 : 0);
			if (room == null)
				return;
		}
		if (room != null)
			writeRoom(out, room);
	}

	/** A room whose owner is an AI, waiting for someone to join; it starts when the guest is ready. */
	private Room host(int region) {
		Room r = new Room();
		r.id = nextRoomId++;
		r.region = region;
		r.volume = 2;
		Member ai = new Member();
		ai.userId = r.owner = -r.id;
		ai.type = 1;
		ai.status = 1;
		r.members.add(ai);
		rooms.put(r.id, r);
		return r;
	}

	private Room create(Role me, int region, int volume) {
		leave(me.userId, true);
		Room r = new Room();
		r.id = nextRoomId++;
		r.region = region;
		r.volume = volume;
		rooms.put(r.id, r);
		join(me, r);
		return r;
	}

	private void join(Role me, Room r) {
		leave(me.userId, true);
		Member m = new Member();
		m.userId = me.userId;
		r.members.add(m);
		if (r.members.size() == 1)
			r.owner = me.userId;
		r.aloneSince = System.currentTimeMillis();
	}

	/** Takes a player out of the room it is in; leaving a fight counts as fleeing. */
	void leave(int userId, boolean flee) {
		Room r = roomOf(userId);
		if (r == null)
			return;
		r.members.remove(member(r, userId, 0));
		if (flee && r.fighting)
			roles.get(userId).flee++;
		Member human = null;
		for (Member m : r.members)
			if (m.type == 0 && human == null)
				human = m;
		if (human == null) {
			if (r.owner >= 0)
				rooms.remove(r.id);
			return;
		}
		if (r.owner == userId)
			r.owner = human.userId;
		r.aloneSince = System.currentTimeMillis();
	}

	private static void writeRoom(DataOutputStream out, Room r) throws IOException {
		out.writeInt(r.id);
		out.writeByte(status(r));
		out.writeInt(r.owner);
		out.writeInt(r.volume);
		out.writeInt(r.members.size());
		for (Member m : r.members) {
			out.writeInt(m.userId);
			out.writeByte(m.type);
			out.writeByte(m.status);
			out.writeInt(m.right);
			out.writeInt(m.wrong);
			out.writeInt(m.score);
		}
	}

	private void room(Role me, DataInputStream in, DataOutputStream out) throws IOException {
		int sub = in.readUnsignedByte();
		in.readInt();
		Room r = rooms.get(in.readInt());
		Member m = r == null ? null : member(r, me.userId, 0);
		if (sub == 0) {
			out.writeByte(m == null ? 1 : 0);
			if (m != null)
				writeRoom(out, r);
			return;
		}
		if (m == null) {
			if (sub == 6)
				out.writeInt(0);
			return;
		}
		switch (sub) {
		case 2:
			leave(me.userId, true);
			break;
		case 3:
			if (me.userId != r.owner)
				m.status = 1;
			break;
		case 4:
			if (me.userId == r.owner && status(r) == 1)
				startFight(r);
			break;
		case 5: {
			Member target = member(r, in.readInt(), in.readUnsignedByte());
			if (me.userId == r.owner && !r.fighting && target != null && target != m) {
				if (target.type == 0) {
					leave(target.userId, false);
					push(target.userId, event(ROOM, 5, "您被房主请出了房间！"));
				} else {
					r.members.remove(target);
					r.aloneSince = System.currentTimeMillis();
				}
			}
			break;
		}
		case 6:
			if (r.questions == null)
				r.questions = Questions.draw(server.random, FIGHT_QUESTIONS);
			out.writeInt(r.questions.size());
			for (String[] q : r.questions) {
				Questions.write(out, q);
				out.writeInt(0);
			}
			break;
		case 7: {
			int index = in.readInt();
			String letter = in.readUTF();
			long ms = in.readLong();
			if (r.fighting && index >= 0 && index < r.questions.size() && !m.answered.contains(index)) {
				record(m, index, letter.trim().equalsIgnoreCase(r.questions.get(index)[7]), ms);
				tick();
			}
			break;
		}
		case 8: {
			int propId = in.readInt();
			if (propId == 1 && me.qwcz > 0)
				me.qwcz--;
			else if (propId == 2 && me.memo > 0)
				me.memo--;
			break;
		}
		}
	}

	private void startFight(Room r) {
		r.fighting = true;
		r.startAt = System.currentTimeMillis();
		if (r.questions == null)
			r.questions = Questions.draw(server.random, FIGHT_QUESTIONS);
		int n = r.questions.size();
		for (Member m : r.members) {
			m.right = m.wrong = m.score = 0;
			m.answered.clear();
			if (m.type != 0) {
				// the AI answers each question 2-8 s after it comes up, right seven times in ten
				m.aiAt = new long[n];
				m.aiRight = new boolean[n];
				for (int i = 0; i < n; i++) {
					m.aiAt[i] = r.startAt + (long) i * QUESTION_MS + 2000 + server.random.nextInt(6000);
					m.aiRight[i] = server.random.nextInt(10) < 7;
				}
			}
		}
	}

	private static void record(Member m, int index, boolean right, long ms) {
		m.answered.add(index);
		if (!right) {
			m.wrong++;
			return;
		}
		m.right++;
		m.score += ms < 6000 ? 10 : ms < 7000 ? 9 : ms < 8000 ? 8 : ms < 9000 ? 7 : ms < 10000 ? 6 : 5;
	}

	private static void aiAnswers(Room r, long now) {
		for (Member m : r.members)
			if (m.type != 0)
				for (int i = 0; i < m.aiAt.length; i++)
					if (!m.answered.contains(i) && m.aiAt[i] <= now)
						record(m, i, m.aiRight[i], m.aiAt[i] - r.startAt - (long) i * QUESTION_MS);
	}

	/**
	 * Lets the AI join lone players, start its own rooms and answer, puts out an owner who does not start
	 * a room that is all ready, and ends the fights that are over.
	 */
	private void tick() {
		long now = System.currentTimeMillis();
		for (Room r : new ArrayList<Room>(rooms.values())) {
			if (r.fighting || status(r) != 1)
				r.readySince = 0;
			if (r.fighting) {
				aiAnswers(r, now);
				int n = r.questions.size();
				// the client runs its own 10 s clock per question, begun up to a room poll later than ours
				boolean done = r.members.size() < 2 || now > r.startAt + (long) n * QUESTION_MS + 10000;
				if (!done) {
					done = true;
					for (Member m : r.members)
						if (m.type == 0 && !m.answered.contains(n - 1))
							done = false;
				}
				if (done)
					finish(r);
			} else if (r.owner < 0 && status(r) == 1) {
				startFight(r);
			} else if (status(r) == 1) {
				// all ready and the owner does not start: the system puts the owner out
				if (r.readySince == 0) {
					r.readySince = now;
				} else if (now - r.readySince > OWNER_START_MS) {
					int owner = r.owner;
					leave(owner, false);
					push(owner, event(ROOM, 5, "您长时间未开始游戏，被系统请出了房间！"));
				}
			} else if (r.owner >= 0 && r.members.size() == 1 && now - r.aloneSince >= server.aiJoinDelayMs) {
				Member ai = new Member();
				ai.userId = -r.id;
				ai.type = 1;
				ai.status = 1;
				r.members.add(ai);
			}
		}
	}

	private void finish(Room r) {
		aiAnswers(r, Long.MAX_VALUE);
		int best = Integer.MIN_VALUE, atBest = 0;
		for (Member m : r.members) {
			if (m.score > best) {
				best = m.score;
				atBest = 0;
			}
			if (m.score == best)
				atBest++;
		}
		// the room says "waiting" again before anyone hears the fight is over
		r.fighting = false;
		r.questions = null;
		r.aloneSince = System.currentTimeMillis();
		for (Member m : r.members)
			m.status = m.type == 0 ? 0 : 1;
		for (Member m : r.members) {
			if (m.type != 0)
				continue;
			boolean won = m.score == best && atBest == 1;
			Role role = roles.get(m.userId);
			role.score += m.score;
			if (won) {
				role.win++;
				role.wonDay = today();
			} else {
				role.lose++;
			}
			push(m.userId, event(ROOM, 1, (byte) (won ? 0 : 1), m.score));
		}
	}

	private void util(Role me, DataInputStream in, DataOutputStream out) throws IOException {
		int sub = in.readUnsignedByte();
		if (sub == 2) {
			me.head = in.readUTF();
			me.idiograph = in.readUTF();
			me.sex = in.readUnsignedByte();
			me.birthday = in.readUTF();
			me.hobby = in.readUTF();
			me.phone = in.readUTF();
			me.email = in.readUTF();
			me.area = in.readUTF();
		} else if (sub == 3) {
			List<Role> list = new ArrayList<Role>(roles.values());
			list.sort((a, b) -> a.score != b.score ? b.score - a.score : a.userId - b.userId);
			int n = Math.min(list.size(), 20);
			// entry 0 is the player's own place; callers drop it
			out.writeInt(n + 1);
			writeRank(out, me, list.indexOf(me) + 1);
			for (int i = 0; i < n; i++)
				writeRank(out, list.get(i), i + 1);
		}
	}

	private static void writeRank(DataOutputStream out, Role r, int rank) throws IOException {
		out.writeUTF(r.nick);
		out.writeInt(rank);
		out.writeInt(r.score);
		out.writeUTF(r.area);
		out.writeInt(r.win + r.lose == 0 ? 0 : r.win * 100 / (r.win + r.lose));
	}

	/**
	 * Daily tasks: 0 info, 1 sign in, 2 the day's win, 3 time online (ONLINE_MINUTES since the log in);
	 * each pays once a day. Info: signed in, the win (0 none, 1 won, 2 paid), the minutes online or -1
	 * once paid.
	 */
	private void task(Role me, int sub, DataOutputStream out) throws IOException {
		String today = today();
		int minutes = (int) ((System.currentTimeMillis() - me.loginAt) / 60000);
		if (sub == 0) {
			out.writeByte(today.equals(me.signDay) ? 1 : 0);
			out.writeByte(today.equals(me.winAcceptDay) ? 2 : today.equals(me.wonDay) ? 1 : 0);
			out.writeInt(today.equals(me.onlineDay) ? -1 : minutes);
		} else if (sub == 1 && !today.equals(me.signDay)) {
			me.signDay = today;
			award(me.userId, 10, me.honour, "签到成功，奖励10金币！", 3000);
		} else if (sub == 2 && today.equals(me.wonDay) && !today.equals(me.winAcceptDay)) {
			me.winAcceptDay = today;
			award(me.userId, 20, me.honour, "今日胜利任务完成，奖励20金币！", 3000);
		} else if (sub == 3 && !today.equals(me.onlineDay) && minutes >= ONLINE_MINUTES) {
			me.onlineDay = today;
			award(me.userId, 10, me.honour, "在线任务完成，奖励10金币！", 3000);
		}
	}

	private void sms(Role me, DataInputStream in, DataOutputStream out) throws IOException {
		int sub = in.readUnsignedByte();
		String msg = in.readUTF();
		Long time = System.currentTimeMillis();
		if (sub == 1) {
			int channel = in.readUnsignedByte();
			Room room = roomOf(me.userId);
			if (channel == 4 && room == null) {
				out.writeByte(1);
				return;
			}
			byte[] e = event(SMS, channel, me.userId, me.nick, msg, time);
			if (channel == 4) {
				for (Member m : room.members)
					if (m.type == 0 && m.userId != me.userId)
						push(m.userId, e);
			} else {
				// the hall: everyone logged in and in no room
				for (Role r : roles.values())
					if (r != me && server.sessions.containsKey(r.userId) && roomOf(r.userId) == null)
						push(r.userId, e);
			}
			out.writeByte(0);
			return;
		}
		Role to = byNick(in.readUTF());
		if (to == null) {
			out.writeByte(1);
			return;
		}
		push(to.userId, event(SMS, sub, me.userId, me.nick, msg, time));
		out.writeByte(0);
	}
}
