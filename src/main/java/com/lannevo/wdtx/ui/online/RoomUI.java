/*
 * Runs an online match room screen: the local player's panel on the left, the rival's panel on the
 * right, the room number, and buttons to kick, ready or start, exit, toggle music and open the
 * shop, plus a room chat dialog. init loads the bitmaps and registers drawing and touch modules,
 * which all read the shared roomInfo and rival fields. A background thread started at the end of
 * init asks the server for fresh room data every 2 seconds, swaps it into roomInfo, and opens
 * FightUI once the status becomes 2. The same thread also drains the ChatDialog send queue. clear
 * stops that loop through isRun and then recycles and nulls the bitmaps.
 */
package com.lannevo.wdtx.ui.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.FightUser;
import com.lannevo.wdtx.entity.RivalInfo;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;

public class RoomUI extends BaseUI implements Runnable {
	/**
	 * Keeps the polling loop in run going; it is cleared by clearRoom and when the fight starts.
	 */
	private boolean isRun;
	/**
	 * Time of the last room poll. run and the ready button share it, and the ready button sets it
	 * to 0 so the next loop pass polls at once.
	 */
	private long time;
	private RoomInfo roomInfo;
	/**
	 * Cached opponent profile. The right panel fills it lazily while drawing, resets it to null
	 * when fewer than two fighters remain, and run passes it to FightUI.
	 */
	private RivalInfo rival;
	private int region;

	private Bitmap top_bar;
	private Bitmap room_bg;
	private Bitmap room_vs;
	private Bitmap head;
	private Bitmap roomId;
	private Bitmap owner;
	/**
	 * Digit images indexed by digit value, used to draw the room number.
	 */
	private Bitmap[] room_number;
	private Bitmap score_bg;
	private Bitmap ready;
	private Bitmap exit_btn;
	private Bitmap start_btn;
	private Bitmap ready_btn;
	BitmapModule musicModule;
	Bitmap musicUp, musicDown;

	SharedPreferences sp;
	/**
	 * Music on/off setting read from the "music" preferences, defaulting to true.
	 */
	boolean isOpen;

	public RoomUI(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, RoomInfo r, int region) {
		super(activity, engine, paint, r, region);
		this.region = region;
	}

