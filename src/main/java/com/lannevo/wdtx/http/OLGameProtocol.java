/*
 * Client side of a binary request/reply game protocol carried over a shared HttpClient. Each
 * request method connects, writes the common header and its own fields, sends them, reads the
 * reply in a fixed field order, and closes both streams and the connection in a finally block.
 * Replies are returned or written into static UI and role state such as RoleInfo, HallUI.pid and
 * TaskDialog. Most methods lock the client so they cannot interleave with the heartbeat thread.
 * startHeartbeat runs that thread, which polls every two seconds and turns pushed notices into
 * chat entries, stored mail, screens and dialogs until stopHeartbeat or offLine clears the run
 * flag.
 */
package com.lannevo.wdtx.http;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevo.game.frame.http.HttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.MailDao;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.FightUser;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.RivalInfo;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.entity.ScoreRank;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.IndexUI;
import com.lannevo.wdtx.ui.online.ChatDialog;
import com.lannevo.wdtx.ui.online.FightUI;
import com.lannevo.wdtx.ui.online.HallUI;
import com.lannevo.wdtx.ui.online.MailDialog;
import com.lannevo.wdtx.ui.online.RoomMsgDialog;
import com.lannevo.wdtx.ui.online.RoomUI;
import com.lannevo.wdtx.ui.online.RoundDialog;
import com.lannevo.wdtx.ui.online.TaskDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * Implements Runnable so that startHeartbeat can run this same instance as the heartbeat thread.
 * The timing and flag fields below are shared by that thread and the static stopHeartbeat.
 */
public class OLGameProtocol implements Runnable {

	/**
	 * First byte of every request, written by writeHeader.
	 */
	public static final int PROTOCOL_GAME = 7;

	/**
	 * Sub-protocol codes form the second header byte. The values 2, 4 and 99 also tag the pushed
	 * records that systemInform reads. PROTOCOL_GAME_TASK shares the value 7 with PROTOCOL_GAME,
	 * but the two sit in different header bytes.
	 */
	public static final int PROTOCOL_GAME_HEART = 0;
	private static final int PROTOCOL_GAME_INITROLE = 1;
	public static final int PROTOCOL_GAME_SMS = 2;
	public static final int PROTOCOL_GAME_HALL = 3;
	public static final int PROTOCOL_GAME_ROOM = 4;
	public static final int PROTOCOL_GAME_BUY = 5;
	public static final int PROTOCOL_GAME_RIVALINFO = 6;
	public static final int PROTOCOL_GAME_TASK = 7;

	/*HEART*/
	private static final int HEART_INTERVAL_TIME = 2000;// 2sec
	/*SMS*/
	public static final int PROTOCOL_SMS_SYSTEM = 0;
	/**
	 * Written after the header by sendMessage and read as the first byte of a pushed SMS record in
	 * receiveSMS.
	 */
	public static final int PROTOCOL_SMS_BROADCAST = 1;
	public static final int PROTOCOL_SMS_PERSONAL = 2;
	public static final int PROTOCOL_SMS_BROADCAST_HALL = 3;
	public static final int PROTOCOL_SMS_BROADCAST_ROOM = 4;
	public static final int PROTOCOL_SMS_MAIL = 5;
	/*HALL*/
	public static final int PROTOCOL_HALL_ROOMS = 0;
	/**
	 * Hall actions, written as the byte that follows a PROTOCOL_GAME_HALL header.
	 */
	public static final int PROTOCOL_HALL_CREATEROOM = 1;
	public static final int PROTOCOL_HALL_FASTSTART = 2;
	public static final int PROTOCOL_HALL_JOINROOM = 3;
	/*ROOM*/
	public static final int PROTOCOL_ROOM_INFO = 0;
	/**
	 * Room actions, written after a PROTOCOL_GAME_ROOM header. PROTOCOL_ROOM_KOFUSER also tags the
	 * pushed kick notice in receiveRoomInform.
	 */
	public static final int PROTOCOL_ROOM_EXITROOM = 2;
	public static final int PROTOCOL_ROOM_READYFIGHT = 3;
	public static final int PROTOCOL_ROOM_STARTFIGHT = 4;
	public static final int PROTOCOL_ROOM_KOFUSER = 5;
	public static final int PROTOCOL_ROOM_LOADQUESTION = 6;
	public static final int PROTOCOL_ROOM_FIGHTANSWER = 7;
	public static final int PROTOCOL_ROOM_USEPROP = 8;
	/*BUY*/
	public static final int PROTOCOL_BUY_PROP = 0;
	/**
	 * Written after a PROTOCOL_GAME_BUY header by buyProp and buyGold.
	 */
	public static final int PROTOCOL_BUY_GOLD = 1;
	/*UTIL*/
	public static final int PROTOCOL_GAME_UTIL = 99;
	
