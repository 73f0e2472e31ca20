/*
 * Stand-in for the game's passport, pay, question and online-game servers, which cannot be had here.
 * It speaks the client's framing (int32 length + payload; Encry's zero-key XOR leaves the payload as
 * written by DataOutputStream) on the three paths the client names, and answers from what it was sent.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {
	/** Billing switch: pay answers a rejected card (17) unless a test sets this. */
	public static volatile boolean paid;

	/** What it was asked, for tests: the path's service word and the payload's first byte, e.g. "question 6". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	/** Accounts that answer "locked" (9) at log in; only a test's own call adds one. */
	public final Set<String> locked = Collections.synchronizedSet(new HashSet<String>());

	/** How long a player waits alone in a room before an AI rival joins. */
	public volatile long aiJoinDelayMs = 3000;

	private static final String[] FORBIDDEN = { "管理员", "客服", "系统", "admin" };

	static final class Account {
		int userId;
		String password, phone, email;
	}

	private HttpServer http;
	private ExecutorService pool;
	final Game game = new Game(this);
	/** Its dice (AI, fights, the wheel); a test may seed it. */
	public final Random random = new Random();
	private final Map<String, Account> accounts = new HashMap<String, Account>();
	private final Map<String, Account> otherAccounts = new HashMap<String, Account>();
	/** userId -> the session id of its latest log in */
	final Map<Integer, String> sessions = new HashMap<Integer, String>();
	private int nextUserId = 10001;
	/** single-player rank: nick -> best score sent */
	private final Map<String, Integer> scores = new HashMap<String, Integer>();
	/** userId -> the prize ids of the wheel it was last given */
	private final Map<Integer, int[]> prizes = new HashMap<Integer, int[]>();

	public static StandInServer start(int port) throws IOException {
		final StandInServer s = new StandInServer();
		s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "standin");
			t.setDaemon(true);
			return t;
		});
		s.http.setExecutor(s.pool);
		s.http.createContext("/passport/passport.do", ex -> s.serve(ex, 0));
		s.http.createContext("/game_pay/pay.do", ex -> s.serve(ex, 1));
		s.http.createContext("/question/question.do", ex -> s.serve(ex, 2));
		// the dispatcher thread takes its daemon flag from the thread that starts it
		Thread starter = new Thread(s.http::start);
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return s;
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws Exception {
		StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println(s.getPort());
		Thread.currentThread().join();
	}

	public synchronized void pushBanner(int userId, String text, int ms) {
		game.push(userId, Game.event(2, 0, text, ms));
	}

	public synchronized void pushOffline(int userId, String msg) {
		game.push(userId, Game.event(99, 0, msg));
	}

	public synchronized void pushAward(int userId, int gold, String honour, String msg, int ms) {
		game.award(userId, gold, honour, msg, ms);
	}

	/** Counts a fight won today (the win task) without playing it. */
	public synchronized void wonToday(int userId) {
		game.wonToday(userId);
	}

	/** Counts the role as logged in that many minutes earlier (the online-time task). */
	public synchronized void addOnlineTime(int userId, int minutes) {
		game.addOnlineTime(userId, minutes);
	}

	public synchronized void pushKicked(int userId, String msg) {
		game.leave(userId, false);
		game.push(userId, Game.event(4, 5, msg));
	}

	private void serve(HttpExchange ex, int service) throws IOException {
		byte[] reply;
		try {
			DataInputStream body = new DataInputStream(ex.getRequestBody());
			byte[] payload = new byte[body.readInt()];
			body.readFully(payload);
			requests.add((service == 0 ? "passport " : service == 1 ? "pay " : "question ") + (payload.length > 0 ? payload[0] & 0xff : -1));
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(payload));
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bout);
			synchronized (this) {
				if (service == 0)
					passport(in, out);
				else if (service == 1)
					pay(in, out);
				else
					question(in, out);
			}
			reply = bout.toByteArray();
		} catch (Exception e) {
			// a request that cannot be read gets an empty frame
			reply = new byte[0];
		}
		ex.sendResponseHeaders(200, reply.length + 4);
		DataOutputStream out = new DataOutputStream(ex.getResponseBody());
		out.writeInt(reply.length);
		out.write(reply);
		out.close();
	}

	static boolean forbidden(String name) {
		for (String word : FORBIDDEN)
			if (name.toLowerCase().contains(word))
				return true;
		return false;
	}

	Account account(int userId) {
		for (Account a : accounts.values())
			if (a.userId == userId)
				return a;
		for (Account a : otherAccounts.values())
			if (a.userId == userId)
				return a;
		return null;
	}

	private Account newAccount(String password, String phone, String email) {
		Account a = new Account();
		a.userId = nextUserId++;
		a.password = password;
		a.phone = "-1".equals(phone) ? "" : phone;
		a.email = "-1".equals(email) ? "" : email;
		return a;
	}

	private String newSession(int userId) {
		String sid = UUID.randomUUID().toString();
		sessions.put(userId, sid);
		return sid;
	}

	/** protocol 0 register / 1 log in, game id, kind */
	private void passport(DataInputStream in, DataOutputStream out) throws IOException {
		int protocol = in.readUnsignedByte();
		in.readUnsignedByte();
		int kind = in.readUnsignedByte();
		if (protocol == 0 && kind == 2) {
			String name = in.readUTF(), password = in.readUTF(), phone = in.readUTF(), email = in.readUTF();
			if (accounts.containsKey(name)) {
				out.writeByte(1);
			} else if (forbidden(name)) {
				out.writeByte(3);
			} else {
				Account a = newAccount(password, phone, email);
				accounts.put(name, a);
				out.writeByte(0);
				out.writeInt(a.userId);
			}
		} else if (protocol == 1 && kind == 0) {
			String name = in.readUTF(), password = in.readUTF();
			Account a = accounts.get(name);
			if (a == null || !a.password.equals(password)) {
				out.writeByte(1);
			} else if (locked.contains(name)) {
				out.writeByte(9);
			} else {
				out.writeByte(0);
				out.writeInt(a.userId);
				out.writeUTF(newSession(a.userId));
			}
		} else if (protocol == 1 && kind == 1) {
			String key = in.readUnsignedByte() + ":" + in.readUTF();
			String phone = in.readUTF();
			Account a = otherAccounts.get(key);
			out.writeByte(a == null ? 4 : 0);
			if (a == null)
				otherAccounts.put(key, a = newAccount(null, phone, "-1"));
			out.writeInt(a.userId);
			out.writeUTF(newSession(a.userId));
		}
		// fast and third-party register have no caller: their answer stays empty
	}

	/** byte 1, byte game id, byte card type, int userId, UTF serial, UTF password, int money */
	private void pay(DataInputStream in, DataOutputStream out) throws IOException {
		in.readUnsignedByte();
		in.readUnsignedByte();
		in.readUnsignedByte();
		int userId = in.readInt();
		in.readUTF();
		in.readUTF();
		out.writeByte(charge(userId, in.readInt()));
	}

	/** The pay code for a card of that amount; when paid, the role's gold goes up as the client counts it. */
	int charge(int userId, int money) {
		if (!paid)
			return 17;
		int gold;
		switch (money) {
		case 10: gold = 100; break;
		case 20: gold = 300; break;
		case 30: gold = 600; break;
		case 50: gold = 1500; break;
		case 100: gold = 3500; break;
		case 500: gold = 20000; break;
		default: return 19;
		}
		game.credit(userId, gold);
		return 0;
	}

	private void question(DataInputStream in, DataOutputStream out) throws IOException {
		switch (in.readUnsignedByte()) {
		case 7:
			game.handle(in, out);
			break;
		case 3: {
			int type = in.readInt(), level = in.readInt(), from = Math.max(0, in.readInt()), count = in.readInt();
			List<String[]> list = Questions.of(type, level);
			int end = Math.min(list.size(), from + Math.max(0, count));
			out.writeInt(Math.max(0, end - from));
			for (int i = from; i < end; i++)
				Questions.write(out, list.get(i));
			break;
		}
		case 6:
			// this is the newest version: no update
			out.writeInt(0);
			break;
		case 8: {
			String nick = in.readUTF();
			scores.merge(nick, in.readInt(), Math::max);
			List<String> names = new ArrayList<String>(scores.keySet());
			names.sort((a, b) -> scores.get(b) - scores.get(a) != 0 ? scores.get(b) - scores.get(a) : a.compareTo(b));
			int n = Math.min(names.size(), 20);
			// entry 0 is the sender's own place; callers drop it
			out.writeInt(n + 1);
			writeRank(out, nick, names.indexOf(nick) + 1, scores.get(nick));
			for (int i = 0; i < n; i++)
				writeRank(out, names.get(i), i + 1, scores.get(names.get(i)));
			break;
		}
		case 9: {
			int sub = in.readUnsignedByte(), userId = in.readInt();
			int[] ids = prizes.get(userId);
			if (sub == 1 || ids == null) {
				List<Integer> all = new ArrayList<Integer>();
				for (int i = 1; i <= 12; i++)
					all.add(i);
				Collections.shuffle(all, random);
				ids = new int[7];
				for (int i = 0; i < ids.length; i++)
					ids[i] = all.get(i);
				prizes.put(userId, ids);
			}
			if (sub == 1) {
				out.writeInt(ids.length);
				for (int id : ids)
					out.writeInt(id);
			} else {
				// the client's wheel is 0 (no prize) followed by these ids, one sector each
				int pick = random.nextInt(ids.length + 1);
				out.writeInt(pick == 0 ? 0 : ids[pick - 1]);
				if (pick > 0)
					game.prize(userId, ids[pick - 1]);
			}
			break;
		}
		case 12: {
			// the last four weeks as yyyyMMw, w = week of the month (1-5)
			LinkedHashSet<Integer> keys = new LinkedHashSet<Integer>();
			Calendar c = Calendar.getInstance();
			for (int i = 0; i < 4; i++) {
				keys.add(c.get(Calendar.YEAR) * 1000 + (c.get(Calendar.MONTH) + 1) * 10
						+ (c.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
				c.add(Calendar.DAY_OF_MONTH, -7);
			}
			out.writeInt(keys.size());
			for (int key : keys)
				out.writeInt(key);
			break;
		}
		case 13: {
			// an issue's questions: thirty of the list (GameUI's hot-issue rating counts right answers
			// out of 30: 26, 21, 15, 9), the same thirty in the same order for the same key
			List<String[]> list = new ArrayList<String[]>(Questions.ALL);
			Collections.shuffle(list, new Random(in.readInt()));
			out.writeInt(30);
			for (int i = 0; i < 30; i++)
				Questions.write(out, list.get(i));
			break;
		}
		default:
			// 10 (score wall) and 19 (charge statistics) are not read by the client: empty frame
		}
	}

	static void writeRank(DataOutputStream out, String name, int rank, int score) throws IOException {
		out.writeUTF(name);
		out.writeInt(rank);
		out.writeInt(score);
		out.writeUTF("");
	}
}