	@Override
	public void init(ArrayList<Module> uiModule) {
		// Reads the room and region back from objs, in the order the constructor handed them to
		// super.
		this.roomInfo = (RoomInfo) objs[0];
		this.region = (Integer) objs[1];
		isRun = true;
		time = 0;
		top_bar = readBitMap("hall_top_bar.png");
		room_bg = readBitMap("online_room_bg.png");
		room_vs = readBitMap("room_vs.png");
		head = readBitMap(RoleInfo.head);
		roomId = readBitMap("room_id.png");
		owner = readBitMap("room_owner.png");
		room_number = new Bitmap[10];
		// Loads white_number_0 to white_number_9, so index i holds the image for digit i.
		for (int i = 0; i < 10; i++) {
			room_number[i] = readBitMap("white_number_" + i + ".png");
		}
		score_bg = readBitMap("room_score_bg.png");
		ready = readBitMap("room_ready.png");
		exit_btn = readBitMap("room_exit.png");
		start_btn = readBitMap("room_start_btn.png");
		ready_btn = readBitMap("room_ready_btn.png");

		// 自己的头像
		Bitmap head_bar = readBitMap("hall_head_bar.png");
		BitmapModule headModule = new BitmapModule(head_bar, 5, 15, paint) {

			// Seconds shown in the owner's start warning. It is reset to 11 whenever the warning
			// is not shown.
			private int count_down = 11;
			private long time = 0;

			@Override
			protected void onKeyUp(MotionEvent e) {
				new RoleInfoDialog(activity, engine, paint, true, null);
			}

			@Override
			public Integer getOrder() {
				return order_default - 1;
			}

			@Override
			public void init(Canvas canvas) {
				paint.setColor(Color.parseColor("#6F9BB8"));
				canvas.drawRect(0, 0, engine.getScreenWidth(),
						engine.getScreenHeight(), paint);
				canvas.drawBitmap(top_bar, null, new Rect(0, 0,
						(int) engine.getScreenWidth(),
						(int) (top_bar.getHeight() * revise_y)), paint);

				canvas.drawBitmap(room_bg, null,
						createAdaptiveRect(room_bg, 260, 100), paint);

				// 对阵图
				canvas.drawBitmap(room_vs, null,
						createAdaptiveRect(room_vs, 490, 155), paint);
				// Still uses the background colour set just above, since the paint is not changed
				// in between.
				canvas.drawRect(260 * revise_x, 353 * revise_y,
						946 * revise_x, 885 * revise_y, paint);

				// Shown only when the room status is 1 and this user owns the room. count_down
				// drops by one at most once per second and stops at 0. The first frame has time 0,
				// so it goes straight from 11 to 10 and then loses one each later second.
				if (roomInfo.getStatus() == 1
						&& roomInfo.getOwnerUserId() == RoleInfo.userId) {
					long currentTime = System.currentTimeMillis();
					if (time + 1000 < currentTime) {
						if (count_down > 0) {
							count_down--;
						}
						time = currentTime;
					}
					paint.setColor(Color.RED);
					paint.setTextSize(30 * revise_x);
					canvas.drawText("请在 " + count_down
							+ " 秒内开始游戏, 否则将被系统自动踢出！", 300 * revise_x,
							500 * revise_y, paint);
				} else {
					count_down = 11;
				}
				// The paint is shared with the other modules, so its colour and text size are
				// reset after use.
				paint.reset();
			}

			public void finish(Canvas canvas) {
				// 左边信息背景
				canvas.drawBitmap(score_bg, null,
						createAdaptiveRect(score_bg, 40, 100), paint);

				// 头像
				canvas.drawBitmap(head, null, new Rect((int) (5 * revise_x),
						(int) (5 * revise_y), (int) (85 * revise_x),
						(int) (85 * revise_y)), paint);

				paint.setColor(Color.WHITE);
				paint.setTextSize(30 * revise_x);
				canvas.drawText(RoleInfo.nickName, 95 * revise_x, 50
						* revise_y, paint);
				paint.setColor(Color.GREEN);
				paint.setTextSize(25 * revise_x);
				canvas.drawText(RoleInfo.honour, 95 * revise_x, 78
						* revise_y, paint);
				paint.setColor(Color.BLACK);

				// 房间房主信息
				if (roomInfo.getOwnerUserId() == RoleInfo.userId) {
					canvas.drawBitmap(owner, null,
							createAdaptiveRect(owner, 510, 15), paint);
				}
				canvas.drawBitmap(roomId, null,
						createAdaptiveRect(roomId, 570, 20), paint);
				// Draws the id digit by digit. For example, room 207 gives "207", which draws
				// digits 2, 0 and 7 at design x 685, 720 and 755.
				String room_num = roomInfo.getRoomId() + "";
				int len = room_num.length();
				for (int i = 0; i < len; i++) {
					Bitmap bitmap = room_number[Integer.parseInt(""
							+ room_num.charAt(i))];
					canvas.drawBitmap(bitmap, null,
							createAdaptiveRect(bitmap, 685 + i * 35, 20),
							paint);
				}

				Vector<FightUser> fus = roomInfo.getFightUsers();
				// Shows the ready badge only for this user's own type 0 entry when its status is
				// 1.
				for (FightUser fu : fus) {
					if (fu.getType() == 0 && fu.getUserId() == RoleInfo.userId
							&& fu.getStatus() == 1) {
						canvas.drawBitmap(ready, null, createAdaptiveRect(
								ready, 78, 130), paint);
						break;
					}
				}
			}
		};
		uiModule.add(headModule);

		// 赛手的头像
		BitmapModule headModule2 = new BitmapModule(head_bar, 1204
				- head_bar.getWidth() - 5, 15, paint) {

			Random rand = new Random();
			// Pool of names for computer opponents.
			String[] ai_name = new String[] { "倒转流年", "消颓少年", "未知等待", "霸道的爱上你",
					"醉生梦死", "一夜尘埃", "尾戒", "只是很孤单", "低吟浅唱", "雨后的温暖", "o潇洒哥o",
					"曙光", "神一般的男人", "心痛吾人晓", "轻狂书生", "十项全男", "纯纯欲动", "傻女子",
					"妞妞", "男人都虚伪", "D调E点", "伊人泪", "苏坡man" };

			@Override
			protected void onKeyUp(MotionEvent e) {
				if (rival != null) {
					new RoleInfoDialog(activity, engine, paint, true, rival);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				// 右边信息背景
				canvas.drawBitmap(score_bg, null,
						createAdaptiveRect(score_bg, 960, 100), paint);

				Vector<FightUser> fus = roomInfo.getFightUsers();
				// With fewer than two fighters the cached rival is dropped, so the next opponent
				// who joins is looked up again.
				if (fus.size() < 2) {
					rival = null;
				}
				// Skips this user's own entry, draws the first other fighter, then breaks.
				for (FightUser fu : fus) {
					if (fu.getType() == 0 && fu.getUserId() == RoleInfo.userId) {
						continue;
					}
					if (rival == null) {
						// Type 0 fighters are fetched from the server during drawing. If the fetch
						// fails or returns null, nothing is drawn and rival stays null, so the
						// lookup runs again on the next frame.
						if (fu.getType() == 0) {
							try {
								OLGameProtocol protocol = new OLGameProtocol(
										new SimpleHttpClient(
												OLGameProtocol.GAME_SERVICE_URL));
								rival = protocol.obtainRivalInfo(fu
										.getUserId());
								if (rival == null) {
									return;
								}
							} catch (IOException e) {
								return;
							}
						} else {
							// 人机
							rival = new RivalInfo();
							rival.userId = fu.getUserId();
							rival.nickName = ai_name[rand
									.nextInt(ai_name.length - 1)];
							rival.head = "gameing_winHead" + rand.nextInt(4)
									+ ".png";
							rival.sex = rand.nextInt(1);
							rival.birthday = (rand.nextInt(30) + 1980) + "-"
									+ (rand.nextInt(12) + 1) + "-"
									+ (rand.nextInt(28) + 1);
							rival.honour = "骁勇善战";
							rival.gold = rand.nextInt(1000);
							rival.score = rand.nextInt(10000) + 1000;
							rival.winCount = rand.nextInt(100) + 100;
							rival.loseCount = rand.nextInt(200) + 10;
							rival.fleeCount = rand.nextInt(100);
						}
					}

					// 头像
					Bitmap head = readBitMap(rival.head);
					canvas
							.drawBitmap(head, null,
									new Rect((int) (this.x * revise_x),
											(int) (5 * revise_y),
											(int) ((this.x + 80) * revise_x),
											(int) (85 * revise_y)), paint);
					head.recycle();

					paint.setColor(Color.WHITE);
					paint.setTextSize(30 * revise_x);
					canvas.drawText(rival.nickName,
							(this.x + 90) * revise_x, 50 * revise_y, paint);
					paint.setColor(Color.GREEN);
					paint.setTextSize(25 * revise_x);
					canvas.drawText(rival.honour, (this.x + 90) * revise_x,
							78 * revise_y, paint);
					paint.setColor(Color.BLACK);

					// Shows the ready badge on the right when the rival's status is 1.
					if (fu.getStatus() == 1) {
						canvas.drawBitmap(ready, null, createAdaptiveRect(
								ready, 1000, 130), paint);
					}
					break;
				}
			}

		};
		uiModule.add(headModule2);

		// The kick button exists only if this user owned the room when init ran.
		if (roomInfo.getOwnerUserId() == RoleInfo.userId) {
			// 踢人
			Bitmap kickOut = readBitMap("room_kick_out.png");
			BitmapModule koModule = new BitmapModule(kickOut, 960, 420, paint) {
				@Override
				protected void onKeyUp(MotionEvent e) {
					// Kicks the first fighter that is not this user. The entry is removed from the
					// local list only after koFightUser returns without an IOException. On a
					// network error a banner is shown and the list is left as it was.
					FightUser kicked = null;
					Vector<FightUser> fus = roomInfo.getFightUsers();
					for (FightUser fu : fus) {
						if (fu.getType() == 0
								&& fu.getUserId() == RoleInfo.userId) {
							continue;
						}
						kicked = fu;
						// 踢人
						try {
							// the client first: the catch below closes no loading dialog
							OLGameProtocol protocol = new OLGameProtocol(
									new SimpleHttpClient(
											OLGameProtocol.GAME_SERVICE_URL));
							LoadingDialog loading = new LoadingDialog(activity,
									engine, paint);
							protocol.koFightUser(region, roomInfo.getRoomId(),
									fu.getUserId(), fu.getType());
							loading.close();
						} catch (IOException e1) {
							new BannerDialog(activity, engine, paint,
									"网络错误，请稍后再试！", 3000);
							return;
						}
						break;
					}
					if (kicked != null) {
						fus.remove(kicked);
					}
				}
			};
			uiModule.add(koModule);
		}

		Bitmap btn2 = readBitMap("hall_btn2.png");
		BitmapModule readyModule = new BitmapModule(btn2, 40, 260, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				try {
					// A non-owner sends a ready request, doing nothing if already marked ready.
					// The owner may start only when the room status is 1; otherwise a banner
					// explains that every player must be ready first.
					if (roomInfo.getOwnerUserId() != RoleInfo.userId) {
						// 准备
						Vector<FightUser> fus = roomInfo.getFightUsers();
						for (FightUser fu : fus) {
							if (fu.getType() == 0
									&& fu.getUserId() == RoleInfo.userId
									&& fu.getStatus() == 1) {
								return;
							}
						}
						OLGameProtocol protocol = new OLGameProtocol(
								new SimpleHttpClient(
										OLGameProtocol.GAME_SERVICE_URL));
						LoadingDialog loading = new LoadingDialog(activity,
								engine, paint);
						protocol.readyFight(roomInfo.getRoomId(), region);
						// Forces the polling thread to fetch the room on its next pass, so the
						// ready state appears without waiting up to 2 seconds.
						time = 0;
						loading.close();
					} else {
						if (roomInfo.getStatus() != 1) {
							new BannerDialog(activity, engine, paint,
									"所有玩家都准备之后才能开始游戏！", 3000);
						} else {
							OLGameProtocol protocol = new OLGameProtocol(
									new SimpleHttpClient(
											OLGameProtocol.GAME_SERVICE_URL));
							LoadingDialog loading = new LoadingDialog(activity,
									engine, paint);
							protocol.startFight(roomInfo.getRoomId(), region);
							loading.close();
						}
					}
				} catch (IOException e2) {
					new BannerDialog(activity, engine, paint, "网络错误，请稍后再试！",
							3000);
				}
			}

			// The label is picked from the current owner at draw time, so it changes if a polled
			// room update changes the owner.
			public void finish(Canvas canvas) {
				// 开始/准备
				if (roomInfo.getOwnerUserId() == RoleInfo.userId) {
					canvas.drawBitmap(start_btn, null, createAdaptiveRect(
							start_btn, x + 80, y + 30), paint);
				} else {
					canvas.drawBitmap(ready_btn, null, createAdaptiveRect(
							ready_btn, x + 80, y + 30), paint);
				}
			}
		};
		uiModule.add(readyModule);

		Bitmap btn3 = readBitMap("hall_btn3.png");
		BitmapModule backModule = new BitmapModule(btn3, 40, 374, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				try {
					OLGameProtocol protocol = new OLGameProtocol(
							new SimpleHttpClient(
									OLGameProtocol.GAME_SERVICE_URL));
					LoadingDialog loading = new LoadingDialog(activity, engine,
							paint);
					protocol.exitRoom(roomInfo.getRoomId(), region);
					loading.close();
					// The hall screen opens only after the exit request succeeds; on IOException
					// the user stays in the room and sees a banner.
					new HallUI(activity, engine, paint);
				} catch (IOException e1) {
					new BannerDialog(activity, engine, paint, "网络错误，请稍后再试！",
							3000);
				}
			}

			public void finish(Canvas canvas) {
				// 退出
				canvas.drawBitmap(exit_btn, null, createAdaptiveRect(
						exit_btn, x + 80, y + 30), paint);
			}
		};
		uiModule.add(backModule);