	/**
	 * Task actions written after a PROTOCOL_GAME_TASK header by getTaskInfo and acceptTask.
	 */
	public static final int PROTOCOL_TASK_INFO = 0;
	public static final int PROTOCOL_TASK_SIGNIN_FINISH = 1;
	public static final int PROTOCOL_TASK_WIN_ACCEPT = 2;
	public static final int PROTOCOL_TASK_ONLINE_FINISH = 3;
	
	/**
	 * Codes 0 and 1 arrive as pushed util notices. Codes 2 and 3 are sent as requests by
	 * updateRoleInfo and getScoreRank.
	 */
	public static final int PROTOCOL_UTIL_OFFLINE = 0;
	public static final int PROTOCOL_UTIL_AWARDGOLD = 1;
	public static final int PROTOCOL_UTIL_UPDATEROLE = 2;
	public static final int PROTOCOL_UTIL_SCORERANK = 3;
	
	/**
	 * Read as the second byte of a pushed room notice, in the same value range as the room action
	 * codes.
	 */
	public static final int PROTOCOL_FIGHT_FINISH = 1;
	
	/**
	 * Static and non-final, so it can be reassigned at run time.
	 */
	public static String GAME_SERVICE_URL = "http://203.0.113.10/question/question.do";
	/**
	 * Written into every request header.
	 */
	public static String Session_ID = "-1";

	/**
	 * Both the connection and the monitor that serializes the synchronized requests against the
	 * heartbeat loop.
	 */
	private HttpClient client;
	/**
	 * Static, so the static stopHeartbeat can end the loop and startHeartbeat can refuse to start
	 * a second thread.
	 */
	private static boolean isRun = false;
	/**
	 * Millisecond timestamps. countTime is the session start moved back by the stored online time,
	 * so that now - countTime gives the total online time.
	 */
	static long beginTime;
	static  long countTime ;
	static  long rememberTime = 0;
	/**
	 * isChance and isSecond decide whether the round dialog may still appear. secondTime and
	 * thirdTime are its delays in milliseconds.
	 */
	boolean isThird ;
	boolean isSecond;
	boolean isChance;
	long secondTime;
	long thirdTime ;
	/**
	 * The "roundTime" preferences that hold isChance and addTime. The field is null until
	 * startHeartbeat runs, and stopHeartbeat checks for that.
	 */
	static SharedPreferences sp = null;
	
	public OLGameProtocol(HttpClient client) {
		this.client = client;
	}

	/**
	 * Header layout: protocol byte, sub-protocol byte, session string, user id int. Its order must
	 * match the server's reads. RoleInfo.userId must already be set because it goes into every
	 * header.
	 */
	protected void writeHeader(DataOutputStream dos, int childProtocol) throws IOException {
		dos.writeByte(PROTOCOL_GAME);
		dos.writeByte(childProtocol);
		dos.writeUTF(Session_ID);
		dos.writeInt(RoleInfo.userId);
	}

