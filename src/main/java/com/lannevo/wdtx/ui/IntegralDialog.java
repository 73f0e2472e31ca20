/*
 * Builds a points-exchange dialog from four image modules: a prompt, a button that opens the
 * AppConnect offer wall and reports the join to the question server, a get-gold button, and a back
 * button that closes the dialog. Gold is earned through two AppConnect callbacks that both land in
 * getUpdatePoints. The type field records whether the pending reply answers a points query or a
 * points spend, and gold carries the queried amount from the first reply into the second.
 */
package com.lannevo.wdtx.ui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.waps.AppConnect;
import com.waps.UpdatePointsNotifier;

import java.io.IOException;
import java.util.ArrayList;

public class IntegralDialog extends BaseDialog implements UpdatePointsNotifier{
	
	//0查询积分 1消耗积分
	int type = 0;
	//需要兑换的积分金额
	int gold = 0;
	
	public IntegralDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// 提示文字
		Bitmap text = readBitMap("integral_text.png");
		// The image is centred horizontally on the 1204-wide layout: (1204 - width) >> 1, so a
		// 404-pixel-wide image starts at x = 400.
		BitmapModule textModule = new BitmapModule(text, (1204 - text.getWidth()) >> 1, 150 , paint){
			@Override
			public Integer getOrder() {
				// Every module returns the dialog's order, so it is drawn and hit-tested at the
				// dialog's layer.
				return IntegralDialog.this.order;
			}
		};
		dialogModule.add(textModule);
		// 加入积分
		Bitmap join = readBitMap("join_integral.png");
		BitmapModule joinModule = new BitmapModule(join , 735, 475, paint){
			@Override
			public Integer getOrder() {
				return IntegralDialog.this.order;
			}
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The offer wall opens first, so the join report below runs even if the wall shows
				// nothing.
				AppConnect.getInstance(IntegralDialog.this.activity).showOffers(IntegralDialog.this.activity);
				try {
					QuestionProtocol protocol = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
					protocol.joinScoreWall();
				} catch (IOException e) {
				}
				
			}
		
		};
		dialogModule.add(joinModule);
		// 获得金币
		Bitmap get_gold = readBitMap("get_gold.png");
		// The button sits at the bottom-left with a 5-pixel margin on the 768-high layout: a
		// 63-pixel-tall image gets y = 768 - 63 - 5 = 700.
		BitmapModule getGoldModule = new BitmapModule(get_gold , 5,  768 - get_gold.getHeight() - 5, paint){
			@Override
			public Integer getOrder() {
				return IntegralDialog.this.order;
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				// Resetting to query mode before asking for points makes the next callback treat
				// its value as a balance, not as a finished spend.
				IntegralDialog.this.type = 0;
				IntegralDialog.this.gold = 0;
				AppConnect.getInstance(IntegralDialog.this.activity).getPoints(IntegralDialog.this);
			}
		};
		dialogModule.add(getGoldModule);
		// 返回
		Bitmap back = readBitMap("return.png");
		// The button sits at the bottom-right with the same 5-pixel margin on both axes.
		BitmapModule backModule = new BitmapModule(back ,1204 - back.getWidth() - 5, 768 - back.getHeight() - 5, paint){
			@Override
			public Integer getOrder() {
				return IntegralDialog.this.order;
			}
			@Override
			protected void onKeyUp(MotionEvent event) {
				IntegralDialog.this.close();
			}
		};
		dialogModule.add(backModule);
		
	}
	@Override
	public void getUpdatePoints(String s, int i) {
		// The first reply (type 0) with a balance of, say, 30 spends all 30 points, stores gold =
		// 30 and switches to type 1. The reply to that spend then credits 30 gold.
		if(type == 0){
			if(i > 0){
				AppConnect.getInstance(activity).spendPoints(i,this);
				type = 1;
				gold = i;
			}else{
				// A zero or negative balance leaves type at 0, so no spend is started.
				new BannerDialog(activity, engine, paint, "您还没有积分哦，赶快进入积分墙获取吧！", 5000, BannerDialog.CENTER);
			}
		}else{
			// The credit is applied to the in-memory gold, persisted through UserDao, shown to the
			// player, and then reported to the server.
			UserInfo.gold += gold;
            UserDao dao = new UserDao(activity);
            dao.updateRoleGold();
            dao.close();
            new BannerDialog(activity, engine, paint, "您使用积分获得"+gold+"金币！", 5000, BannerDialog.CENTER);
            try {
				QuestionProtocol protocol = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
				protocol.scoreExchangeGold(gold);
			} catch (IOException e) {
			}
		}
		
	}

	@Override
	public void getUpdatePointsFailed(String arg0) {
		// A failed query or spend leaves type unchanged; the get-gold button resets it before the
		// next query.
		new BannerDialog(activity, engine, paint, "操作失败，请检查网络！", 5000, BannerDialog.CENTER);
	}
	

}
