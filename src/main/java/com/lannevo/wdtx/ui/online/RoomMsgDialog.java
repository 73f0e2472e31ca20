/*
 * Shows a room message overlay: a background image centred on a 1204x768 layout with one of five
 * message images drawn over it. When given a positive time, it closes itself on the first frame
 * drawn after that many milliseconds have passed since construction. For the exit message it adds
 * confirm and cancel buttons. Confirm sends an exitRoom request and then opens the hall screen.
 * Closing recycles the message images.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.util.ArrayList;

public class RoomMsgDialog extends BaseDialog {

	/**
	 * These values index msg_map, whose images load from room_msg_0.png to room_msg_4.png, and
	 * select the branch in finish.
	 */
	public static final int MSG_RIGHT = 0;
	public static final int MSG_ERROR = 1;
	public static final int MSG_WIN = 2;
	public static final int MSG_LOSE = 3;
	public static final int MSG_EXIT = 4;
	
	private Bitmap[] msg_map;
	private int msg_id = -1;
	/**
	 * showTime is set at construction; time is a duration in milliseconds, and zero or less keeps
	 * the dialog until it is closed.
	 */
	private long showTime = 0, time = 0;
	private int roomId;
	private int region;
	public RoomMsgDialog(BaseActivity activity, SimpleDrawEngine engine,Paint paint,
			int msg_id,int roomId, int region, long time,boolean lock) {
		super(activity, engine,paint,lock,msg_id);
		this.msg_id = msg_id;
		this.roomId = roomId;
		this.region = region;
		this.time = time;
		showTime = System.currentTimeMillis();
	}
	public RoomMsgDialog(BaseActivity activity, SimpleDrawEngine engine,Paint paint,
			int msg_id,long time) {
		// This shorter form passes room 0, region 0 and no lock, so it suits messages without exit
		// buttons.
		this(activity, engine,paint, msg_id,0,0,time,false);
	}
	
	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// The message type comes from the first extra argument, which must be an Integer or the
		// cast throws.
		msg_id = (Integer) objs[0];
		msg_map = new Bitmap[5];
		for (int i = 0; i < 5; i++) {
			msg_map[i] = readBitMap("room_msg_" + i + ".png");
		}
		Bitmap bg = readBitMap("room_msg_bg.png");
		// The shift halves the spare space to centre the background; for example, a 604 px wide
		// background gives x = 300.
		BitmapModule module = new BitmapModule(bg, (1204-bg.getWidth())>>1, (768-bg.getHeight())>>1, paint){

			@Override
			public void finish(Canvas canvas) {
				// close automatically once the display time has elapsed
				if(time > 0 && showTime + time < System.currentTimeMillis()){
					RoomMsgDialog.this.close();
				}else{
					switch (msg_id) {
					case MSG_RIGHT:					
						// The message image is centred inside the background; a 600 px background
						// with a 200 px image puts it at x + 200.
						canvas.drawBitmap(msg_map[0], null, createAdaptiveRect(msg_map[0],x + ((bitmap.getWidth() - msg_map[0].getWidth())>>1),y + ((bitmap.getHeight() - msg_map[0].getHeight())>>1)), paint);
						break;
					case MSG_ERROR:					
						canvas.drawBitmap(msg_map[1], null, createAdaptiveRect(msg_map[1],x + ((bitmap.getWidth() - msg_map[1].getWidth())>>1),y + ((bitmap.getHeight() - msg_map[1].getHeight())>>1)), paint);
						break;
					case MSG_WIN:	
						canvas.drawBitmap(msg_map[2], null, createAdaptiveRect(msg_map[2],x + ((bitmap.getWidth() - msg_map[2].getWidth())>>1),y + ((bitmap.getHeight() - msg_map[2].getHeight())>>1)), paint);
						break;
					case MSG_LOSE:
						canvas.drawBitmap(msg_map[3], null, createAdaptiveRect(msg_map[3],x + ((bitmap.getWidth() - msg_map[3].getWidth())>>1),y + ((bitmap.getHeight() - msg_map[3].getHeight())>>1)), paint);						
						break;
					case MSG_EXIT:
						// The exit image is centred only horizontally and sits 20 px below the
						// top, leaving space for the buttons at y + 90.
						canvas.drawBitmap(msg_map[4], null, createAdaptiveRect(msg_map[4],x + ((bitmap.getWidth() - msg_map[4].getWidth())>>1),y + 20), paint);											
						break;
					}
				}
				
			}
			
			@Override
			public Integer getOrder() {
				// Each module returns the dialog's order so it draws and stacks with the dialog.
				return RoomMsgDialog.this.order;
			}
		};
		dialogModule.add(module);
		
		if(msg_id == MSG_EXIT){
			Bitmap button = readBitMap("room_sure.png");
			// Confirm sits 360 px and cancel 180 px left of the background's right edge.
			BitmapModule sure = new BitmapModule(button, module.x+module.bitmap.getWidth()-360, module.y+90, paint){

				@Override
				protected void onKeyDown(MotionEvent event) {
					try {
						// The loading dialog covers the blocking exitRoom request and is closed
						// only after the request returns; it opens once the client is built, as
						// the catch does not close it.
						OLGameProtocol olGamePro = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
						LoadingDialog ld = new LoadingDialog(RoomMsgDialog.this.activity, RoomMsgDialog.this.engine,paint);
						olGamePro.exitRoom(roomId,region);
						ld.close();
						// On success the hall screen opens, followed by a 3000 ms banner saying
						// the round is not scored.
						new HallUI(RoomMsgDialog.this.activity, RoomMsgDialog.this.engine,paint);
						new BannerDialog(RoomMsgDialog.this.activity, RoomMsgDialog.this.engine, paint, "您逃跑了，本局游戏不计分！", 3000);
					} catch (Exception e) {
						// Any exception from building the client or sending the request shows a
						// network error banner instead.
						new BannerDialog(RoomMsgDialog.this.activity, RoomMsgDialog.this.engine, paint, "网络错误，请稍后再试！", 3000);
					}
				}
				
				@Override
				public Integer getOrder() {
					return RoomMsgDialog.this.order;
				}
				
			};
			dialogModule.add(sure);
			button = readBitMap("room_cancel.png");
			BitmapModule cancel = new BitmapModule(button, module.x+module.bitmap.getWidth()-180, 90+module.y, paint){

				@Override
				protected void onKeyDown(MotionEvent event) {
					RoomMsgDialog.this.close();
				}
				
				@Override
				public Integer getOrder() {
					return RoomMsgDialog.this.order;
				}
				
			};
			dialogModule.add(cancel);
		}
	}
	
	@Override
	public void close() {
		super.close();
		// This assumes init has already run, since msg_map is null until then.
		for (Bitmap bitmap : msg_map) {
			bitmap.recycle();
		}
	}
}