	/**
	 * Returns the reply's status byte. 0 means a full profile follows and has been copied into
	 * RoleInfo. 9 means an IOException occurred, and -1 means the stream ended before the status
	 * byte.
	 */
	public int initRoleInfo(int userId, String nickName,String head) {
		// Assigned before writeHeader, which sends this id.
		RoleInfo.userId = userId;
		DataOutputStream dos = null;
		DataInputStream dis = null;
		int read;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_INITROLE);
				// Null becomes an empty string because writeUTF cannot write null. Surrounding
				// whitespace is trimmed before sending.
				dos.writeUTF(nickName==null?"":nickName.trim());
				dos.writeUTF(head==null?"":head.trim());
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				read = dis.read();
				// The fields must be read in exactly the server's order. One read of the wrong
				// type or width shifts every value after it.
				if (read == 0) {
					RoleInfo.nickName = dis.readUTF();// nickName
					RoleInfo.head = dis.readUTF();// head image
					RoleInfo.sex = dis.read();// sex
					RoleInfo.birthday = dis.readUTF();//birthday
					RoleInfo.honour = dis.readUTF();//honour
					RoleInfo.idiograph = dis.readUTF();//idiograph
					RoleInfo.hobby = dis.readUTF();//hobby
					RoleInfo.phone = dis.readUTF();//phone
					RoleInfo.email = dis.readUTF();//email
					RoleInfo.gold = dis.readInt();
					RoleInfo.score = dis.readInt();
					RoleInfo.prop_qwcz = dis.readInt();
					RoleInfo.prop_memo = dis.readInt();
					RoleInfo.winCount = dis.readInt();
					RoleInfo.loseCount = dis.readInt();
					RoleInfo.fleeCount = dis.readInt();
					RoleInfo.area = dis.readUTF();
				}
			} catch (IOException e) {
				// On failure the method reports 9 to the caller instead of throwing.
				read = 9;
			} finally {
				// The finally block runs on every path, including the early returns in the methods
				// below, so the connection never stays open after a call.
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}

			return read;
		}

	}

	/**
	 * Returns null when the status byte is not 0 or when I/O fails. The field order matches
	 * initRoleInfo's profile without the two prop counts.
	 */
	public RivalInfo obtainRivalInfo(int rivalId) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_RIVALINFO);
				dos.writeInt(rivalId);
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				int code = dis.read();
				if (code == 0x00) {
					RivalInfo rival = new RivalInfo();
					// The server does not echo the id, so it is taken from the argument.
					rival.userId = rivalId;// user id
					rival.nickName = dis.readUTF();// nickName
					rival.head = dis.readUTF();// head image
					rival.sex = dis.read();// sex
					rival.birthday = dis.readUTF();//birthday
					rival.honour = dis.readUTF();//honour
					rival.idiograph = dis.readUTF();//idiograph
					rival.hobby = dis.readUTF();//hobby
					rival.phone = dis.readUTF();//phone
					rival.email = dis.readUTF();//email
					rival.gold = dis.readInt();
					rival.score = dis.readInt();
					rival.winCount = dis.readInt();
					rival.loseCount = dis.readInt();
					rival.fleeCount = dis.readInt();
					rival.area = dis.readUTF();
					return rival;
				}
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}

	}

	/**
	 * Each room becomes an int[] of {roomId, status byte, int, int, int}. The list ends at the
	 * first roomId of 0 or less, and a trailing int replaces HallUI.pid. For example, the reply
	 * 12,1,a,b,c,0,5 gives one room and sets pid to 5. On IOException the rooms read so far are
	 * still returned.
	 */
	public ArrayList<int[]> obtainHallRooms(int region) {
		ArrayList<int[]> rooms = new ArrayList<int[]>();
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				writeHeader(dos, PROTOCOL_GAME_HALL);
				dos.writeByte(PROTOCOL_HALL_ROOMS);
				dos.writeInt(region);
				// Sends the pid stored by the previous call. The reply then replaces it, so the
				// next call sends the new value.
				dos.writeInt(HallUI.pid);
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				int roomId;
				// The readInt in the loop condition uses up the terminating id, so the readInt
				// after the loop gets the pid.
				while ((roomId = dis.readInt()) > 0) {
					rooms.add(new int[] { roomId, dis.read(), dis.readInt(),
							dis.readInt(), dis.readInt() });
				}
				HallUI.pid = dis.readInt();
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return rooms;
		}
	}

	/**
	 * This reply has no status byte, unlike joinRoom's, so readRoomInfo starts at the first byte.
	 * Null means a failure or an empty room.
	 */
	public RoomInfo createRoom(int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_HALL);
				dos.writeByte(PROTOCOL_HALL_CREATEROOM);
				dos.writeInt(region);
				dos.writeInt(2);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				return readRoomInfo(dis);
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}
	}

	/**
	 * Always reads the four room header fields: id, status byte, owner and volume. A user count
	 * below 1 then yields null. Each user is an int id, a type byte, a status byte and three ints:
	 * right count, error count and score.
	 */
	private RoomInfo readRoomInfo(DataInputStream dis) throws IOException {
		RoomInfo room = new RoomInfo();
		room.setRoomId(dis.readInt());
		room.setStatus(dis.read());
		room.setOwnerUserId(dis.readInt());
		room.setVolume(dis.readInt());

		int size = dis.readInt();
		if (size < 1) {
			room = null;
		} else {
			for (int i = 0; i < size; i++) {
				FightUser user = new FightUser();
				user.setUserId(dis.readInt());
				user.setType(dis.read());
				user.setStatus(dis.read());
				user.setRightCount(dis.readInt());
				user.setErrorCount(dis.readInt());
				user.setScore(dis.readInt());
				room.addFightUsers(user);
			}
		}
		return room;
	}

	/**
	 * The reply starts with a status byte. Only 0 leads to a room, and any other value gives null.
	 */
	public RoomInfo joinRoom(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_HALL);
				dos.writeByte(PROTOCOL_HALL_JOINROOM);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				int code = dis.read();
				if (code == 0x00) {
					return readRoomInfo(dis);
				}
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}
	}

	/**
	 * Like createRoom, the reply has no status byte.
	 */
	public RoomInfo fastStart(int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_HALL);
				dos.writeByte(PROTOCOL_HALL_FASTSTART);
				dos.writeInt(region);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				return readRoomInfo(dis);
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}
	}

	/**
	 * Same reply format as joinRoom, but sent under the room sub-protocol.
	 */
	public RoomInfo obtainRoomInfo(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_INFO);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				int code = dis.read();
				if (code == 0x00) {
					return readRoomInfo(dis);
				}
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}
	}

	/**
	 * Fire-and-forget: the reply is opened but nothing in it is read. I/O failures are dropped, so
	 * the caller gets no result.
	 */
	public void exitRoom(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_EXITROOM);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return;
		}
	}

	/**
	 * Same shape as exitRoom, with only the action byte changed.
	 */
	public void readyFight(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_READYFIGHT);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return;
		}
	}

	/**
	 * Same shape as exitRoom, with only the action byte changed.
	 */
	public void startFight(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_STARTFIGHT);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return;
		}
	}

	/**
	 * Unlike exitRoom, the parameters come in the order region then roomId, and that is also their
	 * wire order. userType is sent as a single byte.
	 */
	public void koFightUser(int region, int roomId, int userId, int userType) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_KOFUSER);
				dos.writeInt(region);
				dos.writeInt(roomId);
				dos.writeInt(userId);
				dos.writeByte(userType);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return;
		}
	}

	/**
	 * Reads a count, then per question seven strings (question, options A to D, answer, memo) and
	 * an int user id. A count of 0 or less gives an empty list. Null means I/O failed.
	 */
	public ArrayList<QuestionBank> loadQuestion(int roomId, int region) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_LOADQUESTION);
				dos.writeInt(region);
				dos.writeInt(roomId);

				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				ArrayList<QuestionBank> list = new ArrayList<QuestionBank>();
				int size = dis.readInt();
				for (int i = 0; i < size; i++) {
					QuestionBank qb = new QuestionBank();
					qb.setQuestion(dis.readUTF());
					qb.setOptionA(dis.readUTF());
					qb.setOptionB(dis.readUTF());
					qb.setOptionC(dis.readUTF());
					qb.setOptionD(dis.readUTF());
					qb.setAnswer(dis.readUTF());
					qb.setMemo(dis.readUTF());
					qb.setUserId(dis.readInt());
					list.add(qb);
				}
				return list;
			} catch (IOException e) {
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return null;
		}
	}

	/**
	 * Returns true once the answer is sent and the reply stream is opened. The server's verdict is
	 * never read here. time goes out as an 8-byte long.
	 */
	public boolean fightAnswer(int region, int roomId, int index, String answer,
			long time) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_FIGHTANSWER);
				dos.writeInt(region);
				dos.writeInt(roomId);
				dos.writeInt(index);
				dos.writeUTF(answer);
				dos.writeLong(time);
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
				return false;
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return true;
		}
	}

	/**
	 * As in fightAnswer, true only means the request went out. No result is read.
	 */
	public boolean useProp(int region, int roomId, int propId) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_ROOM);
				dos.writeByte(PROTOCOL_ROOM_USEPROP);
				dos.writeInt(region);
				dos.writeInt(roomId);
				dos.writeInt(propId);
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
			} catch (IOException e) {
				return false;
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return true;
		}
	}

	/**
	 * Returns the server's status byte, 9 on an IOException, or -1 if the reply ended before any
	 * byte.
	 */
	public int buyProp(int propId, int buy_num) {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_BUY);
				dos.writeByte(PROTOCOL_BUY_PROP);
				dos.writeInt(propId);
				dos.writeInt(buy_num);
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				return dis.read();
			} catch (IOException e) {
				return 9;
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}

		}
	}

	/**
	 * Does not lock the client and lets an IOException reach the caller. Card type is one byte,
	 * the two card strings are UTF strings and money is an int. The result is the first reply
	 * byte.
	 */
	public int buyGold(int cardType, String cardSn, String cardPwd, int money)
			throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			// data
			writeHeader(dos, PROTOCOL_GAME_BUY);
			dos.writeByte(PROTOCOL_BUY_GOLD);
			dos.writeByte(cardType);
			dos.writeUTF(cardSn);
			dos.writeUTF(cardPwd);
			dos.writeInt(money);
			dos.flush();
			client.sendData();
			client.closeOut(dos);

			dis = client.getInputStream();
			return dis.read();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}

	}
	
	/**
	 * Sends the editable profile in this fixed order, with nulls replaced by empty strings. Sex
	 * goes as one byte. Nickname, honour and counters are not sent. The reply is opened but not
	 * read.
	 */
	public void updateRoleInfo() throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			// data
			writeHeader(dos, PROTOCOL_GAME_UTIL);
			dos.writeByte(PROTOCOL_UTIL_UPDATEROLE);
			dos.writeUTF(RoleInfo.head==null?"":RoleInfo.head);//head image
			dos.writeUTF(RoleInfo.idiograph==null?"":RoleInfo.idiograph);//idiograph
			dos.writeByte(RoleInfo.sex);//sex
			dos.writeUTF(RoleInfo.birthday==null?"":RoleInfo.birthday);//birthday
			dos.writeUTF(RoleInfo.hobby==null?"":RoleInfo.hobby);//hobby
			dos.writeUTF(RoleInfo.phone==null?"":RoleInfo.phone);//phone
			dos.writeUTF(RoleInfo.email==null?"":RoleInfo.email);//email
			dos.writeUTF(RoleInfo.area==null?"":RoleInfo.area);//area
			dos.flush();
			client.sendData();
			client.closeOut(dos);

			dis = client.getInputStream();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}

	}
	
	/**
	 * Reads a count, then per entry name, rank, score, area and win rate. An IOException goes to
	 * the caller instead of returning a partial list.
	 */
	public ArrayList<ScoreRank> getScoreRank() throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			// data
			writeHeader(dos, PROTOCOL_GAME_UTIL);
			dos.writeByte(PROTOCOL_UTIL_SCORERANK);
			dos.flush();
			client.sendData();
			client.closeOut(dos);

			dis = client.getInputStream();
			ArrayList<ScoreRank> list = new ArrayList<ScoreRank>();
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				ScoreRank rank = new ScoreRank();
				rank.name = dis.readUTF();
				rank.rank = dis.readInt();
				rank.score = dis.readInt();
				rank.area = dis.readUTF();
				rank.winRate = dis.readInt();
				list.add(rank);
			}
			return list;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}

	}
	
	/**
	 * Writes the reply into TaskDialog's statics. A first byte of 0 clears isSignIn, and any other
	 * value, including -1 at end of stream, sets it. winStatus is a signed byte and onlineTime an
	 * int.
	 */
	public void getTaskInfo() throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			// data
			writeHeader(dos, PROTOCOL_GAME_TASK);
			dos.writeByte(PROTOCOL_TASK_INFO);
			dos.flush();
			client.sendData();
			client.closeOut(dos);

			dis = client.getInputStream();
			if(dis.read() == 0) {
				TaskDialog.isSignIn = false;
			} else {
				TaskDialog.isSignIn = true;
			}
			TaskDialog.winStatus = dis.readByte();
			TaskDialog.onlineTime = dis.readInt();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}

	}
	
	/**
	 * The three accept methods differ only in the task code that acceptTask writes.
	 */
	public void acceptSignIn() throws IOException {
		acceptTask(PROTOCOL_TASK_SIGNIN_FINISH);
	}
	
	public void acceptWin() throws IOException {
		acceptTask(PROTOCOL_TASK_WIN_ACCEPT);
	}
	
	public void acceptOnline() throws IOException {
		acceptTask(PROTOCOL_TASK_ONLINE_FINISH);
	}
	
	/**
	 * Sends the header plus one task code byte. The reply is opened but not read, and failures
	 * reach the caller as IOException.
	 */
	public void acceptTask(int protocolId) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			// data
			writeHeader(dos, PROTOCOL_GAME_TASK);
			dos.writeByte(protocolId);
			dos.flush();
			client.sendData();
			client.closeOut(dos);

			dis = client.getInputStream();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}

	}

	/**
	 * Passing null as the receiver makes sendMessage use the broadcast layout, where smsPid names
	 * the target channel.
	 */
	public boolean sendBroadCast(String msg, int smsPid) {
		return sendMessage(msg, smsPid, null);
	}

	/**
	 * 发送私信
	 * 
	 * @param msg
	 * @param receiveNickname
	 *            私信接收昵称
	 * @return
	 */
	public boolean sendMessage(String msg, String receiveNickname) {
		return sendMessage(msg, PROTOCOL_SMS_PERSONAL, receiveNickname);
	}
	
	/**
	 * Same layout as a private message, with PROTOCOL_SMS_MAIL as the leading byte.
	 */
	public boolean sendMail(String msg, String receiveNickname) {
		return sendMessage(msg, PROTOCOL_SMS_MAIL, receiveNickname);
	}

	/**
	 * 发送信息
	 * 
	 * @param smsPid
	 *            <li/>PROTOCOL_SMS_BROADCAST_HALL<li/>
	 *            PROTOCOL_SMS_PERSONAL
	 * @param msg
	 * @param receiveNickname
	 * @return
	 */
	public boolean sendMessage(String msg, int smsPid, String receiveNickname) {
		// There are two layouts. A broadcast sends byte 1, the text, then the channel byte. A
		// private message or mail sends smsPid, the text, then the receiver's nickname. For
		// example, sendMail("hi", "x") writes 5, "hi", "x". Returns true only when the reply's
		// status byte is 0.
		DataOutputStream dos = null;
		DataInputStream dis = null;
		synchronized (client) {
			try {
				client.connect();
				dos = client.getOutputStream();
				// data
				writeHeader(dos, PROTOCOL_GAME_SMS);
				if (receiveNickname == null) {
					dos.writeByte(PROTOCOL_SMS_BROADCAST);
					dos.writeUTF(msg);
					dos.writeByte(smsPid);
				} else {
					// private chat.
					dos.writeByte(smsPid);
					dos.writeUTF(msg);
					dos.writeUTF(receiveNickname);
				}
				dos.flush();
				client.sendData();

				dis = client.getInputStream();
				int code = dis.read();
				if (code == 0x00) {
					return true;
				}
			} catch (IOException e) {
				return false;
			} finally {
				client.closeOut(dos);
				client.closeIn(dis);
				client.disconnect();
			}
			return false;
		}

	}

	/**
	 * Each pass locks the client, sends a header-only heartbeat, handles every pushed notice, and
	 * sleeps two seconds while still holding the lock. A synchronized request can therefore wait
	 * up to about two seconds to start.
	 */
	@Override
	public void run() {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		long lastTime = System.currentTimeMillis();
		while (isRun) {
			synchronized (client) {
				try {
					client.connect();

					dos = client.getOutputStream();
					writeHeader(dos, OLGameProtocol.PROTOCOL_GAME_HEART);
					dos.flush();
					client.sendData();
					client.closeOut(dos);

					dis = client.getInputStream();
					// system informs.
					systemInform(dis);
					// Updated only after a successful exchange, so it marks the last time the
					// server was reached.
					lastTime = System.currentTimeMillis();
					Thread.sleep(HEART_INTERVAL_TIME);
					// The third delay shows the round dialog once and saves isChance false, so
					// later sessions skip the dialog entirely. The second delay shows it once per
					// session. For example, with 5 stored minutes and a secondTime of 15 minutes,
					// the dialog appears about 10 minutes into this session.
					if(isChance) {
						if(countTime + thirdTime <= System.currentTimeMillis()) {
							new RoundDialog(StartActivity.activity,
									StartActivity.engine,
									StartActivity.paint, false);
							sp.edit().putBoolean("isChance", false).commit();
							isChance = false;
						}else if(isSecond && (countTime + secondTime <= System.currentTimeMillis())) {
							new RoundDialog(StartActivity.activity,
									StartActivity.engine,
									StartActivity.paint, false);
							isSecond = false;
						}
					}
				} catch (InterruptedException e) {
				} catch (IOException e) {
					// if lastTime is within 2min, don't do anything!
					if (OLGameProtocol.HEART_INTERVAL_TIME * 60  + lastTime < System
							.currentTimeMillis() ) {
						offLine("网络连接中断, 请重新登录!");
					}
				} finally {
					client.closeOut(dos);
					client.closeIn(dis);
					client.disconnect();
				}
			}

		}
	}

	/**
	 * read system informs.
	 * 
	 * @param dis
	 * @throws IOException
	 */
	private void systemInform(DataInputStream dis) throws IOException {
		// The reply starts with a record count, and each record begins with a tag byte. Each
		// handler must consume exactly its own record's fields so that the next tag is read at the
		// right position.
		int size = dis.readInt();
		while (size-- > 0) {
			switch (dis.read()) {
			case PROTOCOL_GAME_SMS:
				receiveSMS(dis);
				break;
			case PROTOCOL_GAME_ROOM:
				receiveRoomInform(dis);
				break;
			case PROTOCOL_GAME_UTIL:
				receiveUtilInform(dis);
				break;
			}
		}
	}

	/**
	 * Java evaluates arguments left to right, so the banner's string is read before its int
	 * duration, which matches the wire order. The award adds to the local gold and replaces
	 * honour.
	 */
	private void receiveUtilInform(DataInputStream dis) throws IOException {
		switch (dis.read()) {
		case PROTOCOL_UTIL_OFFLINE:
			offLine(dis.readUTF());
			break;
		case PROTOCOL_UTIL_AWARDGOLD:
			RoleInfo.gold += dis.readInt();
			RoleInfo.honour = dis.readUTF();
			new BannerDialog(StartActivity.activity, StartActivity.engine,
					StartActivity.paint, dis.readUTF(), dis.readInt());
			break;
		}
	}

	/**
	 * read room inform.
	 * 
	 * @param dis
	 * @throws IOException
	 */
	private void receiveRoomInform(DataInputStream dis) throws IOException {
		// A kick notice switches to the hall screen and shows the sent text for 3000 ms.
		switch (dis.read()) {
		case PROTOCOL_ROOM_KOFUSER: {
			new HallUI(StartActivity.activity, StartActivity.engine,
					StartActivity.paint);
			new BannerDialog(StartActivity.activity, StartActivity.engine,
					StartActivity.paint, dis.readUTF(), 3000L);
			break;
		}
			// fight finish
		case PROTOCOL_FIGHT_FINISH: {
			int code = dis.read();
			// This int is read and dropped so that the stream stays aligned for the next record.
			dis.readInt();
			// Both fields are read before this check, so the stream stays aligned even when the
			// notice is ignored. A code of 0 counts as a win, and any other value as a loss.
			if(FightUI.roomInfo!=null){
				if (code == 0) {
					MusicPlayer.Play_yx(4);
					new RoomUI(StartActivity.activity, StartActivity.engine,
							StartActivity.paint, FightUI.roomInfo, FightUI.region);
					new RoomMsgDialog(StartActivity.activity,
							StartActivity.engine, StartActivity.paint,
							RoomMsgDialog.MSG_WIN, 3000L);
					
				} else {
					MusicPlayer.Play_yx(5);
					new RoomUI(StartActivity.activity, StartActivity.engine,
							StartActivity.paint, FightUI.roomInfo, FightUI.region);
					new RoomMsgDialog(StartActivity.activity,
							StartActivity.engine, StartActivity.paint,
							RoomMsgDialog.MSG_LOSE, 3000L);
				}
			}
			break;
		}
		}
	}

	/**
	 * A private message is read once with type 1, while hall and room broadcasts get type 0.
	 * System notices show a banner, with the text read before the duration.
	 */
	private void receiveSMS(DataInputStream dis) throws IOException {
		switch (dis.read()) {
		case PROTOCOL_SMS_SYSTEM:
			new BannerDialog(StartActivity.activity, StartActivity.engine,
					StartActivity.paint, dis.readUTF(), dis.readInt());
			break;
		case PROTOCOL_SMS_PERSONAL:
			// one record, listed with the hall's lines and with the room's
			addChat(chatMessage(dis, OLGameProtocol.PROTOCOL_SMS_BROADCAST_HALL, 1),
					OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM);
			break;
			/*
			 * 大厅广播
			 */
		case PROTOCOL_SMS_BROADCAST_HALL:
			chatMessage(dis, OLGameProtocol.PROTOCOL_SMS_BROADCAST_HALL, 0);
			break;
			/*
			 * 房间聊天
			 */
		case PROTOCOL_SMS_BROADCAST_ROOM:
			chatMessage(dis, OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM, 0);
			break;
			/*
			 * 收到新邮件
			 */
		case PROTOCOL_SMS_MAIL:{
			// Mail fields arrive as sender id, nickname, text and long time. The mail is stored in
			// the database. The dialog's cached list is reloaded only if it was already loaded,
			// and the hall's new-mail flag is set.
			int sendUserId = dis.readInt();
			String nickName = dis.readUTF();
			String msg = dis.readUTF();
			long time = dis.readLong();
			MailDao dao = new MailDao(StartActivity.activity);
			dao.saveReciveMail(msg, sendUserId, nickName, 0, time);
			if(MailDialog.reciveList!=null){
				MailDialog.reciveList = dao.getReciveMail(20);
			}
			dao.close();
			HallUI.receive_newmail = true;
			break;}
		}
	}

	/**
	 * Reads sender id, nickname, text and a long send time. type comes from the caller, not the
	 * wire. The message is filed under smsPid and then returned so it can be filed again.
	 */
	private ChatMessage chatMessage(DataInputStream dis, int smsPid, int type)
			throws IOException {
		ChatMessage chat = new ChatMessage();
		chat.setSendUserId(dis.readInt());
		chat.setSendNickName(dis.readUTF());
		chat.setMessage(dis.readUTF());
		chat.setType(type);
		chat.setSendTime(dis.readLong());
		addChat(chat, smsPid);
		return chat;
	}

	/**
	 * Lists are keyed by the channel code as a string, such as "3", and are created on first use.
	 * At 30 entries the oldest is removed before appending, so a list never holds more than 30.
	 */
	private void addChat(ChatMessage chat, int smsPid) {
		ArrayList<ChatMessage> chatList = ChatDialog.chat.get("" + smsPid);
		if (chatList == null) {
			chatList = new ArrayList<ChatMessage>();
			ChatDialog.chat.put("" + smsPid, chatList);
		}
		if (chatList.size() >= 30) {
			chatList.remove(0);
		}
		chatList.add(chat);
	}

	/**
	 * Clearing the run flag first makes the heartbeat loop exit after its current pass. The user
	 * then returns to the index screen with a centered banner shown for 5000 ms, and the role data
	 * is cleared.
	 */
	private void offLine(String msg) {
		stopHeartbeat();
		new IndexUI(StartActivity.activity, StartActivity.engine,
				StartActivity.paint);
		new BannerDialog(StartActivity.activity, StartActivity.engine,
				StartActivity.paint, msg, 5000L, BannerDialog.CENTER);
		RoleInfo.clear();
	}

	/**
	 * The isRun check keeps repeated calls from starting a second thread. StartActivity.activity
	 * must already exist to open the preferences.
	 */
	public void startHeartbeat() {
		if (!isRun) {
			beginTime = System.currentTimeMillis();
			isThird = true;
			isSecond = true;
			sp = StartActivity.activity.getSharedPreferences("roundTime", Context.MODE_PRIVATE);
			// Defaults to true when the key has never been saved.
			isChance = sp.getBoolean("isChance", true);
			// random delays of 11-30 and 11-60 minutes
			secondTime =  (11 + getRandomNumber(20)) * 60 * 1000;
			thirdTime =  (11 + getRandomNumber(50)) * 60 * 1000;
			rememberTime = sp.getLong("addTime", 0);
			// today's stored time online counts toward the wheel's delays
			countTime = beginTime - rememberTime;
			isRun = true;
			new Thread(this).start();
		}
		
	}
	
	/**
	 * Returns 0 through maxNum - 1. A new Random is created on each call.
	 */
	private int getRandomNumber(int maxNum) {
		Random random = new Random();
		return random.nextInt(maxNum);
	}

	/**
	 * The loop stops after its current pass, which can include a two-second sleep. The saved time
	 * is the previous total plus this session's time: 5 stored minutes plus a 20-minute session
	 * saves 25 minutes. Nothing is saved if startHeartbeat never ran.
	 */
	public static void stopHeartbeat() {
		isRun = false;
		if(sp!=null) {
			rememberTime = System.currentTimeMillis() - countTime;
			sp.edit().putLong("addTime", rememberTime).commit();
		}
	}
}
