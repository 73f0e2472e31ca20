/*
 * Runs a one-shot prize wheel dialog. On open it asks the game server for the prize ids, builds a
 * wheel with one sector per id, and adds two draw modules: a hand hint animation, and a
 * full-screen module that draws the wheel and reads touches. A tap on the centre button, or a
 * quick swipe, asks the server for the winning id. The inner Round then computes a total rotation
 * that stops the top pointer inside that prize's sector, slowing by one degree per draw. When it
 * stops, the award is added to the static role and user data and written through DAOs, a banner
 * shows the message, and isPlay blocks further spins. A non-zero prize plays RoundResult, whose
 * close also closes this dialog; otherwise this dialog closes itself five seconds after the stop.
 */
package com.lannevo.wdtx.ui.online;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.BannerDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * 幸运轮盘
 */
public class RoundDialog extends BaseDialog {

	/**最终奖品所对应id**/
	int winId;
	/**所有奖品id**/
	int[] allId;
	/**背景**/
	Bitmap[] roundBg;
	/**点击圆角图片**/
	Bitmap click;
	/**指针**/
	Bitmap point;
	/**是否正在转动**/
	boolean isRound;
	/**是否正在处理触摸**/
	boolean isTouch;
	/**是否绘制幸运轮盘**/
	boolean isDraw;
	/**是否已经结束抽奖**/
	boolean isPlay;
	/**背景坐标**/
	int bg_x;
	/**
	 * Layout values are in a 1204x768 design space and are multiplied by revise_y when turned into
	 * screen rectangles.
	 */
	int bg_y;
	/**幸运轮盘背景矩形**/
	RectF bgRect;
	/**点击事件范围**/
	RectF clickRect;
	/**指针矩形**/
	RectF pointRect;
	/**轮盘**/
	Round round;
	/**滑动轨迹坐标**/
	float[][] moveXy;
	/**手指点击，滑动，抬起 时间**/
	long downTime;
	/**
	 * upTime and downTime are wall-clock milliseconds; roundTime holds their difference times
	 * 10000, so a 200 ms gesture gives 2,000,000.
	 */
	long upTime;
	long time;
	long closeTime;
	/**
	 * closeTime is set when the wheel stops, and the five-second auto-close is counted from it.
	 */
	long roundTime;
	/**是否结束界面**/
	boolean isClose;


