/*
 * Shows a dialog that reads a room number and, on confirm, closes itself and asks the game server
 * to join that room in the region given to the constructor. onCreate binds the input field and
 * both buttons and registers this object as their click listener, so clicks only arrive after it
 * runs. serchRoom makes the join request on the calling thread while a progress dialog is visible.
 * A returned room opens the room screen; a null result or an IOException shows a three-second
 * banner instead.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.online.RoomUI;

import java.io.IOException;

/**
 * @Description: 搜索房间的对话框
 */
public class SerchRoomDialog extends BaseDialog implements View.OnClickListener{

	EditText editText;
	Button submitBtn, cancelBtn;
	/**
	 * Passed unchanged both to joinRoom and to the RoomUI opened on success.
	 */
	int region ;//服务区域
	
	public SerchRoomDialog(Context context, int region) {
		super(context, R.style.MyProgressDialog);
		this.region = region;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hall_serchroom);
		editText = (EditText) findViewById(R.id.room_input);
		submitBtn = (Button) findViewById(R.id.serch_sure_btn);
		cancelBtn = (Button) findViewById(R.id.serch_cancel_btn);
		submitBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.serch_sure_btn:
			String roomId = editText.getText().toString();
			// Input that StringUtil.isEmpty rejects leaves the dialog open. Otherwise the dialog
			// is dismissed first and the trimmed text is parsed as the room id.
			if(!StringUtil.isEmpty(roomId)){
				dismiss();
				this.serchRoom(Integer.parseInt(roomId.trim()));
			}
			break;
		case R.id.serch_cancel_btn:
			dismiss();
			break;

		default:
			break;
		}
		
	}
	/**
	 * @Description: 搜索房间
	 */
	private void serchRoom(int roomId){
		MyProgressDialog mpd = new MyProgressDialog(getContext(), R.style.MyProgressDialog);
		mpd.show();
		
		try {
			OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
			RoomInfo roomInfo = protocol.joinRoom(roomId, region);
			mpd.dismiss();
			// Null from joinRoom covers both a missing room and a full room, so one banner message
			// serves both.
			if(roomInfo != null){
				new RoomUI(StartActivity.activity, StartActivity.engine, StartActivity.paint, roomInfo, region);
			} else {
				new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "房间不存在或人数已满！", 3000L);
			}
			
		} catch (IOException e) {
			// With no finally block, the progress dialog has to be dismissed separately on each
			// path.
			mpd.dismiss();
			new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "网络异常，请稍后再试！", 3000L);
		}
	}

}
