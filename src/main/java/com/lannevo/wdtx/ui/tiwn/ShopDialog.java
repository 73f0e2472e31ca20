/*
 * Builds the in-game shop screen from BitmapModule pieces, plus a nested quantity dialog for
 * buying props with gold. ShopDialog.init loads digit images and prop icons into fields. It then
 * registers a background that draws the player's gold, four prop tiles whose tiles and buy buttons
 * each open a BuyDialog with a fixed prop id and unit price, two inert slots, a recharge button
 * and a close button. BuyDialog redraws the chosen quantity, held count and total on every frame.
 * On confirm it deducts UserInfo.gold, adds to the matching UserInfo prop count, persists that
 * count through RolePropDao and checks purchase achievements. BuyDialog draws icons and digit
 * images owned by ShopDialog, which ShopDialog.close recycles.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

public class ShopDialog extends BaseDialog {
	/**
	 * Digit images indexed by their value 0 to 9; BuyDialog draws the total price with this set.
	 */
	Bitmap[] number;
	/**
	 * The white set draws the gold balance on the shop background; the black set draws the held
	 * and chosen counts inside BuyDialog.
	 */
	Bitmap[] white_number;// 白色数字
	Bitmap[] black_number;// 黑色数字
	Bitmap tmqz_bg;
	/**
	 * Prop icons are drawn both on the shop tiles and inside BuyDialog, so they must stay alive
	 * until ShopDialog.close recycles them.
	 */
	Bitmap prop_tmqz;
	Bitmap qwcz_bg;
	Bitmap prop_qwcz;
	Bitmap ckda_bg;
	Bitmap prop_ckda;
	Bitmap zrxs_bg;
	Bitmap prop_zrsm;
	Bitmap online_buy;
	Bitmap prop_bg;// 道具图片背景

	public ShopDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint,true);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// Raised before any module is built; every module below returns this same value from
		// getOrder, so all pieces of the dialog share one layer.
		this.order += 3;
		// 装载数字图片
		number = new Bitmap[10];
		// The file for digit i goes into slot i, so the drawing code can look up a digit image by
		// the digit's value.
		for (int i = 0; i < 10; i++) {
			number[i] = readBitMap("number_" + i + ".png");
		}
		// 装载白色数字图片
		white_number = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			white_number[i] = readBitMap("white_number_" + i + ".png");
		}
		// 装载黑色数字图片
		black_number = new Bitmap[10];
		for (int i = 0; i < 10; i++) {
			black_number[i] = readBitMap("black_number_" + i + ".png");
		}
		// 添加图片
		tmqz_bg = readBitMap("tmqz_bg.png");
		qwcz_bg = readBitMap("qwcz_bg.png");
		zrxs_bg = readBitMap("zrxs_bg.png");
		ckda_bg = readBitMap("ckda_bg.png");
		prop_bg = readBitMap("prop_bg.png");
		online_buy = readBitMap("online_buy.png");
		// 背景
		Bitmap bg = readBitMap("online_shop_bg.png");
		// Centres the background in a span 1024 + 180 wide and 768 high: an 800-wide image gets x
		// = (1204 - 800) >> 1 = 202. Every other piece is placed relative to bg_module.x and
		// bg_module.y.
		BitmapModule bg_module = new BitmapModule(bg, (1024 + 180 - bg
				.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {

			@Override
			public void finish(Canvas mycanvas) {
				// 绘制玩家金币数
				String goldstr = UserInfo.gold + "";
				int len = goldstr.length();
				// Starts the row len * 15 left of x + 124 and steps 30 px per digit, so the gold
				// figure stays centred near x + 124. For gold 1234 the digits start at x + 64, x +
				// 94, x + 124 and x + 154.
				float temp_x = this.x + 124 - len * 15;
				for (int i = 0; i < len; i++) {
					// Each character of the decimal string is parsed back to its digit value to
					// pick the image.
					Bitmap bitmap = white_number[Integer.parseInt("" + goldstr.charAt(i))];
					mycanvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, temp_x + i * 30, this.y + 192), paint);
				}
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(bg_module);

		// 道具 tmqz（propId 3，单价 8）
		prop_tmqz = readBitMap("game_miji_icon.png");
		// Tiles sit on a grid with columns at x + 318 and x + 546 and rows at y + 101, y + 269 and
		// y + 437. Each buy button sits 33 px right of and 124 px below its tile, for example 318
		// + 33 = 351 and 101 + 124 = 225.
		BitmapModule rmqz_module = new BitmapModule(tmqz_bg, bg_module.x
				+ 318, bg_module.y + 101, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The tile and its buy button both open the same BuyDialog with prop id 3 and unit
				// price 8. The two numbers must stay paired the same way in both handlers.
				new BuyDialog(activity, engine, paint, 3, 8);
			}

			@Override
			public void finish(Canvas mycanvas) {
				// The icon is drawn over the tile background at a fixed offset of 56 px right and
				// 9 px down.
				mycanvas.drawBitmap(prop_tmqz, null,
						createAdaptiveRect(prop_tmqz, this.x + 56, this.y + 9),
						paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(rmqz_module);
		BitmapModule online_buy_module1 = new BitmapModule(online_buy,
				bg_module.x + 351, bg_module.y + 225, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 3, 8);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module1);

		// 道具 qwcz（propId 1，单价 6）
		prop_qwcz = readBitMap("game_fangdajing_icon.png");
		BitmapModule qwcz_module = new BitmapModule(qwcz_bg, bg_module.x
				+ 546, bg_module.y + 101, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 1, 6);
			}

			@Override
			public void finish(Canvas mycanvas) {
				mycanvas.drawBitmap(prop_qwcz, null,
						createAdaptiveRect(prop_qwcz, this.x + 56, this.y + 9),
						paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(qwcz_module);
		BitmapModule online_buy_module2 = new BitmapModule(online_buy,
				bg_module.x + 579, bg_module.y + 225, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 1, 6);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module2);

		// 道具 zrsm（propId 2，单价 12）
		prop_zrsm = readBitMap("game_yaoxiang_icon.png");
		BitmapModule zrsm_module = new BitmapModule(zrxs_bg, bg_module.x + 318,
				bg_module.y + 269, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 2, 12);
			}

			@Override
			public void finish(Canvas mycanvas) {
				mycanvas.drawBitmap(prop_zrsm, null,
						createAdaptiveRect(prop_zrsm, this.x + 56, this.y + 9),
						paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(zrsm_module);
		BitmapModule online_buy_module3 = new BitmapModule(online_buy,
				bg_module.x + 351, bg_module.y + 393, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 2, 12);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module3);

		// 道具 ckda（propId 4，单价 15）
		prop_ckda = readBitMap("game_juanzhou_icon.png");
		BitmapModule ckda_module = new BitmapModule(ckda_bg, bg_module.x + 546,
				bg_module.y + 269, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 4, 15);
			}

			@Override
			public void finish(Canvas mycanvas) {
				mycanvas.drawBitmap(prop_ckda, null,
						createAdaptiveRect(prop_ckda, this.x + 56, this.y + 9),
						paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(ckda_module);
		BitmapModule online_buy_module4 = new BitmapModule(online_buy,
				bg_module.x + 579, bg_module.y + 393, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new BuyDialog(activity, engine, paint, 4, 15);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module4);

		// 空道具位一（点击无反应）
		BitmapModule prop_bg_module1 = new BitmapModule(prop_bg,
				bg_module.x + 318, bg_module.y + 437, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(prop_bg_module1);
		BitmapModule online_buy_module5 = new BitmapModule(online_buy,
				bg_module.x + 351, bg_module.y + 561, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module5);

		// 空道具位二（点击无反应）
		BitmapModule prop_bg_module2 = new BitmapModule(prop_bg,
				bg_module.x + 546, bg_module.y + 437, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(prop_bg_module2);
		BitmapModule online_buy_module6 = new BitmapModule(online_buy,
				bg_module.x + 579, bg_module.y + 561, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(online_buy_module6);

		final Bitmap recharge = readBitMap("online_shop_recharge.png");
		// Opens the recharge dialog on top of the shop without closing it.
		BitmapModule recharge_module = new BitmapModule(recharge,
				bg_module.x + 27, bg_module.y + 305, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new RechargeDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void clear() {
				super.clear();
			}
		};
		dialogModule.add(recharge_module);

		final Bitmap close_btn = readBitMap("close_btn.png");
		// Placed 35 px in from the right edge and 20 px above the top, so the button overhangs the
		// background's top-right corner.
		BitmapModule close_module = new BitmapModule(close_btn, bg_module.x
				+ bg_module.getWidth() - 35, bg_module.y - 20, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				close();
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(close_module);
	}

	// 购买数量弹出框
	class BuyDialog extends BaseDialog {
		Bitmap qwcz;// 购买道具弹框的道具名称图片
		Bitmap tmqz;
		Bitmap zrsm;
		Bitmap ckda;
		/**
		 * A value of zero blocks the add, reduce and confirm buttons. finish forces it to zero on
		 * every frame while the held count is 999 or more.
		 */
		int buy_num;// 购买数量
		int price;// 道具价格
		int propId;// 道具id
		/**
		 * Set by a long press on the add button and consumed once per frame in finish, which gives
		 * auto-repeat. onKeyDown on either button clears both flags.
		 */
		boolean add_open;// 长按增加
		boolean reduce_open;// 长按减少

		/**
		 * init reads propId and price back from objs[0] and objs[1], so the order of these two
		 * trailing arguments matters.
		 */
		public BuyDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, int propId, int price) {
			super(activity, engine, paint,true, propId, price);
		}

		@Override
		public void init(ArrayList<Module> dialogModule, Object... objs) {
			// Puts the buy dialog's layer three above the value it starts from, so it draws over
			// the shop's pieces.
			this.order = this.order + 3;
			this.propId = (Integer) objs[0];
			this.price = (Integer) objs[1];
			qwcz = readBitMap("online_shop_qwcz2.png");
			tmqz = readBitMap("online_shop_tmqz2.png");
			zrsm = readBitMap("shop_zrxs2.png");
			ckda = readBitMap("shop_ckda2.png");
			// 根据玩家拥有的金币数确定默认购买数量（1~5）
			int temp_num = UserInfo.gold / price;
			this.buy_num = temp_num >= 5 ? 5 :
					temp_num >= 4 ? 4 : temp_num >= 3 ? 3 : temp_num >= 2 ? 2 : 1;
			// 背景
			Bitmap bg = readBitMap("online_shopbuy_bg.png");
			BitmapModule bg_module = new BitmapModule(bg,
					(1024 + 180 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {

				@Override
				public void finish(Canvas mycanvas) {
					int hold_num = 0;// 玩家持有某种道具的数量
					// 绘制道具缩略图和名称
					switch (propId) {
					case 1:
						mycanvas.drawBitmap(prop_qwcz, null, createAdaptiveRect(
								prop_qwcz, this.x + 30, this.y + 60), paint);
						mycanvas.drawBitmap(qwcz, null,
								createAdaptiveRect(qwcz, (1024 + 180 - qwcz
										.getWidth()) >> 1, this.y + 10), paint);
						hold_num = UserInfo.prop_qwcz;
						if(UserInfo.prop_qwcz >= 999){//已经达到拥有上限
							buy_num = 0;
						}
						break;
					case 2:
						mycanvas.drawBitmap(prop_zrsm, null, createAdaptiveRect(
								prop_zrsm, this.x + 30, this.y + 60), paint);
						mycanvas.drawBitmap(zrsm, null,
								createAdaptiveRect(zrsm, (1024 + 180 - zrsm
										.getWidth()) >> 1, this.y + 10), paint);
						hold_num = UserInfo.prop_zrsm;
						if(UserInfo.prop_zrsm >= 999){//已经达到拥有上限
							buy_num = 0;
						}
						break;
					case 3:
						mycanvas.drawBitmap(prop_tmqz, null, createAdaptiveRect(
								prop_tmqz, this.x + 30, this.y + 60), paint);
						mycanvas.drawBitmap(tmqz, null,
								createAdaptiveRect(tmqz, (1024 + 180 - tmqz
										.getWidth()) >> 1, this.y + 10), paint);
						hold_num = UserInfo.prop_memo;
						if(UserInfo.prop_memo >= 999){//已经达到拥有上限
							buy_num = 0;
						}
						break;
					case 4:
						mycanvas.drawBitmap(prop_ckda, null, createAdaptiveRect(
								prop_ckda, this.x + 30, this.y + 60), paint);
						mycanvas.drawBitmap(ckda, null,
								createAdaptiveRect(ckda, (1024 + 180 - ckda
										.getWidth()) >> 1, this.y + 10), paint);
						hold_num = UserInfo.prop_ckda;
						if(UserInfo.prop_ckda >= 999){//已经达到拥有上限
							buy_num = 0;
						}
						break;
					}
					// 绘制玩家已拥有的道具数量
					String props = hold_num + "";
					int len = props.length();
					for (int i = 0; i < len; i++) {
						Bitmap bitmap = black_number[Integer.parseInt("" + props.charAt(i))];
						mycanvas.drawBitmap(bitmap, null,
								createAdaptiveRect(bitmap, this.x + 140 + i * 30, this.y + 182), paint);
					}
					//长按事件
					if (add_open&&buy_num > 0) {
						buy_num++;
						if(buy_num >= 1000 - hold_num){
							buy_num = 1;
						}
					} else if (reduce_open&&buy_num > 0) {
						buy_num--;
						// Going below 1 wraps to the highest allowed quantity, 999 - hold_num.
						if(buy_num <= 0){
							buy_num = 999 - hold_num;
						}
					}
					//绘制玩家希望购买的道具数量
					String buys = buy_num + "";
					len = buys.length();
					for (int i = 0; i < len; i++) {
						Bitmap bitmap = black_number[Integer.parseInt("" + buys.charAt(i))];
						mycanvas.drawBitmap(bitmap, null,
								createAdaptiveRect(bitmap, this.x + 310 + i * 30, this.y + 110), paint);
					}
					// The total is unit price times quantity, drawn with the number set at 38 px
					// per digit; price 6 with quantity 3 draws "18".
					String buy_price = (price * buy_num) + "";
					len = buy_price.length();
					for(int i = 0; i < len; i++){
						Bitmap bitmap = number[Integer.parseInt(""+buy_price.charAt(i))];
						mycanvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, this.x + 333 + i*38, this.y + 190), paint);
					}
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(bg_module);

			Bitmap add = readBitMap("shop_buy_increase.png");
			// 增加数量
			BitmapModule add_module = new BitmapModule(add, bg_module.x + 405,
					bg_module.y + 80, paint) {
				@Override
				public void onTouchEvent(MotionEvent event) {
					super.onTouchEvent(event);
					// Counts milliseconds since the finger went down; after 600 ms the press
					// counts as long and per-frame repeat starts in finish.
					long time = event.getEventTime() - event.getDownTime();
					if (time > 600) {// 长按事件
						add_open = true;// add_open 为真时绘制中会自动+1
					}
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					// Any tap stops an active auto-repeat before applying its own single step.
					reduce_open = false;
					add_open = false;
					// Leaves the zero state alone so a prop at the 999 cap cannot be given a
					// quantity.
					if(buy_num != 0){
						buy_num++;
						switch(propId){
						case 1:
							// Same wrap rule as in finish, but using the live held count: with 995
							// held, 4 becomes 5, which reaches 1000 - 995 and wraps to 1.
							if (buy_num >= 1000 - UserInfo.prop_qwcz) {
								buy_num = 1;
							}
							break;
						case 2:
							if (buy_num >= 1000 - UserInfo.prop_zrsm) {
								buy_num = 1;
							}
							break;
						case 3:
							if (buy_num >= 1000 - UserInfo.prop_memo) {
								buy_num = 1;
							}
							break;
						case 4:
							if (buy_num >= 1000 - UserInfo.prop_ckda) {
								buy_num = 1;
							}
							break;
						}
					}
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(add_module);
			Bitmap reduce = readBitMap("shop_buy_reduce.png");
			// 减少数量
			BitmapModule reduce_module = new BitmapModule(reduce,
					bg_module.x + 190, bg_module.y + 80, paint) {
				@Override
				public void onTouchEvent(MotionEvent event) {
					super.onTouchEvent(event);
					long time = event.getEventTime() - event.getDownTime();
					if (time > 600) {// 长按事件
						reduce_open = true;// reduce_open 为真时绘制中会自动-1
					}
				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					add_open = false;
					reduce_open = false;
					if(buy_num != 0){
						buy_num--;
						switch(propId){
						case 1:
							// Wraps from 1 down to the top value: with 10 held, 1 becomes 0 and
							// then 999 - 10 = 989.
							if (buy_num <= 0) {
								buy_num = 999 - UserInfo.prop_qwcz;
							}
							break;
						case 2:
							if (buy_num <= 0) {
								buy_num = 999 - UserInfo.prop_zrsm;
							}
							break;
						case 3:
							if (buy_num <= 0) {
								buy_num = 999 - UserInfo.prop_memo;
							}
							break;
						case 4:
							if (buy_num <= 0) {
								buy_num = 999 - UserInfo.prop_ckda;
							}
							break;
						}
					}
				}

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(reduce_module);
			Bitmap sure = readBitMap("room_sure.png");
			BitmapModule sureModule = new BitmapModule(sure, bg_module.x + 70,
					bg_module.y + 250, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					// 判断点击时购买数量是否大于0，若大于0，则进行购买动作。
					// 若等于0，then nothing happened
					if (buy_num > 0) {
						// 判断金币是否足够
						if (price * buy_num > UserInfo.gold) {
							// The quantity dialog closes before the banner opens, leaving the shop
							// on screen behind the message.
							close();
							new BannerDialog(activity, engine, paint,
									"金币不足，请先充值！", 3000, BannerDialog.CENTER);
						} else {
							// 处理金币
							UserInfo.gold = UserInfo.gold - price * buy_num;
							AchievementUtil.richAchievement();
							// 购买道具
							RolePropDao rpDao = new RolePropDao(activity);
							switch(propId){
							case 1:
								UserInfo.prop_qwcz += buy_num;
								// Stores the new running total for the prop, not the amount just
								// bought.
								rpDao.updateRolePropNum(propId, UserInfo.prop_qwcz);
								break;
							case 2:
								UserInfo.prop_zrsm += buy_num;
								rpDao.updateRolePropNum(propId, UserInfo.prop_zrsm);
								break;
							case 3:
								UserInfo.prop_memo += buy_num;
								rpDao.updateRolePropNum(propId, UserInfo.prop_memo);
								break;
							case 4:
								UserInfo.prop_ckda += buy_num;
								rpDao.updateRolePropNum(propId, UserInfo.prop_ckda);
								break;
							}
							// The DAO is opened per purchase and closed before the dialog closes.
							rpDao.close();
							close();
							new BannerDialog(activity, engine, paint,
									"购买成功！", 3000, BannerDialog.CENTER);
							// 购买道具成就（5），累计购买数量成就检查（47、48、49）
							CustomPreferences pre = new CustomPreferences(StartActivity.activity);
							// Achievement 5 is requested again on each successful purchase.
							AchievementUtil.finishAchievement(5,8);
							AchievementUtil.richAchievement();
							// propCount is a running total of units bought, kept in preferences
							// across purchases: 28 stored plus 3 bought saves and reads back 31.
							int propCount = pre.readInt("propCount");
							propCount += buy_num;
							pre.save("propCount", propCount);
							propCount = pre.readInt("propCount");
							// Only the tier containing the new total is requested, so 31 requests
							// achievement 48 and not 47. A single large purchase can skip a lower
							// tier.
							if(propCount>=5 && propCount <30){
								AchievementUtil.finishAchievement(47,8);
								AchievementUtil.richAchievement();
							}else if(propCount>=30 && propCount <50){
								AchievementUtil.finishAchievement(48,12);
								AchievementUtil.richAchievement();
							}else if(propCount >= 50){
								AchievementUtil.finishAchievement(49,25);
								AchievementUtil.richAchievement();
							}
						}
					}
				};

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(sureModule);

			Bitmap cancel = readBitMap("room_cancel.png");
			BitmapModule cancelModule = new BitmapModule(cancel,
					bg_module.x + 295, bg_module.y + 250, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					close();
				};

				@Override
				public Integer getOrder() {
					return order;
				}
			};
			dialogModule.add(cancelModule);
		}

		@Override
		public void close() {
			super.close();
			// Recycles only the name images this dialog loaded; the icons and digit images it drew
			// belong to ShopDialog.
			tmqz.recycle();
			qwcz.recycle();
			zrsm.recycle();
			ckda.recycle();
		}
	}

	@Override
	public void close() {
		// Recycles the digit sets and icons that BuyDialog also draws, so any BuyDialog should be
		// closed first.
		super.close();
		for (Bitmap bitmap : number) {
			bitmap.recycle();
		}
		for (Bitmap bitmap : white_number) {
			bitmap.recycle();
		}
		for (Bitmap bitmap : black_number) {
			bitmap.recycle();
		}
		prop_tmqz.recycle();
		prop_qwcz.recycle();
		prop_zrsm.recycle();
		prop_ckda.recycle();
	}
}