	public RoundDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, boolean lock) {
		super(activity, engine, paint, lock);
	}

	/**
	 * Resets every flag on each init, so a reopened dialog can spin again and the previous isPlay
	 * state does not carry over.
	 */
	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		isDraw = true;
		isRound = false;
		isPlay = false;
		isClose = false;
		isTouch = false;
		roundTime = 0;

		// The prize ids must load before any bitmap is read, because the Round built below sizes
		// its sectors from allId; on failure the dialog closes with nothing loaded.
		if(initRound()){
			roundBg = new Bitmap[3];
			for (int i = 0; i < 3; i++) {
				roundBg[i] = readBitMap("round_" + i + ".png");
			}
			click = readBitMap("round_click.png");
			point = readBitMap("round_point.png");
			//滑动轨迹
			moveXy = new float[15][2];
			// Fifteen points in a vertical line at x 100, from y 200 down to y 508 in steps of 22,
			// give the path of the hand hint animation.
			for (int i = 0; i < moveXy.length; i++) {
				moveXy[i][0] = 100;
				moveXy[i][1] = 200 + i * 22;
			}
			//背景坐标
			bg_x = ((1204 - roundBg[0].getWidth()) >> 1);
			bg_y = ((768 - roundBg[0].getHeight()) >> 1);
			// 幸运轮盘 背景矩形
			bgRect = new RectF(bg_x * revise_y, bg_y * revise_y, (bg_x + roundBg[0].getWidth()) * revise_y, (bg_y + roundBg[0].getHeight()) * revise_y);
			//绘制幸运轮盘
			round = new Round(winId, allId, (bg_x + 15) * revise_y, (bg_y + 15) * revise_y, (bg_x + roundBg[0].getWidth() - 15) * revise_y, (bg_y + roundBg[0].getHeight() - 15) * revise_y);
			//点击事件范围
			clickRect = new RectF(((1204 - click.getWidth()) >> 1) * revise_y, ((768 - click.getHeight()) >> 1) * revise_y, (((1204 - click.getWidth()) >> 1) + click.getWidth()) * revise_y, (((768 - click.getHeight()) >> 1) + click.getHeight()) * revise_y);
			//指针矩形
			pointRect = new RectF(((1204 - point.getWidth()) >> 1) * revise_y, ((clickRect.top) - (point.getHeight() + 15) * revise_y), (((1204 - point.getWidth()) >> 1) + point.getWidth()) * revise_y, clickRect.top + 15 * revise_y);
			//滑动图标
			Bitmap hand = readBitMap("round_hand.png");

			// Returning the dialog's order keeps the hint animation in the same layer as the
			// dialog.
			AnimationModule move = new AnimationModule(hand, moveXy,5,true,paint, false) {
				
				@Override
				public Integer getOrder() {
					return RoundDialog.this.order;
				}
			};
			dialogModule.add(move);
			
			
			// This full-screen module covers the whole design space so it receives every touch,
			// and it does the wheel drawing in finish.
			Module round_bg = new RectModule(0, 0, 1204, 768, paint) {
				float dX;
				float dY;
				boolean isFirst = true;

				@Override
				public Integer getOrder() {
					return RoundDialog.this.order;
				}

				@Override
				public void init(Canvas canvas) {
					super.finish(canvas);
					// After the wheel stops, a zero prize, or a later frame once the result has
					// been shown, waits until closeTime + 5000 ms before closing. The first frame
					// with a non-zero prize instead opens RoundResult a single time, guarded by
					// isFirst.
					if (isClose) {
						if (winId == 0 || !isFirst) {
							if (closeTime + 5000 < System.currentTimeMillis()) {
								isDraw = false;
								RoundDialog.this.close();
							}
						} else {
							isFirst = false;
							new RoundResult(activity, engine, paint, winId) {
								@Override
								public void close() {
									super.close();
									RoundDialog.this.isDraw = false;
									RoundDialog.this.close();
								}
							};
						}
					}
					// Alpha 0 is set here and restored to 255 in finish, so only the wheel drawn
					// in finish is visible.
					paint.setAlpha(0);
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					paint.setAlpha(255);
					// Drawing errors are caught and printed so that one bad frame does not stop
					// the draw loop.
					try {
						if (isDraw) {
							round.drawRound(canvas, paint);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				/**点击抬起事件时间**/
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					// isTouch stops a second spin from starting while one gesture is being
					// handled, isRound blocks input during a spin, and isPlay blocks it after the
					// single allowed spin.
					if (isTouch || isRound || isPlay) {
						return;
					}
					float uY = event.getY();
					isTouch = true;
					upTime = System.currentTimeMillis();
					roundTime = (upTime - downTime) * 10000;
					// Holds longer than 500 ms (5,000,000) are ignored. From over 150 ms up to
					// under 500 ms, a downward release on the right half of the screen (x 602 is
					// the centre) spins 9 to 13 turns. Releases of 150 ms or less, moving upward
					// on the left half, spin 13 to 17 turns.
					if (roundTime <= 5000000) {
						//抬起时间缩小，方向判断
						if (5000000 > roundTime && roundTime > 1500000) {
							// The swipe must travel more than an eighth of the background height;
							// with a 512-pixel image that is 64.
							if (uY - dY > ((roundBg[0].getHeight()) / 8)) {
								if (dX > 602 * revise_y) {
									int count = getRandomNumber(5) + 9;
									// The winner is fetched before rounding so that the wheel aims
									// at the new winId.
									getLottery();
									round.rounding(count, winId);
								}
							}
						} else if (roundTime <= 1500000) {
							if (dY - uY > ((roundBg[0].getHeight()) / 8)) {
								if (dX < 602 * revise_y) {
									int count = getRandomNumber(5) + 13;
									getLottery();
									round.rounding(count, winId);
								}
							}
						}
					}
					isTouch = false;
				}

				/**点击滑动事件，方向判断**/
				protected void onMove(MotionEvent event) {
					super.onMove(event);
					if (isTouch || isRound || isPlay) {
						return;
					}
					int move_y = (int) event.getY();
					isTouch = true;
					upTime = System.currentTimeMillis();
					roundTime = (upTime - downTime) * 10000;
					// A move event counts only within 50 ms of the touch down (500,000 after
					// scaling), with at least 20 pixels of vertical travel: upward on the left
					// half, or downward on the right half. Either case spins 13 to 17 turns.
					if (roundTime <= 500000) {
						int count;
						if (dY > move_y + 20 && dX < 602 * revise_y) {
							//上划
							count = getRandomNumber(5) + 13;
							getLottery();
							round.rounding(count, winId);
						} else if (dY + 20 < move_y && dX > 602 * revise_y) {
							//下滑
							count = getRandomNumber(5) + 13;
							getLottery();
							round.rounding(count, winId);
						}
					}
					isTouch = false;
				}

				/**点击屏幕事件，点击范围事件**/
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					float x = event.getX();
					float y = event.getY();
					dX = x;
					dY = y;
					// Down position and time are stored on every touch down, including touches
					// outside the button, because onMove and onKeyUp measure gestures from them.
					downTime = System.currentTimeMillis();
					// A tap inside the centre button spins 11 to 15 turns.
					if (clickRect.contains(x, y) && !isTouch && !isRound && !isPlay) {
						isTouch = true;
						getLottery();
						round.rounding(getRandomNumber(5) + 11, winId);
						isTouch = false;
					}
				}
			};
			dialogModule.add(round_bg);
		}else{
			close();
		}
	}

	/**
	 * 获取随机数，决定圆盘滚动距离
	 * @return
	 * 0-maxNum之间的随机数
	 */
	private int getRandomNumber(int maxNum) {
		// nextInt returns 0 to maxNum - 1, so getRandomNumber(5) + 9 gives 9 to 13; maxNum must be
		// positive or nextInt throws.
		Random rm = new Random();
		return rm.nextInt(maxNum);
	}

	/**
	 * 向服务器获取所有奖品id集合
	 * @return
	 * 是否获取成功
	 */
	private boolean initRound(){

		boolean loaded = false;
		try {
			// Each request builds its own HTTP client. An IOException is swallowed here, and a
			// null id array also counts as failure, so the caller just sees false.
			QuestionProtocol qp = new QuestionProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
			allId = qp.getPrizeId();
			if(allId != null)
				loaded = true;
		} catch (IOException e) {
		}
		return loaded;
	}
	/**
	 * 幸运轮盘抽奖
	 */

	private void getLottery() {

		try {
			QuestionProtocol qp = new QuestionProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
			// If the request throws, winId keeps its previous value, and rounding then aims at
			// that value.
			winId = qp.lottery();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**根据抽奖id显示奖品**/
	private void showMsgAndAward(int winId){

		String msg = null;
		// Ids 1 to 9 grant gold or props locally; ids 10 to 12 only show a message. Any other id
		// leaves msg null, so no banner appears.
		switch (winId) {
			case 0:
				msg = "真遗憾，没中奖！";
				break;
			case 1:
				msg = "抽中\"金钱*5\"，奖励5金！";
				addGold(5);
				break;
			case 2:
				msg = "抽中\"金钱*10\"，奖励10金！";
				addGold(10);
				break;
			case 3:
				msg = "抽中\"金钱*50\"，奖励50金！";
				addGold(50);
				break;
			case 4:
				msg = "抽中\"去伪存真*3\"，奖励3个去伪存真道具！";
				addProps(0, 3);
				break;
			case 5:
				msg = "抽中\"题目求助*3\"，奖励3个题目求助道具！";
				addProps(1, 3);
				break;
			case 6:
				msg = "抽中\"查看答案*3\"，奖励3个查看答案道具！";
				addProps(3, 3);
				break;
			case 7:
				msg = "抽中\"注入新生*3\"，奖励3个注入新生道具！";
				addProps(2, 3);
				break;
			case 8:
				msg = "抽中\"道具小礼包\"，奖励所有道具*3！";
				addAllProps(3);
				break;
			case 9:
				msg = "抽中\"道具大礼包\"，奖励所有道具*10！";
				addAllProps(10);
				break;
			case 10:
				msg = "抽中\"汽车票\"，报销一次长途汽车票！";
				break;
			case 11:
				msg = "抽中\"火车票\"，报销一次火车票！";
				break;
			case 12:
				msg = "抽中\"神秘奖品\"，奖励？？？？！";
				break;

			default:
				break;
		}
		if(msg != null){
			new BannerDialog(StartActivity.activity,StartActivity.engine,StartActivity.paint,msg,5000,BannerDialog.CENTER,1000000);
		}
	}

	/**给予玩家 金币 增加**/
	private void addGold(int gold_count){
		// Gold is added to both static holders and then persisted with updateRoleGold. The DAO is
		// closed right after, so each award opens and closes its own DAO.
		RoleInfo.gold += gold_count;
		UserDao ud = new UserDao(activity);
		UserInfo.gold += gold_count;
		ud.updateRoleGold();
		ud.close();
	}
	/**给予玩家 道具 增加**/
	private void addProps(int props_id, int props_count){
		// Prop index 0–3 is added in the DAO to prop id 1 qwcz, 3 memo, 2 zrsm, 4 ckda (the ids
		// IndexUI reads). Prize 6 uses index 3 and prize 7 uses index 2.
		RolePropDao rpd = new RolePropDao(activity);
		switch (props_id) {
		case 0:
			RoleInfo.prop_qwcz += props_count;
			rpd.addNumByID(props_count, 1);
			UserInfo.prop_qwcz += props_count;
			break;
		case 1:
			RoleInfo.prop_memo += props_count;
			rpd.addNumByID(props_count, 3);
			UserInfo.prop_memo += props_count;
			break;
		case 2:
			rpd.addNumByID(props_count, 2);
			UserInfo.prop_zrsm += props_count;
			break;
		case 3:
			rpd.addNumByID(props_count, 4);
			UserInfo.prop_ckda += props_count;
			break;
		default:
			break;
		}
		rpd.close();
	}
	/**给予玩家 所有道具 增加**/
	private void addAllProps(int props_count){
		// Adds the same count to all four props through DAO ids 1, 3, 2 and 4, matching the
		// indices used by addProps.
		RolePropDao rpd = new RolePropDao(activity);
		RoleInfo.prop_qwcz += props_count;
		rpd.addNumByID(props_count, 1);
		UserInfo.prop_qwcz += props_count;
		RoleInfo.prop_memo += props_count;
		rpd.addNumByID(props_count, 3);
		UserInfo.prop_memo += props_count;
		rpd.addNumByID(props_count, 2);
		UserInfo.prop_zrsm += props_count;
		rpd.addNumByID(props_count, 4);
		UserInfo.prop_ckda += props_count;
		rpd.close();
	}

	/**
	 * The null checks are needed because init calls close before any bitmap is loaded when the
	 * prize ids could not be fetched.
	 */
	public void close() {
		super.close();
		// 获取奖品失败时图片尚未加载
		if (roundBg != null) {
			for (Bitmap bmp : roundBg) {
				bmp.recycle();
			}
		}
		if (click != null) {
			click.recycle();
		}
		if (point != null) {
			point.recycle();
		}
		clickRect = null;
		bgRect = null;
		pointRect = null;
	}

	/**
	 * 轮盘
	 * */
	class Round {
		/**每份所占角度**/
		float[] sweepAngle;
		/**每份起始角度**/
		float[] startAngle;
		/**最终结果奖品id**/
		int prizeId;
		/**所有奖品id**/
		int[] allId;
		/**所有奖品Id对应图片**/
		Bitmap[] icon;
		/**每份数据集合**/
		Sector[] sector;

		/**
		 * Weights are indexed by prize id, not by position, so every id in allId must be from 0 to
		 * 12.
		 */
		int[] weight = new int[]{10,10,10,10,10,10,10,10,10,10,10,10,10,};
		/**转动减速度**/
		float roundA = 1;
		/**转动总角度**/
		float roundAngle;
		/**滚动时角速度**/
		float velocity;
		/**旋转角度**/
		float angle = 0;
		/**转动圈数**/
		int count = 0;
		/**指针状态**/
		int pointAngle;
		/**矩形**/
		float rectLeft;
		float rectTop;
		float rectRight;
		float rectBottom;
		/**是否移动**/
		boolean isMove;
		long roundTime;
		/**背景图片切换状态**/
		long bgTime = 0;
		int bgCount = 0;
		int bgId = 0;


		public Round(int prizeId,int[] allId,float rectLeft, float rectTop,float rectRight, float rectBottom) {

			this.prizeId = prizeId;
			this.allId = allId;
			this.rectLeft = rectLeft;
			this.rectTop = rectTop;
			this.rectRight = rectRight;
			this.rectBottom = rectBottom;

			sweepAngle = getEverySweepAngle();
			startAngle = getEveryStartAngle();
			// If truncated sweeps sum to less than 360, the last sector is stretched to close the
			// circle; rounding up normally makes them sum to more, and then nothing changes.
			if(startAngle[allId.length - 1] + sweepAngle[allId.length - 1] < 360){
				sweepAngle[allId.length - 1] = 360 - startAngle[allId.length - 1];
			}
			// Position 0 gets no icon, so its sector is drawn as plain colour.
			icon = getAllIcon(allId);

			sector = new Sector[allId.length];
			for (int i = 0; i < allId.length; i++) {
				sector[i] = new Sector(rectLeft, rectTop, rectRight, rectBottom, sweepAngle[i]);
				sector[i].setId(i);
			}


		}

		/**
		 * 绘制幸运转盘
		 * @param canvas
		 * paint
		 */

		private void drawRound(Canvas canvas,Paint paint){

			// Every 150 ms bgCount steps 0, 1, 2, 3 and wraps; it maps to background frames 0, 1,
			// 0, 2, so frame 1 and frame 2 alternate with frame 0.
			if(bgTime + 150 < System.currentTimeMillis()){
				bgTime = System.currentTimeMillis();
				bgCount ++;
				if(bgCount == 4){
					bgCount = 0;
				}
				bgId = bgCount;
				if(bgCount == 2)
					bgId = 0;
				else if(bgCount == 3)
					bgId = 2;
			}

			if(isRound){
				canvas.save();
				// The angle is clamped to roundAngle, so the last step cannot overshoot the
				// target, even though velocity may still be positive or already negative.
				angle = angle + velocity > roundAngle? roundAngle: angle + velocity;
				// Velocity drops by roundA (1) each draw, so the spin lasts about velocity frames,
				// and the total distance v + (v-1) + ... is roughly v²/2, which is roundAngle.
				velocity = velocity - roundA;
				// Rotation is about the design centre (602, 384) scaled by revise_y. The
				// background is drawn inside the rotation, while the button and pointer are drawn
				// after restore so they stay still.
				canvas.rotate(angle,602 * revise_y, 384 * revise_y);
				for (int i = 0; i < allId.length; i++) {
					//每份奖品
					sector[i].drawSector(canvas,icon[i],startAngle[i],i,paint);
				}
				//轮盘背景
				canvas.drawBitmap(roundBg[bgId], null,bgRect,paint);
				canvas.restore();
				//点击圆
				canvas.drawBitmap(click, null,clickRect,paint);

				//指针
				canvas.drawBitmap(point, null,pointRect,paint);
				// Once within half a degree of the target, the spin ends. The award is granted
				// here, inside the draw call, and closeTime starts the close countdown checked by
				// round_bg.
				if(roundAngle - angle <= 0.5){
					//寻找奖品原位
					for (int i = 0; i < startAngle.length; i++) {
						// Adds the final rotation, minus full turns, to each start angle so the
						// still wheel drawn by the else branch matches where the spin stopped.
						// Example: start 28, roundAngle 4184, count 11 gives (28 + 4184 - 3960) %
						// 360 = 252.
						startAngle[i] = (startAngle[i] + roundAngle - count * 360)%360;
						isMove = true;
					}
					//转盘结束，显示结果
					isRound = false;
					closeTime = System.currentTimeMillis();
					isClose = true;
					isPlay = true;
					showMsgAndAward(winId);
				}
			}else{
				for (int i = 0; i < allId.length; i++) {
					//每份奖品
					sector[i].drawSector(canvas,icon[i],startAngle[i],i,paint);
				}
				//轮盘背景
				canvas.drawBitmap(roundBg[bgId], null,bgRect,paint);
				//点击圆
				canvas.drawBitmap(click, null,clickRect,paint);
				//指针
				canvas.drawBitmap(point, null,pointRect,paint);
			}
		}

		/**
		 * 找到中奖id所在份并开始转动
		 * @param count
		 * prizeId
		 */
		private void rounding(int count,int prizeId){
			this.prizeId = prizeId;
			this.count = count;
			// If no entry of allId matches prizeId, the wheel does not start and no result follows.
			for (int i = 0; i < allId.length; i++) {
				if(prizeId == allId[i]){
					// Example for 13 sectors of 28 degrees, index 1 (start 28), count 11: the
					// random offset is nextInt(18) + 5, that is 5 to 22; with 10, roundAngle is
					// 3960 + 270 - 28 - 28 + 10 = 4184. The sector then spans 270 - 28 + 10 = 252
					// to 280, so the pointer at 270, straight up in canvas degrees, lies inside
					// it.
					getData(i);
					isRound = true;
					break;
				}
			}
		}

		/**
		 * 计算转动总角度及初始角速度
		 * @param index
		 * 中奖份索引
		 */
		private void getData(int index){
			//重置旋转角度
			angle = 0;
			//随机角度
			int randomAngle = getRandomNumber((int) (sweepAngle[index] - 10)) + 5;
			//转动总角度(270为指针所在的正上方)
			roundAngle = 360*count + 270 - startAngle[index] - sweepAngle[index] + randomAngle ;
			//v = sqrt(2ax)
			velocity = (float) Math.sqrt(2*roundA*roundAngle);
		}

		/**
		 * 获取每份矩形表示角度
		 * @return
		 * 饼图每份角度
		 */
		private float[] getEverySweepAngle(){
			int totalWeight = 0;
			float[] sweepAngle = new float[allId.length];
			for (int i = 0; i < allId.length; i++) {
				totalWeight += weight[allId[i]];
			}
			for (int i = 0; i < allId.length; i++) {
				// Integer division happens before the float store. With 13 ids of weight 10, 3600
				// / 130 = 27, plus 1 gives 28, and 13 sectors then cover 364 degrees.
				sweepAngle[i] = weight[allId[i]]*360 / totalWeight + 1;//整型计算会截断，+1补偿
			}
			return sweepAngle;
		}

		/**
		 * 每份起始角度
		 * @return
		 */
		private float[] getEveryStartAngle(){
			// Start angles are cumulative sweeps, for example 0, 28, 56, …, 336 for 28-degree
			// sectors.
			float[] startAngle = new float[allId.length];
			for (int i = 0; i < allId.length; i++) {
				if(i == 0)
					startAngle[i] = 0;
				else
					startAngle[i] = startAngle[i - 1] + sweepAngle[i - 1];
			}
			return startAngle;
		}

		/**
		 * 奖品对应图片
		 * @param allId
		 * 所有奖品id
		 * @return
		 * 对应图片集合
		 */
		private Bitmap[] getAllIcon(int[] allId){
			Bitmap[] bmp = new Bitmap[allId.length];
			bmp[0] = null;
			for (int i = 1; i < allId.length; i++) {
				// Icons are read by prize id, not by position, so a sector's picture follows
				// whatever id the server returned at that position.
				bmp[i] = activity.readBitMap("round_prize_" + allId[i] + ".png");
			}
			return bmp;
		}


		/**
		 * 每份数据，绘制扇形，旋转，矩形
		 */
		class Sector{

			int id;
			/**
			 * drawSector uses colorId % 7 with the sector position, so only the first seven
			 * colours appear; with 13 sectors the colours repeat from position 7.
			 */
			int[] color = new int[]{Color.YELLOW,Color.BLUE,Color.YELLOW,Color.GREEN
					,Color.LTGRAY,Color.MAGENTA,Color.RED,Color.CYAN};
			/**最大矩形**/
			RectF rectF;
			/**矩形圆半径**/
			int radius;
			/**矩形圆圆点**/
			int centerX,centerY;
			/**每份具体角度**/
			float sweepAngle;
			/**图标中心到圆心的距离**/
			int distance = 186;
			/**每份矩形高度**/
			float arcHeight;
			/**图标矩形**/
			RectF rect;
			/**图标矩形初始位置**/
			float oldRectLeft;
			float oldRectTop;
			float oldRectRight;
			float oldRectBottom;

			/**
			 * 
			 * @param rectLeft最大矩形左边
			 * @param rectTop最大矩形上边
			 * @param rectRight最大矩形右边
			 * @param rectBottom最大矩形下边
			 * @param sweepAngle
			 *
			 */

			public Sector(float rectLeft, float rectTop, float rectRight, float rectBottom,float sweepAngle) {

				this.rectF = new RectF(rectLeft, rectTop, rectRight, rectBottom);
				// The cast applies before the shift, so the radius is half the integer height.
				this.radius = (int) ((rectBottom - rectTop))>>1;
				this.centerX = (int) rectLeft + radius;
				this.centerY = (int) rectTop + radius;
				this.sweepAngle = sweepAngle;
				// arcHeight is the icon square's side, sized to fit the sector at the icon
				// distance: 2d·tan(θ/2)/(tan(θ/2)+1) - 5. For θ = 28 and d = 186 that is about
				// 92.7 / 1.249 - 5, roughly 69.
				this.arcHeight = getHeight(sweepAngle, distance);
				// 图片矩形
				this.rect = new RectF(-arcHeight / 2 * revise_y, -arcHeight / 2 * revise_y, arcHeight / 2 * revise_y, arcHeight / 2 * revise_y);
				oldRectLeft = rect.left;
				oldRectTop = rect.top;
				oldRectRight = rect.right;
				oldRectBottom = rect.bottom;
				isMove = true;

			}

			/**
			 * 绘制扇形，旋转图片
			 * @param canvas
			 * @param icon,
			 * @param startAngle
			 * @param colorId
			 * @param paint
			 */
			public void drawSector(Canvas canvas, Bitmap icon, float startAngle, int colorId,Paint paint){

				paint.setColor(color[colorId%7]);
				canvas.drawArc(rectF, startAngle, sweepAngle, true, paint);
				if (icon != null) {
					drawIcon(canvas,icon,startAngle,paint);
				}
			}

			public void setId(int id){
				this.id = id;
			}
			public int getId(){
				return this.id;
			}


			private void drawIcon(Canvas canvas,Bitmap icon, float startAngle,Paint paint){

				// rect is built centred on the origin and then shifted on each draw, so it is
				// reset first; otherwise the shifts would add up from frame to frame.
				if (oldRectLeft != rect.left) {
					rect.left = oldRectLeft;
					rect.top = oldRectTop;
					rect.right = oldRectRight;
					rect.bottom = oldRectBottom;
				}
				// Moves the square's centre to the point 186 units along the sector's middle line
				// from the wheel centre.
				rect.left += getDx(startAngle);
				rect.top += getDy(startAngle);
				rect.right += getDx(startAngle);
				rect.bottom += getDy(startAngle);
				canvas.save();
				// Rotating by the middle angle plus 90 about the icon centre turns the bitmap's
				// top to point away from the wheel centre.
				canvas.rotate(getRotate(startAngle), getDx(startAngle),
						getDy(startAngle));
				canvas.drawBitmap(icon, null,rect,paint);

				canvas.restore();
			}

			/**
			 * 由最大角度及切圆半径求竖直高度
			 * @param sweepAngle
			 * @param distance
			 * @return
			 */
			private float getHeight(float sweepAngle, int distance) {
				int margin = 5;
				return (float) ((2 * distance * Math
						.tan((sweepAngle / 2) * (Math.PI / 180))) / (Math
						.tan((sweepAngle / 2) * (Math.PI / 180)) + 1))
						- margin;
			}

			/**
			 * 获得应旋转角度
			 * @param startAngle
			 * @return
			 */
			private float getRotate(float startAngle) {
				return 90 + startAngle + sweepAngle / 2;
			}

			private float getDx(float startAngle) {

				// The cosine of the middle angle gives x; for start 0 and sweep 28 the middle is
				// 14 degrees, so x is about 602 + 180.5 before scaling.
				return (float) (602 + Math.cos((sweepAngle/2+startAngle)*(Math.PI/180))*distance) * revise_y;
			}

			private float getDy(float startAngle) {

				// The sine gives y, increasing downward, to match canvas angles that run clockwise
				// from the positive x axis.
				return (float) (384 + Math.sin((sweepAngle/2+startAngle)*(Math.PI/180))*distance) * revise_y;
			}
		}
	}

	/**
	 * 结束界面
	 */
	class RoundResult extends BaseDialog{

		Bitmap prizeIcon;
		Bitmap prize;

		public RoundResult(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int prizeId) {
			super(activity, engine, paint, true,prizeId);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// objs[0] is used as the prize id in both image names.
			prizeIcon = readBitMap("round_prize_" + objs[0] + ".png");
			prize = readBitMap("roulette_win_" + objs[0] + ".png");
			// Twenty frames at x 286 slide down by 20 per frame from y 0 to 180.
			float[][] coords = new float[20][2];
			for (int i = 0; i < 20; i++) {
				coords[i][0] = 286;
				coords[i][1] = i*20;
			}
			// Frames 10 to 19 are overwritten so the panel steps back to 160 and then rests at 180
			// until the last frame.
			coords[10][1] = coords[8][1];
			coords[11][1] = coords[9][1];
			coords[12][1] = coords[9][1];
			coords[13][1] = coords[9][1];
			coords[14][1] = coords[9][1];
			coords[15][1] = coords[9][1];
			coords[16][1] = coords[9][1];
			coords[17][1] = coords[9][1];
			coords[18][1] = coords[9][1];
			coords[19][1] = coords[9][1];
			Module win_prize = new AnimationModule(readBitMap("roulette_win_bg.png"), coords,50, false, paint){
				// Horizontal offsets centre the prize text and icon on the panel background.
				int p_x = (bitmap[0].getWidth() - prize.getWidth()) >> 1;
				int icon_x = (bitmap[0].getWidth() - prizeIcon.getWidth()) >> 1;
				@Override
				public void finish(Canvas canvas) {
					canvas.drawBitmap(prize,null,createAdaptiveRect(prize, coords[frameIndex][0] + p_x, coords[frameIndex][1] + 130),paint);
					// The icon appears only after frame 11, once the panel has settled.
					if(frameIndex > 11){
						canvas.drawBitmap(prizeIcon,null,createAdaptiveRect(prizeIcon, coords[frameIndex][0] + icon_x, coords[frameIndex][1] + 250),paint);
					}
					// Closing on the last frame triggers the overridden close, which also closes
					// the wheel dialog.
					if(frameIndex == coords.length - 1){
						RoundResult.this.close();
					}
				}
				@Override
				public void clear() {
					super.clear();
					// Both prize bitmaps are recycled when this module is cleared, so they must
					// not be drawn after clear.
					prizeIcon.recycle();
					prize.recycle();
				}
				@Override
				public Integer getOrder() {
					return RoundResult.this.order;
				}
			};
			dialogModule.add(win_prize);
		}
	}
}