		// 音乐控制
		sp = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
		isOpen = sp.getBoolean("isOpen", true);
		// Applies the stored music setting when the room opens.
		MusicPlayer.isChangeBgSounds(activity, MusicPlayer.BEGIN_ID, isOpen);
		musicUp = readBitMap("hall_music_open.png");
		musicDown = readBitMap("hall_music_close.png");

		musicModule = new BitmapModule(isOpen ? musicUp : musicDown, 300, 15,
				null) {
			// Copy of the setting taken at creation; each touch flips it, swaps the icon, starts
			// or stops the music and saves the new value.
			boolean open = isOpen;

			@Override
			protected void onKeyDown(MotionEvent e) {
				this.bitmap = open ? musicDown : musicUp;
				open = !open;
				if (open) {
					MusicPlayer.play_bg(activity);
				} else {
					MusicPlayer.stop();
				}
				sp.edit().putBoolean("isOpen", open).commit();
			}

			// Also recycles both music icons, since only one of them is the module's current
			// bitmap.
			public void clear() {
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		uiModule.add(musicModule);

		Bitmap shopBtn = readBitMap("shop_btn.png");
		BitmapModule shop = new BitmapModule(shopBtn, 380, 15, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				new ShopDialog(activity, engine, paint);
			}
		};
		uiModule.add(shop);

		// 聊天栏
		new ChatDialog(activity, engine, paint, OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM);

		// The polling thread starts only after every module is built and roomInfo and region are
		// set.
		new Thread(this).start();
	}

