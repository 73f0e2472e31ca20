/*
 * Builds and runs the online game hall screen. init loads bitmaps and registers touchable modules
 * for the player header, music, shop, task, mail, room paging, two region tabs, room actions and a
 * back button, then opens the hall chat, may show the daily round dialog and starts a worker
 * thread. The worker (run) and the region-1 tab's draw callback share the rooms list and the time
 * stamp. The worker refetches the current region's rooms every 5 s, or whenever time is reset to
 * 0, and the tab rebuilds clickable room tiles from that list. The worker also drains ChatDialog's
 * outgoing queue, and clear stops the worker and releases bitmaps.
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
import com.lannevo.wdtx.dialog.SerchRoomDialog;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.IndexUI;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * run is the worker started at the end of init; it keeps going until clear sets isRun to false.
 */
public class HallUI extends BaseUI implements Runnable{
	Bitmap top_bar, head, room_bar, createRoom, joinRoom, serchRoom, man, gameing, waiting, gold, musicUp, musicDown, mail1, mail2;
	Bitmap[] number;
	Bitmap leftUp, leftDown, rightUp, rightDown, region1_up, region1_down, region2_up, region2_down;
	/**
	 * In each entry, index 0 is the room id passed to joinRoom, index 1 equal to 2 shows the
	 * in-game badge, index 4 is how many player icons are drawn, and equal values at 3 and 4 mark
	 * the room full. The worker replaces the whole list on each fetch, and a region switch clears
	 * it.
	 */
	private ArrayList<int[]> rooms;// 房间列表总数据
	/**
	 * Tile modules built from rooms; they are removed from the engine and rebuilt on each refresh.
	 */
	private ArrayList<Module> roomModules;
	public static int pid = 1;
	/**
	 * Millisecond time of the last room fetch. Setting it to 0 makes the worker refetch at once
	 * and lets the region-1 tab rebuild tiles on its next draw.
	 */
	private long time;
	private BitmapModule roomModule;
	private Bitmap hall_room_bg;// 已满
	private Bitmap hall_room_bg2;// 未满
	/**
	 * Either 1 or 2, chosen by the region tabs and sent with every room-list, join, create,
	 * fast-start and search request.
	 */
	private int region;// 当前区域
	/**
	 * Keeps the worker loop and its retry alive; clearHall sets it to false.
	 */
	private boolean isRun;
	BitmapModule region1, region2;
	BitmapModule musicModule;
	SharedPreferences sp;
	boolean isOpen;
	public long countTime;
	/**
	 * Set outside this class. While it is true the mail button flashes, and tapping the button
	 * resets it.
	 */
	public static boolean receive_newmail = false;

