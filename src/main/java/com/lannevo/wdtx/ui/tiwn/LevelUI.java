/*
 * Builds a difficulty picker for one stage, with three difficulty cards placed in a three-slot
 * carousel. The carousel is driven by a full-screen touch layer. init reads the best pass number
 * for each difficulty and the two unlock flags from RolePassDao, then picks the starting slots so
 * the highest unlocked difficulty is centred. Whichever card covers the screen centre draws larger
 * and writes degree_completion, which a separate module draws as digit bitmaps. Tapping a locked
 * card opens PopDialog, which spends gold to flip the shared isLock entry, swap the card
 * background, and save the lock and gold. clear recycles the bitmaps this class owns after
 * super.clear.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RolePassDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.IntegralDialog;
import com.lannevo.wdtx.util.AchievementUtil;

import java.util.ArrayList;

public class LevelUI extends BaseUI {
	/**
	 * 难度节点模块
	 */
	Bitmap level_bg1;
	/**
	 * 关卡节点锁形态
	 */
	Bitmap level_bg2;
	BitmapModule level_knModule, level_tzModule;
	/**
	 * 难度遮罩层
	 */
	Bitmap level_jd;
	/**
	 * Digit bitmaps 0 to 9, indexed by numeral, so number[d] draws digit d.
	 */
	Bitmap[] number;
	boolean isOpen;
	/**
	 * 简单通关数
	 */
	int easy_pass_num;
	/**
	 * 困难通关数
	 */
	int hard_pass_num;
	/**
	 * 更困难通关数
	 */
	int hardcore_pass_num;
	/**
	 * 困难和更困难的锁定状态
	 */
	int[] isLock;
	/**
	 * 困难遮罩层
	 */
	Bitmap hardDialog;
	/**
	 * 更困难遮罩层
	 */
	Bitmap harderDialog;
	/**
	 * 确定按钮
	 */
	Bitmap dialogSumbit;
	/**
	 * 取消按钮
	 */
	Bitmap dialogCancel;
	SharedPreferences sp;
	/**
	 * Completion percentage of the centred card; each card's finish overwrites it while centred,
	 * and degree_bg2Module reads it.
	 */
	int degree_completion;
	Bitmap lock;

	public LevelUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, int type) {
		super(activity, engine, paint, type);
	}

	@Override
	public void init(ArrayList<com.lannevo.game.frame.view.Module> uiModule) {
		// The first element of objs must be an Integer stage id, or the cast throws
		// ClassCastException; the card taps read the same element again later.
		int id = (Integer) objs[0];
		number = new Bitmap[10];
		for (int i = 0; i < number.length; i++) {
			number[i] = readBitMap("white_number_" + i + ".png");
		}
		RolePassDao rpd = new RolePassDao(activity);
		// The third argument selects difficulty 1, 2 or 3, matching the difficulty passed to
		// PassUI by the easy, hard and hardcore cards.
		easy_pass_num = rpd.selectMaxPassID(UserInfo.userId, id, 1);
		hard_pass_num = rpd.selectMaxPassID(UserInfo.userId, id, 2);
		hardcore_pass_num = rpd.selectMaxPassID(UserInfo.userId, id, 3);
		// Index 0 is the hard unlock flag and index 1 the hardcore flag, with 1 meaning unlocked,
		// so the array needs at least two entries.
		isLock = rpd.selectLock(id);
		rpd.close();
		// Passing beyond 15 on easy unlocks hard, and beyond 20 on hard unlocks hardcore, only in
		// memory; no updateLock call is made here.
		if (easy_pass_num > 15) {
			isLock[0] = 1;
		}
		if (hard_pass_num > 20) {
			isLock[1] = 1;
		}
		Bitmap bg = readBitMap("new_bg.png");
		// Reports a fixed 1209 by 768 size instead of the bitmap's own size.
		BitmapModule bgModule = new BitmapModule(bg, 0, 0, paint) {
			@Override
			public int getWidth() {
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}
		};
		uiModule.add(bgModule);
		Bitmap type_bg = readBitMap("type_bg.png");
		lock = readBitMap("lock.png");
		dialogSumbit = readBitMap("sumbit_btn.png");
		dialogCancel = readBitMap("cancel_btn.png");
		hardDialog = readBitMap("hard_dialog.png");
		harderDialog = readBitMap("harder_dialog.png");
		level_bg1 = readBitMap("level_bg1.png");
		level_bg2 = readBitMap("level_bg2.png");
		level_jd = readBitMap("level_jd1.png");
		// The easy card has no lock branch, so a tap always opens PassUI at difficulty 1.
		BitmapModule level_jdModule = new BitmapModule(level_bg1, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				MusicPlayer.Play_yx(3);
				new PassUI(activity, engine, paint, (Integer) objs[0], 1);
			}

			@Override
			public void finish(Canvas canvas) {
				float percent_value = 50;
				// Only the card covering the screen centre uses the 80 inset instead of 50 and
				// writes degree_completion, so the percentage follows the centred card.
				if (adaptRect.contains((int) engine.getScreenWidth() >> 1, (int) engine.getScreenHeight() >> 1)) {
					percent_value = 80;
					// Integer division, for example easy_pass_num 8 gives 7*100/15 = 46 and 16
					// gives 100.
					degree_completion = (easy_pass_num - 1) * 100 / 15;
				}
				canvas.drawBitmap(level_jd, null,
						new Rect((int) (adaptRect.left + percent_value * revise_x), (int) (adaptRect.top + percent_value * revise_y),
								(int) (adaptRect.right - percent_value * revise_x), (int) (adaptRect.bottom - percent_value * revise_y)), paint);
			}
		};
		uiModule.add(level_jdModule);
		// The card background is level_bg1 when unlocked and the lock-state level_bg2 otherwise;
		// PopDialog swaps it to level_bg1 on purchase.
		level_knModule = new BitmapModule(isLock[0] == 1 ? level_bg1 : level_bg2, 0, 0, paint) {
			Bitmap level_kn1 = readBitMap("level_kn1.png");
			Bitmap level_kn2 = readBitMap("level_kn2.png");

			@Override
			protected void onKeyUp(MotionEvent e) {
				if (isLock[0] == 1) {
					MusicPlayer.Play_yx(3);
					new PassUI(activity, engine, paint, (Integer) objs[0], 2);
				} else {
					// A locked tap opens the purchase dialog for difficulty 2 instead of starting
					// play.
					new PopDialog(activity, engine, paint, true, (Integer) objs[0], 2);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				float percent_value = 50;
				float lock_va = 160;
				if (adaptRect.contains((int) engine.getScreenWidth() >> 1, (int) engine.getScreenHeight() >> 1)) {
					percent_value = 80;
					lock_va = 255;
					// For example hard_pass_num 21 gives 20*100/20 = 100.
					degree_completion = (hard_pass_num - 1) * 100 / 20;
				}
				// Because init already sets isLock[0] when easy_pass_num exceeds 15, the image
				// effectively follows isLock[0].
				canvas.drawBitmap(easy_pass_num > 15 || isLock[0] == 1 ? level_kn1 : level_kn2, null,
						new Rect((int) (adaptRect.left + percent_value * revise_x), (int) (adaptRect.top + percent_value * revise_y),
								(int) (adaptRect.right - percent_value * revise_x), (int) (adaptRect.bottom - percent_value * revise_y)), paint);
				if (isLock[0] == 0) {
					// With revise factors of 1, a side card's lock starts 220 units right and 130
					// below the card's top-left; a centred card's starts 315 right and 225 down.
					canvas.drawBitmap(lock, null, new Rect((int) (adaptRect.left + (lock_va + 60) * revise_x), (int) (adaptRect.top - 30
							+ lock_va * revise_y), adaptRect.right, adaptRect.bottom), paint);
				}
			}

			@Override
			public void clear() {
				super.clear();
				// Only the card's own two images are recycled here; the shared level_bg1 and
				// level_bg2 are recycled by LevelUI.clear.
				level_kn1.recycle();
				level_kn2.recycle();
			}
		};
		uiModule.add(level_knModule);
		level_tzModule = new BitmapModule(isLock[1] == 1 ? level_bg1 : level_bg2, 0, 0, paint) {
			Bitmap level_tz1 = readBitMap("level_tz1.png");
			Bitmap level_tz2 = readBitMap("level_tz2.png");

			@Override
			protected void onKeyUp(MotionEvent e) {
				if (isLock[1] == 1) {
					MusicPlayer.Play_yx(3);
					new PassUI(activity, engine, paint, (Integer) objs[0], 3);
				} else {
					new PopDialog(activity, engine, paint, true, (Integer) objs[0], 3);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				float percent_value = 50;
				float lock_va = 160;
				if (adaptRect.contains((int) engine.getScreenWidth() >> 1, (int) engine.getScreenHeight() >> 1)) {
					percent_value = 80;
					lock_va = 255;
					// Hardcore divides by 23, so hardcore_pass_num 24 gives 100.
					degree_completion = (hardcore_pass_num - 1) * 100 / 23;
				}
				canvas.drawBitmap(hard_pass_num > 20 || isLock[1] == 1 ? level_tz1 : level_tz2, null,
						new Rect((int) (adaptRect.left + percent_value * revise_x), (int) (adaptRect.top + percent_value * revise_y),
								(int) (adaptRect.right - percent_value * revise_x), (int) (adaptRect.bottom - percent_value * revise_y)), paint);
				if (isLock[1] == 0) {
					canvas.drawBitmap(lock, null, new Rect((int) (adaptRect.left + (lock_va + 60) * revise_x), (int) (adaptRect.top - 30
							+ lock_va * revise_y), adaptRect.right, adaptRect.bottom), paint);
				}
			}

			@Override
			public void clear() {
				super.clear();
				level_tz1.recycle();
				level_tz2.recycle();
			}
		};
		uiModule.add(level_tzModule);
		// initAdaptRect puts the first added card in the centre slot, the second on the right and
		// the third on the left. These orders therefore centre hardcore if it is unlocked, else
		// hard if it is unlocked, else easy.
		Effect e = new Effect();
		if (!(hard_pass_num > 20 || isLock[1] == 1)) {
			if (!(easy_pass_num > 15 || isLock[0] == 1)) {
				e.addModule(level_jdModule);
				e.addModule(level_knModule);
				e.addModule(level_tzModule);
			} else {
				e.addModule(level_knModule);
				e.addModule(level_tzModule);
				e.addModule(level_jdModule);
			}
		} else {
			e.addModule(level_tzModule);
			e.addModule(level_jdModule);
			e.addModule(level_knModule);
		}
		// loadEffect must run after all three addModule calls, because initAdaptRect assigns slots
		// by iterating the list at that moment.
		uiModule.add(e.loadEffect());
		Bitmap degree_bg = readBitMap("degree_bg.png");
		BitmapModule degree_bgModule = new BitmapModule(type_bg, 450, 600, paint);
		uiModule.add(degree_bgModule);
		// Placed 30 and 33 units inside the type_bg panel.
		BitmapModule degree_bg2Module = new BitmapModule(degree_bg, degree_bgModule.x + 30, degree_bgModule.y + 33, paint) {
			@Override
			public void finish(Canvas canvas) {
				// Digits sit 35 units apart from x+120, or from x+95 when the value is 100 so the
				// third digit fits; 46 draws at x+120 and x+155.
				String completion = "" + degree_completion;
				int len = completion.length();
				for (int i = 0; i < len; i++) {
					Bitmap bitmap = number[Integer.parseInt("" + completion.charAt(i))];
					canvas.drawBitmap(bitmap, null,
							createAdaptiveRect(bitmap, x + (degree_completion == 100 ? 95 : 120) + i * 35, y), paint);
				}
			}
		};
		uiModule.add(degree_bg2Module);
		Bitmap shop = readBitMap("shop.png");
		// A y of 768 minus the height minus 5 keeps the button 5 units above the bottom of the
		// 768-unit layout.
		BitmapModule shopModule = new BitmapModule(shop, 5, 768 - shop.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				MusicPlayer.Play_yx(3);
				new ShopDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(shopModule);
		Bitmap jb = readBitMap("gold2.png");
		BitmapModule jbModule = new BitmapModule(jb, 150, 768 - jb.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				// The gold icon and the animated hint next to it both open IntegralDialog.
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(jbModule);
		// Frames run d1 to d5 and back through d4 to d2, so looping plays forward and back without
		// a jump.
		Bitmap[] touchMe = new Bitmap[8];
		touchMe[0] = readBitMap("d1.png");
		touchMe[1] = readBitMap("d2.png");
		touchMe[2] = readBitMap("d3.png");
		touchMe[3] = readBitMap("d4.png");
		touchMe[4] = readBitMap("d5.png");
		touchMe[5] = readBitMap("d4.png");
		touchMe[6] = readBitMap("d3.png");
		touchMe[7] = readBitMap("d2.png");
		AnimationModule touchMeAnim = new AnimationModule(touchMe, 160, 768 - touchMe[0].getHeight() - 80, 150, true, paint) {
			long time = 0;

			@Override
			public void init(Canvas canvas) {
				// time starts at 0, so the first frame turns isLoop on and resets time to now.
				// After that, isLoop stays off for about 3 s and then on until 5 s have passed,
				// when time resets and the cycle repeats.
				if (time + 3000 < System.currentTimeMillis()) {
					this.isLoop = true;
					if (time + 5000 < System.currentTimeMillis()) {
						time = System.currentTimeMillis();
					}
				} else {
					this.isLoop = false;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent e) {
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(touchMeAnim);
		Bitmap back = readBitMap("return.png");
		// Positioned against a 1204-unit width, the same width the carousel touch layer uses.
		BitmapModule backModule = new BitmapModule(back, 1204 - back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				MusicPlayer.Play_yx(3);
				back();
			}

			@Override
			public Integer getOrder() {
				return 4;
			}
		};
		uiModule.add(backModule);
	}

	@Override
	public void clear() {
		// super.clear runs first, then the bitmaps held in these fields are recycled and nulled;
		// nothing may draw them afterwards.
		super.clear();
		isLock = null;
		level_jd.recycle();
		level_jd = null;
		for (int i = 0; i < number.length; i++) {
			number[i].recycle();
		}
		hardDialog.recycle();
		harderDialog.recycle();
		dialogSumbit.recycle();
		dialogCancel.recycle();
		hardDialog = null;
		harderDialog = null;
		dialogSumbit = null;
		dialogCancel = null;
		number = null;
		sp = null;
		level_bg1.recycle();
		level_bg1 = null;
		level_bg2.recycle();
		level_bg2 = null;
	}

	/**
	 * Holds the three cards in a fixed list whose order never changes; rotation moves the cards'
	 * adaptRect values between the three slot rects instead.
	 */
	class Effect {
		/**
		 * Slot rects set once by initAdaptRect; they are separate objects from the cards' rects,
		 * so moving a card never moves a slot.
		 */
		Rect center_rect, left_rect, right_rect;
		ArrayList<BitmapModule> list = new ArrayList<BitmapModule>();

		public void addModule(BitmapModule module) {
			list.add(module);
		}

		public RectModule loadEffect() {
			initAdaptRect();
			// The layer is sized 1204 by 768 without revise scaling. init drops the shared paint's
			// alpha to 0 so the layer draws nothing visible, and finish restores it to 255 for the
			// other modules.
			RectModule rect = new RectModule(0, 0, 1204, 768, paint) {
				int down_x, down_y;
				boolean event_open = false;

				@Override
				public void init(Canvas canvas) {
					paint.setAlpha(0);
				}

				@Override
				public void finish(Canvas canvas) {
					paint.setAlpha(255);
				}

				@Override
				protected void onKeyDown(MotionEvent e) {
					// The press point is what onMove measures drift from and what onKeyUp tests
					// against the slots.
					down_x = (int) e.getX();
					down_y = (int) e.getY();
				}

				@Override
				protected void onKeyUp(MotionEvent e) {
					int up_x = (int) e.getX();
					int up_y = (int) e.getY();
					// A tap counts only when press and release are both in the centre slot and the
					// horizontal drift is under 15 units. It goes to the first module whose rect
					// holds the release point. A drag that already turned the carousel in onMove
					// neither taps nor turns it again here.
					if (!event_open && center_rect.contains(down_x, down_y) && center_rect.contains(up_x, up_y) && (Math.abs(up_x - down_x) < 15)) {
						for (BitmapModule module : list) {
							if (module.adaptRect.contains(up_x, up_y)) {
								module.onTouchEvent(e);
								break;
							}
						}
					} else if (!event_open && right_rect.contains(down_x, down_y) && right_rect.contains(up_x, up_y)) {
						// With slots 0 centre, 1 right and 2 left, leftRotate moves card 1 into
						// the centre, so tapping the right card centres it.
						leftRotate();
					} else if (!event_open && left_rect.contains(down_x, down_y) && left_rect.contains(up_x, up_y)) {
						rightRotate();
					} else {
						// Any gesture that matches no branch, including the release after a drag,
						// clears event_open so the next gesture can rotate again.
						event_open = false;
					}
				}

				@Override
				protected void onMove(MotionEvent e) {
					int move_x = (int) e.getX();
					// Once the finger drifts 15 units, one rotation fires and event_open blocks
					// more for this gesture; dragging left brings the right card to the centre.
					if (Math.abs(move_x - down_x) >= 15 && !event_open) {
						event_open = true;
						if (move_x < down_x) {
							leftRotate();
						} else if (move_x > down_x) {
							rightRotate();
						}
					}
				}

				@Override
				public Integer getOrder() {
					return 4;
				}
			};
			return rect;
		}

		/**
		 * 每个模块在十步内移动到前一个模块的位置，最后一个移到第一个的位置
		 */
		private void leftRotate() {
			int size = list.size();
			BitmapModule temp = list.get(size - 1);
			// temp, the last card, will take the rect of the card before it. These order_default
			// values give the card heading for the centre 3, the one heading right 1 and the one
			// heading left 2. engine.sort applies them once before moving, and list.get(1) assumes
			// exactly three cards.
			if (temp.adaptRect.contains(left_rect)) {
				temp.order_default = 1;
				list.get(0).order_default = 2;
				list.get(1).order_default = 3;
			} else if (temp.adaptRect.contains(right_rect)) {
				temp.order_default = 3;
				list.get(0).order_default = 1;
				list.get(1).order_default = 2;
			} else {
				temp.order_default = 2;
				list.get(0).order_default = 3;
				list.get(1).order_default = 1;
			}
			engine.sort();
			// Copied before any move, because card 0 travels to the last card's starting rect.
			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top, temp.adaptRect.right, temp.adaptRect.bottom);
			float[][] scale = new float[size][4];
			int[][] crood = new int[size][4];
			// Ten steps with a 20 ms sleep each block the touch handler for about 200 ms. Steps 0
			// to 8 add a tenth of the distance; the compound add truncates to int, so step 9 snaps
			// to the exact target. For example, left going 850 to 367 moves by -48.3 per step:
			// 801, 752 and so on, drifting until the snap.
			for (int j = 0; j < 10; j++) {
				// Descending order means that on step 0 each neighbour i-1 is read before it has
				// moved; ascending would read rects already shifted one step.
				for (int i = size - 1; i > 0; i--) {
					BitmapModule module = list.get(i);
					if (j == 0) {
						BitmapModule neighbor = list.get(i - 1);
						crood[i][0] = neighbor.adaptRect.left;
						crood[i][1] = neighbor.adaptRect.top;
						crood[i][2] = neighbor.adaptRect.right;
						crood[i][3] = neighbor.adaptRect.bottom;
						scale[i][0] = (neighbor.adaptRect.left / 10f) - (module.adaptRect.left / 10f);
						scale[i][1] = (neighbor.adaptRect.top / 10f) - (module.adaptRect.top / 10f);
						scale[i][2] = (neighbor.adaptRect.right / 10f) - (module.adaptRect.right / 10f);
						scale[i][3] = (neighbor.adaptRect.bottom / 10f) - (module.adaptRect.bottom / 10f);
					}
					if (j == 9) {
						module.adaptRect.left = crood[i][0];
						module.adaptRect.top = crood[i][1];
						module.adaptRect.right = crood[i][2];
						module.adaptRect.bottom = crood[i][3];
					} else {
						module.adaptRect.left += scale[i][0];
						module.adaptRect.top += scale[i][1];
						module.adaptRect.right += scale[i][2];
						module.adaptRect.bottom += scale[i][3];
					}
				}
				BitmapModule module = list.get(0);
				if (j == 0) {
					scale[0][0] = (temp_rect.left / 10f) - (module.adaptRect.left / 10f);
					scale[0][1] = (temp_rect.top / 10f) - (module.adaptRect.top / 10f);
					scale[0][2] = (temp_rect.right / 10f) - (module.adaptRect.right / 10f);
					scale[0][3] = (temp_rect.bottom / 10f) - (module.adaptRect.bottom / 10f);
				}
				if (j == 9) {
					// Card 0 keeps the copied Rect object itself as its new rect.
					module.adaptRect = temp_rect;
				} else {
					module.adaptRect.left += scale[0][0];
					module.adaptRect.top += scale[0][1];
					module.adaptRect.right += scale[0][2];
					module.adaptRect.bottom += scale[0][3];
				}
				try {
					// An interrupt only cuts that pause short; the animation still finishes all
					// ten steps.
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}

		/**
		 * 每个模块在十步内移动到后一个模块的位置，第一个移到最后一个的位置
		 */
		private void rightRotate() {
			int size = list.size();
			BitmapModule temp = list.get(0);
			// Mirror of leftRotate: the first card moves to the last card's rect, and the card
			// reaching the centre gets order_default 3.
			if (temp.adaptRect.contains(left_rect)) {
				temp.order_default = 3;
				list.get(1).order_default = 2;
				list.get(2).order_default = 1;
			} else if (temp.adaptRect.contains(right_rect)) {
				temp.order_default = 1;
				list.get(1).order_default = 3;
				list.get(2).order_default = 2;
			} else {
				temp.order_default = 2;
				list.get(1).order_default = 1;
				list.get(2).order_default = 3;
			}
			engine.sort();
			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top, temp.adaptRect.right, temp.adaptRect.bottom);
			float[][] scale = new float[size][4];
			int[][] crood = new int[size][4];
			for (int j = 0; j < 10; j++) {
				// Ascending order means each neighbour i+1 is read on step 0 before it moves.
				for (int i = 0; i < size - 1; i++) {
					BitmapModule module = list.get(i);
					if (j == 0) {
						BitmapModule neighbor = list.get(i + 1);
						crood[i][0] = neighbor.adaptRect.left;
						crood[i][1] = neighbor.adaptRect.top;
						crood[i][2] = neighbor.adaptRect.right;
						crood[i][3] = neighbor.adaptRect.bottom;
						scale[i][0] = (neighbor.adaptRect.left / 10f) - (module.adaptRect.left / 10f);
						scale[i][1] = (neighbor.adaptRect.top / 10f) - (module.adaptRect.top / 10f);
						scale[i][2] = (neighbor.adaptRect.right / 10f) - (module.adaptRect.right / 10f);
						scale[i][3] = (neighbor.adaptRect.bottom / 10f) - (module.adaptRect.bottom / 10f);
					}
					if (j == 9) {
						module.adaptRect.left = crood[i][0];
						module.adaptRect.top = crood[i][1];
						module.adaptRect.right = crood[i][2];
						module.adaptRect.bottom = crood[i][3];
					} else {
						module.adaptRect.left += scale[i][0];
						module.adaptRect.top += scale[i][1];
						module.adaptRect.right += scale[i][2];
						module.adaptRect.bottom += scale[i][3];
					}
				}
				BitmapModule module = list.get(size - 1);
				if (j == 0) {
					scale[size - 1][0] = (temp_rect.left / 10f) - (module.adaptRect.left / 10f);
					scale[size - 1][1] = (temp_rect.top / 10f) - (module.adaptRect.top / 10f);
					scale[size - 1][2] = (temp_rect.right / 10f) - (module.adaptRect.right / 10f);
					scale[size - 1][3] = (temp_rect.bottom / 10f) - (module.adaptRect.bottom / 10f);
				}
				if (j == 9) {
					module.adaptRect = temp_rect;
				} else {
					module.adaptRect.left += scale[size - 1][0];
					module.adaptRect.top += scale[size - 1][1];
					module.adaptRect.right += scale[size - 1][2];
					module.adaptRect.bottom += scale[size - 1][3];
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}
			}
		}

		private void initAdaptRect() {
			int index = 0;
			for (BitmapModule module : list) {
				// index counts list positions from 1, so only the first three cards get a slot
				// rect.
				switch (++index) {
				case 1:// 1表示代码形态为正型
					// The centre slot is 470 by 383 at (367, 192.5) and the side slots are 303 by
					// 220 at y 300, in layout units scaled by createAdaptRect.
					center_rect = createAdaptRect(367, 192.5f, 470, 383);
					module.adaptRect = createAdaptRect(367, 192.5f, 470, 383);
					break;
				case 2:// 2表示代码形态为右型
					right_rect = createAdaptRect(850, 300, 303, 220);
					module.adaptRect = createAdaptRect(850, 300, 303, 220);
					break;
				case 3:// 3表示代码形态为左型
					left_rect = createAdaptRect(50, 300, 303, 220);
					module.adaptRect = createAdaptRect(50, 300, 303, 220);
					break;
				}
			}
		}

		private Rect createAdaptRect(float x, float y, float w, float h) {
			// For example, revise_x 1.5 with x 50 and w 303 gives left 75 and right 529.
			return new Rect((int) (x * revise_x), (int) (y * revise_y), (int) ((x + w) * revise_x), (int) ((y + h) * revise_y));
		}
	}

	/**
	 * Purchase dialog for unlocking difficulty 2 (hard) or 3 (hardcore) of one stage; it writes
	 * straight into LevelUI's isLock, card modules and gold.
	 */
	class PopDialog extends BaseDialog {
		int type, level;

		public PopDialog(BaseActivity activity, SimpleDrawEngine engine, Paint paint, boolean lock, int type, int level) {
			super(activity, engine, paint, lock, type, level);
		}

		@Override
		public void init(ArrayList<com.lannevo.game.frame.view.Module> dialogModule, Object... objs) {
			// init expects objs[0] to be the stage id and objs[1] the difficulty, in the order the
			// constructor takes type and level.
			this.type = (Integer) objs[0];
			this.level = (Integer) objs[1];
			// Difficulty 2 shows the hard background, and any other value shows the hardcore one.
			Bitmap dialogBg = level == 2 ? readBitMap("hard_dialog.png") : readBitMap("harder_dialog.png");
			BitmapModule bgModule = new BitmapModule(dialogBg, 788, 351, paint) {
				public Integer getOrder() {
					// Every dialog module reports the dialog's own order, so they are layered
					// together.
					return PopDialog.this.order;
				};
			};
			dialogModule.add(bgModule);
			Bitmap submit = readBitMap("sumbit_btn.png");
			BitmapModule submitModule = new BitmapModule(submit, bgModule.x + 80, bgModule.y + 140, paint) {
				public Integer getOrder() {
					return PopDialog.this.order;
				};

				@Override
				protected void onKeyUp(MotionEvent e) {
					// Hard costs 500 gold. The purchase sets the unlocked background, deducts gold
					// in UserInfo, sets the flag, saves it with updateLock, records an achievement
					// and then saves the gold with updateRoleGold.
					if (level == 2 && UserInfo.gold >= 500) {
						level_knModule.bitmap = level_bg1;
						UserInfo.gold -= 500;
						isLock[0] = 1;
						RolePassDao rpd = new RolePassDao(activity);
						rpd.updateLock(type, level, isLock[0]);
						// Stage types 1 to 5 map to achievement ids 9, 14, 19, 24 and 29; any
						// other type records none.
						switch (type) {
						case 1:
							AchievementUtil.finishAchievement(9, 5);
							AchievementUtil.richAchievement();
							break;
						case 2:
							AchievementUtil.finishAchievement(14, 3);
							AchievementUtil.richAchievement();
							break;
						case 3:
							AchievementUtil.finishAchievement(19, 5);
							AchievementUtil.richAchievement();
							break;
						case 4:
							AchievementUtil.finishAchievement(24, 5);
							AchievementUtil.richAchievement();
							break;
						case 5:
							AchievementUtil.finishAchievement(29, 5);
							AchievementUtil.richAchievement();
							break;

						default:
							break;
						}
						rpd.close();
						UserDao udao = new UserDao(activity);
						udao.updateRoleGold();
						udao.close();
					} else if (level == 3 && UserInfo.gold >= 1000) {
						level_tzModule.bitmap = level_bg1;
						UserInfo.gold -= 1000;
						isLock[1] = 1;
						RolePassDao rpd = new RolePassDao(activity);
						rpd.updateLock(type, level, isLock[1]);
						// Stage types 1 to 5 map to achievement ids 10, 15, 20, 25 and 30 here.
						switch (type) {
						case 1:
							AchievementUtil.finishAchievement(10, 5);
							AchievementUtil.richAchievement();
							break;
						case 2:
							AchievementUtil.finishAchievement(15, 5);
							AchievementUtil.richAchievement();
							break;
						case 3:
							AchievementUtil.finishAchievement(20, 5);
							AchievementUtil.richAchievement();
							break;
						case 4:
							AchievementUtil.finishAchievement(25, 5);
							AchievementUtil.richAchievement();
							break;
						case 5:
							AchievementUtil.finishAchievement(30, 5);
							AchievementUtil.richAchievement();
							break;

						default:
							break;
						}
						rpd.close();
						UserDao udao = new UserDao(activity);
						udao.updateRoleGold();
						udao.close();
					} else {
						// Shown when gold is short or the level is neither 2 nor 3; nothing is
						// changed.
						Toast.makeText(activity, "对不起，您没有足够的金钱。", Toast.LENGTH_SHORT).show();
					}
					// The dialog closes after every outcome, bought or refused.
					close();
				}
			};
			dialogModule.add(submitModule);
			Bitmap cancel = readBitMap("cancel_btn.png");
			BitmapModule cancelModule = new BitmapModule(cancel, bgModule.x + 200, 140 + bgModule.y, paint) {
				public Integer getOrder() {
					return PopDialog.this.order;
				};

				@Override
				protected void onKeyUp(MotionEvent e) {
					// Cancel closes the dialog with no change to gold or locks.
					close();
				}
			};
			dialogModule.add(cancelModule);
		}
	}
}