	@Override
	public void clear() {
		super.clear();
		clearRoom();
	}

	private void clearRoom() {
		// Stops the polling loop and empties the fighter list of whatever roomInfo is current at
		// this point.
		this.isRun = false;
		roomInfo.getFightUsers().clear();
		top_bar.recycle();
		top_bar = null;
		room_bg.recycle();
		room_bg = null;
		room_vs.recycle();
		room_vs = null;
		head.recycle();
		head = null;
		roomId.recycle();
		roomId = null;
		owner.recycle();
		owner = null;
		for (Bitmap bitmap : room_number) {
			bitmap.recycle();
		}
		room_number = null;
		score_bg.recycle();
		score_bg = null;
		ready.recycle();
		ready = null;
		exit_btn.recycle();
		exit_btn = null;
		start_btn.recycle();
		start_btn = null;
		ready_btn.recycle();
		ready_btn = null;
		musicModule = null;
		musicUp = null;
		musicDown = null;
		sp = null;
		rival = null;
	}

	/**
	 * Polls room state and sends queued chat on one thread until isRun is false.
	 */
	public void run() {
		OLGameProtocol protocol;
		try {
			protocol = new OLGameProtocol(new SimpleHttpClient(
					OLGameProtocol.GAME_SERVICE_URL));
		} catch (IOException e) {
			// Retries by calling run again, every 2 s while the room is shown, until the client
			// can be built, so polling and chat sending start only after that succeeds.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}
			if (isRun)
				this.run();
			return;
		}
		while (isRun) {
			long ct = System.currentTimeMillis();
			// Polls at most every 2 seconds; a zero time, as set by the ready button, makes the
			// poll happen on the next pass.
			if (time + 2000 < ct) {
				if (roomInfo != null) {
					// 房间相关数据
					RoomInfo room = protocol.obtainRoomInfo(roomInfo.getRoomId(), region);
					if (room != null) {
						// Replacing the shared reference means every drawing module reads the new
						// room data from the next frame on.
						roomInfo = room;
						// Status 2 ends the loop and opens the fight screen with the cached rival,
						// which is still null if its profile never loaded.
						if (room.getStatus() == 2) {
							// 开战
							isRun = false;
							new FightUI(activity, engine, paint, room, rival, region);
						}
					}
				}
				time = ct;
			}

			if (!ChatDialog.sendMsg.isEmpty()) {
				for (ChatMessage msg : ChatDialog.sendMsg) {
					boolean is_send = false;
					// Tries each message up to 3 times: type 0 goes out as a room broadcast,
					// anything else as a private message to the named receiver.
					for (int i = 0; !is_send && i < 3; i++) {
						if (msg.getType() == 0) {
							is_send = protocol.sendBroadCast(msg.getMessage(), OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM);
						} else {
							is_send = protocol.sendMessage(msg.getMessage(), msg.getReciveNickName());
						}
					}
					// After three failed attempts, a system notice is posted to the chat.
					if (!is_send) {
						addMsg("网络异常：" + msg + "，发送失败！");
					}
					// A message leaves the queue once tried, sent or failed; one queued meanwhile
					// is sent on the next pass.
					ChatDialog.sendMsg.remove(msg);
				}
			}
		}
	}

	/** 添加消息 */
	private void addMsg(String msg) {
		// Builds a system notice with sender id 0 and the system sender name, and appends it to
		// the chat list stored under key "4".
		ChatMessage chatmsg = new ChatMessage(msg);
		chatmsg.setSendUserId(0);
		chatmsg.setSendNickName("系统");
		ChatDialog.chat.get("4").add(chatmsg);
	}

}