	public HallUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	public void init(final ArrayList<Module> uiModule) {
		region = 1;
		time = 0;
		isRun = true;
		rooms = new ArrayList<int[]>();
		roomModules = new ArrayList<Module>();

		top_bar = readBitMap("hall_top_bar.png");// 游戏顶部条
		room_bar = readBitMap("hall_room_bar.png");// 房间顶部条
		head = readBitMap(RoleInfo.head);// 用户头像

		createRoom = readBitMap("hall_create_room.png");
		joinRoom = readBitMap("hall_join_room.png");
		serchRoom = readBitMap("hall_serch_room.png");
		man = readBitMap("hall_man1.png");
		gameing = readBitMap("gameing.png");
		waiting = readBitMap("waiting.png");
		gold = readBitMap("gold.png");

		number = new Bitmap[10];
		for (int i = 0; i < number.length; i++) {
			number[i] = readBitMap("number_" + i + ".png");
		}
		Bitmap head_bar = readBitMap("hall_head_bar.png");
		// Header module. Its init paints the whole-screen background colour, the top bar and the
		// room bar; its finish overlays the avatar, nickname, honour and gold.
		BitmapModule headModule = new BitmapModule(head_bar, 5, 15, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new RoleInfoDialog(activity, engine, paint, true, null);
			}

			@Override
			public Integer getOrder() {
				return 0;
			}

			@Override
			public void init(Canvas canvas) {
				paint.setColor(Color.parseColor("#6F9BB8"));
				canvas.drawRect(0, 0, engine.getScreenWidth(),
						engine.getScreenHeight(), paint);
				// The top bar is stretched to full screen width, and its height is scaled by
				// revise_y.
				canvas.drawBitmap(top_bar, null, new Rect(0, 0,
						(int) engine.getScreenWidth(), (int) (top_bar
								.getHeight() * revise_y)), paint);
				canvas.drawBitmap(room_bar, null,
						createAdaptiveRect(room_bar, 63, 150), paint);

				paint.reset();// 重置
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(head, null, new Rect((int) (5 * revise_x),
						(int) (5 * revise_y), (int) (85 * revise_x),
						(int) (85 * revise_y)), paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(30 * revise_x);
				canvas.drawText(RoleInfo.nickName, 95 * revise_x, 50 * revise_y,
						paint);
				paint.setColor(Color.GREEN);
				paint.setTextSize(25 * revise_x);
				canvas.drawText(RoleInfo.honour, 95 * revise_x, 78 * revise_y,
						paint);

				// 绘制金币
				paint.setColor(Color.BLACK);
				float y = 20 * revise_y;
				canvas.drawBitmap(gold, null,
						createAdaptiveRect(gold, 720, y), paint);
				// Gold is drawn digit by digit from the number bitmaps, 40 units apart starting at
				// 760; for example, 305 draws 3 at 760, 0 at 800 and 5 at 840. Every character
				// must be a digit 0–9, because it indexes number.
				String goldstr = RoleInfo.gold + "";
				int len = goldstr.length();
				for (int i = 0; i < len; i++) {
					int pos = Integer.parseInt(goldstr.charAt(i) + "");
					Bitmap bitmap = number[pos];
					canvas.drawBitmap(bitmap, null,
							createAdaptiveRect(bitmap, i * 40 + 760, y), paint);
				}
			}

		};
		uiModule.add(headModule);
		//音乐播放初始化
		sp = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
		// Music defaults to on when no preference has been saved.
		isOpen = sp.getBoolean("isOpen", true);
		MusicPlayer.isChangeBgSounds(activity, MusicPlayer.BEGIN_ID, isOpen);
		//音乐模块
		musicUp = readBitMap("hall_music_open.png");
		musicDown = readBitMap("hall_music_close.png");
		musicModule = new BitmapModule(isOpen ? musicUp : musicDown,
				300, 15, null) {
			// The module keeps its own copy of the on/off state, seeded from the saved value.
			boolean open = isOpen;
			@Override
			protected void onKeyDown(MotionEvent event) {
				// Toggles on press rather than release. The bitmap swap and state flip happen
				// before playing or stopping, and the new state is committed so the next hall
				// start reads it.
				bitmap = open ? musicDown : musicUp ;
				open = !open;
				// 音乐开关
				if(open)
					MusicPlayer.play_bg(activity);
				else
					MusicPlayer.stop();
				sp.edit().putBoolean("isOpen", open).commit();
			}

			@Override
			public void clear() {
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		uiModule.add(musicModule);
		//商店模块
		Bitmap shopBtn = readBitMap("shop_btn.png");
		BitmapModule shop = new BitmapModule(shopBtn,380,15, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}
			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(shop);
		//任务模块
		Bitmap task = readBitMap("task.png");
		BitmapModule taskModule = new BitmapModule(task,490, 15, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				new TaskDialog(activity, engine, paint);
			}
		};
		uiModule.add(taskModule);
		//邮件模块
		mail1 = readBitMap("mail_1.png");
		mail2 = readBitMap("mail_2.png");
		BitmapModule mailModule = new BitmapModule(mail1, 650, 20, paint){
			// Fade counter: alpha goes 255, 245 … 5, then i passes 255 and wraps to 0, giving a
			// 26-frame cycle.
			int i = 0;
			@Override
			protected void onKeyUp(MotionEvent event) {
				receive_newmail = false;
				new MailDialog(activity, engine, paint);
				// Returns to the plain icon once the mail dialog is opened.
				bitmap = mail1;
			}
			@Override
			public void init(Canvas canvas) {
				if(receive_newmail){
					bitmap = mail2;
					paint.setAlpha(255-i);
					i += 10;
					if(i > 255) i = 0;
				}
			}
			@Override
			public void finish(Canvas canvas) {
				// Alpha is restored after this module draws, so the shared paint does not fade the
				// modules drawn later.
				paint.setAlpha(255);
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(mail1);
				recycleBitmap(mail2);
			}
		};
		uiModule.add(mailModule);

		// 房间左右导航按钮
		leftUp = readBitMap("left_0.png");
		leftDown = readBitMap("left_1.png");
		BitmapModule left = new BitmapModule(leftUp, 80, 280, paint) {
			@Override
			protected void onKeyDown(MotionEvent event) {
				bitmap = leftDown;
			}

			protected void onKeyUp(MotionEvent event) {
				// Paging changes the static pid and zeroes time so the worker refetches
				// immediately.
				pid--;
				time = 0;
				bitmap = leftUp;
			}

			@Override
			public void clear() {
				super.clear();
				recycleBitmap(leftUp);
				recycleBitmap(leftDown);
			}
		};
		uiModule.add(left);

		rightUp = readBitMap("right_0.png");
		rightDown = readBitMap("right_1.png");
		BitmapModule right = new BitmapModule(rightUp, 840, 280, paint) {
			@Override
			protected void onKeyDown(MotionEvent event) {
				bitmap = rightDown;
			}

			protected void onKeyUp(MotionEvent event) {
				pid++;
				time = 0;
				bitmap = rightUp;
			}

			@Override
			public void clear() {
				super.clear();
				recycleBitmap(rightUp);
				recycleBitmap(rightDown);
			}
		};
		uiModule.add(right);

		hall_room_bg = readBitMap("hall_room.png");
		hall_room_bg2 = readBitMap("hall_room2.png");
		
		//一、二区
		region1_up = readBitMap("hall_region1_up.png");
		region1_down = readBitMap("hall_region1_down.png");
		region2_up = readBitMap("hall_region2_up.png");
		region2_down = readBitMap("hall_region2_down.png");
		
		// The region-1 tab also renders the room grid, in its finish callback.
		region1 = new BitmapModule(region1_up, 63.5f, 110, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				bitmap = region1_up;
				// The tabs mirror each other: the chosen one shows its up bitmap and the other
				// shows its down bitmap. The initial bitmaps (region1 up, region2 down) match
				// region = 1.
				region2.bitmap = region2_down;
				region = 1;
				// Switching region resets paging to 0 and empties rooms, so the old region's tiles
				// vanish before the new fetch arrives.
				pid = 0;
				rooms.clear();
				time = 0;
			}
			@Override
			public void finish(Canvas canvas) {
				// Rebuilds tiles on each draw once 500 ms have passed since the last fetch or
				// reset. The old tiles are removed from the engine first, so none stay registered
				// twice.
				if (time + 500 < System.currentTimeMillis()){
					engine.removeModule(roomModules);
					roomModules.clear();
					int i = 0, j = 0;
					for (final int[] room : rooms) {
						Bitmap bitmap = (room[3] == room[4])?hall_room_bg:hall_room_bg2;
						// The grid has 6 columns 118 apart starting at x 150, and rows 100 apart
						// starting 70 below this tab's y. For example, the 8th room gets j 1 and i
						// 1, so x is 268 and the y offset is 170.
						roomModule = new BitmapModule(bitmap, j * 118 + 150, i * 100 + (y + 70), paint) {
							@Override
							protected void onKeyUp(MotionEvent event) {
								
								// A full room only shows a banner; any other room triggers a join
								// request with its id and the current region.
								if (room[3] == room[4]) {
									new BannerDialog(activity, engine, paint,
											"房间人数已满！", 3000);
								} else {
									LoadingDialog loading = new LoadingDialog(activity, engine, paint);
									try {
										OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
										RoomInfo roomInfo = protocol.joinRoom(room[0],region);
										// A null result from joinRoom is also reported as a full
										// room.
										if(roomInfo == null){
											new BannerDialog(activity, engine, paint,
													"房间人数已满！", 3000);
										}else{
											new RoomUI(activity, engine, paint,roomInfo,region);
										}
									} catch (IOException e) {
										new BannerDialog(activity, engine, paint, "网络错误！", 3000);
									}
									// The loading dialog closes after success, a null result or a
									// network failure alike.
									loading.close();
								}
							}
							@Override
							public void finish(Canvas canvas) {
								// Draws one icon per player counted in index 4, 38 units apart.
								for (int i = 0; i < room[4]; i++) {
									canvas.drawBitmap(man,
											null,
											createAdaptiveRect(man, x + 12 + i * 38,
													y + 10), paint);
								}
								canvas.drawBitmap(room[1] == 2 ? gameing
										: waiting, null, createAdaptiveRect(room[1] == 2 ? gameing
										: waiting, x + 5, y + 50), paint);
							}
						};
						roomModules.add(roomModule);
						// After 6 tiles the row wraps. When the third row fills, i becomes 3 and
						// the loop stops, so at most 18 rooms are shown.
						if (++j == 6) {
							j = 0;
							i++;
							if (i == 3)
								break;
						}
					}
					engine.drawModule(roomModules);
				}
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(region1_up);
				recycleBitmap(region1_down);
			}
		};
		uiModule.add(region1);
		// Placed directly to the right of the region-1 tab, at the same height.
		region2 = new BitmapModule(region2_down, region1.x + region1.getWidth(), region1.y, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				bitmap = region2_up;
				region1.bitmap = region1_down;
				region = 2;
				pid = 0;
				rooms.clear();
				time = 0;
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(region2_up);
				recycleBitmap(region2_down);
			}
		};
		uiModule.add(region2);
		//创建房间按钮
		Bitmap btn1 = readBitMap("hall_btn1.png");
		BitmapModule create = new BitmapModule(btn1, 900, 170, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// Room creation runs inside the touch handler and blocks until the server answers.
				// Success opens RoomUI for the new room; a null result or an IOException shows the
				// same banner.
				LoadingDialog loading = new LoadingDialog(activity, engine, paint);
				try {
					OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
					RoomInfo roomInfo = protocol.createRoom(region);
					if(roomInfo != null){
						new RoomUI(activity, engine, paint,roomInfo,region);
					}else{
						new BannerDialog(activity, engine, paint, "网络异常！", 3000);
					}
				} catch (IOException e) {
					new BannerDialog(activity, engine, paint, "网络异常！", 3000);
				}
				loading.close();
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(createRoom, null,
						createAdaptiveRect(createRoom, x + 80, y + 30), paint);
			}
		};
		uiModule.add(create);

		//快速开始按钮
		Bitmap btn2 = readBitMap("hall_btn2.png");
		BitmapModule join = new BitmapModule(btn2, 900, 272, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				LoadingDialog loading = new LoadingDialog(activity, engine, paint);
				try {
					OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
					// Same flow as creating a room, but asks the server for a room to start in the
					// current region.
					RoomInfo roomInfo = protocol.fastStart(region);
					if(roomInfo != null){
						new RoomUI(activity, engine, paint,roomInfo,region);
					}else{
						new BannerDialog(activity, engine, paint, "网络异常！", 3000);
					}
				} catch (IOException e) {
					new BannerDialog(activity, engine, paint, "网络异常！", 3000);
				}
				loading.close();
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(joinRoom, null,
						createAdaptiveRect(joinRoom, x + 80, y + 30), paint);
			}
		};
		uiModule.add(join);

		//搜索房间按钮
		Bitmap btn3 = readBitMap("hall_btn3.png");
		BitmapModule serch = new BitmapModule(btn3, 900, 374, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SerchRoomDialog(activity, region).show();
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(serchRoom, null,
						createAdaptiveRect(serchRoom, x + 80, y + 30), paint);
			}
		};
		uiModule.add(serch);
		// 返回
		Bitmap back = readBitMap("return.png");
		// Right-aligned against a 1204-wide layout with a 5-unit margin.
		BitmapModule backModule = new BitmapModule(back, 1204-back.getWidth()-5, 5,paint) {
			protected void onKeyUp(MotionEvent event) {
				new IndexUI(activity, engine, paint);
				// Leaving the hall also stops the protocol heartbeat.
				OLGameProtocol.stopHeartbeat();
			}
		};
		uiModule.add(backModule);
		// Opens the hall chat on the hall broadcast channel; run drains its static sendMsg queue.
		new ChatDialog(activity, engine, paint,OLGameProtocol.PROTOCOL_SMS_BROADCAST_HALL);
		isShowRound();
		new Thread(this).start();
	}
	/**
	 * 每天首次进入大厅时重置领取状态并弹出 RoundDialog
	 */
	private void isShowRound() {
		// Today's date becomes a yyyyMMdd integer. Because these integers grow with the calendar,
		// the difference is 0 on the same day and positive on any later day. The default 12345678
		// is below any such value, so the first entry ever counts as a new day.
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");    
		String[] date = sDateFormat.format(new Date()).split("-");
		String nowData = date[0]+date[1]+date[2];
		SharedPreferences roundSp = activity.getSharedPreferences("roundTime", Context.MODE_PRIVATE);
		int range = Integer.parseInt(nowData) - Integer.parseInt(roundSp.getString("oldData", "12345678"));
		if(range >= 1){
			// On a new day the date is stored, isChance is set and addTime is reset before the
			// dialog is shown.
			roundSp.edit().putString("oldData", nowData)
					.putBoolean("isChance", true)
					.putLong("addTime", 0)
					.commit();
			new RoundDialog(activity, engine, paint, false);
		}
	}

	public void run() {
		OLGameProtocol protocol;
		try {
			protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
		} catch (IOException e) {
			// Retries by recursion, every 2 s while the hall is shown, until a client can be built.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException ie) {
			}
			if (isRun)
				run();
			return;
		}
		while (isRun) {
			long ct = System.currentTimeMillis();
			// Fetches every 5 s, or immediately after paging or a region change zeroes time; the
			// whole list is replaced.
			if (time + 5000 < ct) {
				rooms = protocol.obtainHallRooms(region);
				time = ct;
			}
			if(!ChatDialog.sendMsg.isEmpty()){
				// Each message is tried up to 3 times. Type 0 goes out as a hall broadcast, and
				// other types go as a private message to the receiver's nickname.
				for(ChatMessage msg:ChatDialog.sendMsg){
					boolean is_send = false;
					for(int i = 0;!is_send && i < 3;i++)
						if(msg.getType() == 0)
							is_send = protocol.sendBroadCast(msg.getMessage(),OLGameProtocol.PROTOCOL_SMS_BROADCAST_HALL);
						else
							is_send = protocol.sendMessage(msg.getMessage(), msg.getReciveNickName());
					// After 3 failures a system notice is posted into the chat.
					if(!is_send)
						addMsg("网络异常：" + msg + "，发送失败！");
					// A message leaves the queue once tried; one queued meanwhile is sent next pass.
					ChatDialog.sendMsg.remove(msg);
				}
			}
		}
	}
	private void addMsg(String msg){
		// System notices use sender id 0 and the nickname "系统", and go to the chat list keyed "3".
		ChatMessage chatmsg = new ChatMessage(msg);
		chatmsg.setSendUserId(0);
		chatmsg.setSendNickName("系统");
		ChatDialog.chat.get("3").add(chatmsg);
	}
	@Override
	public void clear() {
		// The base clear runs first, then the hall's own state is cleared.
		super.clear();
		clearHall();
	}

	private void clearHall() {
		// Stops the worker loop and its retry recursion at their next check.
		isRun = false;
		engine.removeModule(roomModules);
		roomModules.clear();
		rooms.clear();
		// These bitmaps are recycled here because no module's clear releases them.
		hall_room_bg.recycle();
		hall_room_bg = null;
		hall_room_bg2.recycle();
		hall_room_bg2 = null;
		roomModule = null;
		top_bar.recycle();
		top_bar = null;
		head.recycle();
		head = null;
		room_bar.recycle();
		room_bar = null;
		createRoom.recycle();
		createRoom = null;
		joinRoom.recycle();
		joinRoom = null;
		serchRoom.recycle();
		serchRoom = null;
		man.recycle();
		man = null;
		gameing.recycle();
		gameing = null;
		waiting.recycle();
		waiting = null;
		gold.recycle();
		gold = null;
		for (Bitmap bitmap : number) {
			bitmap.recycle();
		}
		number = null;
		// Navigation, region, music and mail bitmaps are only nulled here, because their modules'
		// clear methods recycle them.
		leftUp = null;
		leftDown = null;
		rightUp = null;
		rightDown = null;
		region1_up = null;
		region1_down = null;
		region2_up = null;
		region2_down = null;
		region1 = null;
		region2 = null;
		musicModule = null;
		musicUp = null;
		musicDown = null;
		sp = null;
		mail1 = null;
		mail2 = null;
	}

}
