/*
 * Builds the arena menu: a background, four mode tiles arranged by an Effect carousel, shop and
 * gold buttons, an animated hint and a back button, all added to the module list passed to init.
 * init first calls isLock, which sets one lock flag per tile from UserInfo.score and the stored
 * unlock flags. A locked tile draws a padlock over its bottom-right corner and opens a PopDialog
 * instead of its mode screen. PopDialog spends gold to clear a flag and store the unlock. The
 * carousel starts from the saved "arenaMainUIModule" value, and each rotation saves the new value
 * so the same tile is centered next time.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.Toast;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RoleLockDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.IntegralDialog;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

/**
 * 竞技场主界面
 */
public class ArenaMainUI extends BaseUI {

	/**
	 * Padlock image drawn over locked tiles; loaded in init and recycled in clear.
	 */
	Bitmap lock;

	/**
	 * Number of the tile in the center slot, 1 to 4 in the order qn, qwcs, nldl, qwsx; read from
	 * preferences in init and saved by every rotation.
	 */
	int ModuleType;

	CustomPreferences pre;

	/**
	 * Lock flags are set by isLock and cleared by a successful PopDialog purchase; the tiles read
	 * them on every tap and every draw.
	 */
	boolean isQnzbLock;

	boolean isSftkLock;

	boolean isQwcsLock;

	boolean isNldlLock;

	boolean isQwsxlock;

	public ArenaMainUI(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint);
	}

	@Override
	public void init(final ArrayList<Module> uiModule) {

		// Must exist before the carousel is built, because ModuleType is read from it below and
		// every rotation writes to it.
		pre = new CustomPreferences(activity);

		isLock();

		// 图片资源
		Bitmap bg = readBitMap("new_bg.png");
		// Reports a fixed 1209 x 768 size instead of the bitmap's own size.
		Module bgModule = new BitmapModule(bg, 0, 0, paint) {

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

		lock = readBitMap("lock.png");

		Bitmap qn = readBitMap("type_qnzb.png");
		// Created at 0,0; Effect.initAdaptRect later replaces its adaptRect with a carousel slot.
		final Module qnModule = new BitmapModule(qn, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				// A locked tile opens the unlock dialog with type 1; an unlocked one opens its
				// mode screen.
				if (isQnzbLock) {
					new PopDialog(activity, engine, paint, true, 1);
				} else {
					new ModelUI(activity, engine, paint);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				// Padlock covers the tile's bottom-right quarter; for a 410 px wide slot, 410 >> 2
				// = 102 and 102 * 3 = 306, so it spans from left + 306 to right.
				if (isQnzbLock) {
					canvas.drawBitmap(
							lock,
							null,
							new RectF(adaptRect.left + ((adaptRect.right - adaptRect.left) >> 2)
									* 3, adaptRect.top
									+ ((adaptRect.bottom - adaptRect.top) >> 2)
									* 3, adaptRect.right, adaptRect.bottom),
							paint);
				}
			}

		};
		uiModule.add(qnModule);

		Bitmap qwcs = readBitMap("type_qwcs.png");
		// Same lock pattern as qnModule, using dialog type 3.
		final Module qwcsModule = new BitmapModule(qwcs, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				if (isQwcsLock) {
					new PopDialog(activity, engine, paint, true, 3);
				} else {
					new TestTypeUI(activity, engine, paint);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				if (isQwcsLock) {
					canvas.drawBitmap(
							lock,
							null,
							new RectF(adaptRect.left + ((adaptRect.right - adaptRect.left) >> 2)
									* 3, adaptRect.top
									+ ((adaptRect.bottom - adaptRect.top) >> 2)
									* 3, adaptRect.right, adaptRect.bottom),
							paint);
				}
			}

		};
		uiModule.add(qwcsModule);

		Bitmap nldl = readBitMap("type_nldl.png");
		// Same lock pattern, using dialog type 4.
		final Module nldlModule = new BitmapModule(nldl, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				if (isNldlLock) {
					new PopDialog(activity, engine, paint, true, 4);
				} else {
					new BrainTesterUI(activity, engine, paint);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				if (isNldlLock) {
					canvas.drawBitmap(
							lock,
							null,
							new RectF(adaptRect.left + ((adaptRect.right - adaptRect.left) >> 2)
									* 3, adaptRect.top
									+ ((adaptRect.bottom - adaptRect.top) >> 2)
									* 3, adaptRect.right, adaptRect.bottom),
							paint);
				}
			}
		};
		uiModule.add(nldlModule);

		Bitmap qwsx = readBitMap("type_qwsx.png");
		// Same lock pattern, using dialog type 5.
		final Module qwsxModule = new BitmapModule(qwsx, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				if (isQwsxlock) {
					new PopDialog(activity, engine, paint, true, 5);
				} else {
					new LevelUI(activity, engine, paint, 10);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				if (isQwsxlock) {
					canvas.drawBitmap(
							lock,
							null,
							new RectF(adaptRect.left + ((adaptRect.right - adaptRect.left) >> 2)
									* 3, adaptRect.top
									+ ((adaptRect.bottom - adaptRect.top) >> 2)
									* 3, adaptRect.right, adaptRect.bottom),
							paint);
				}
			}
		};
		uiModule.add(qwsxModule);
		ModuleType = pre.readInt("arenaMainUIModule");

		Effect effect = new Effect();

		// The first tile added goes to the center slot, then right, back and left, so each case
		// rotates the same cycle to put tile ModuleType first; for example, 3 gives nldl in the
		// center, qwsx on the right, qn at the back and qwcs on the left.
		switch (ModuleType) {
		case 1:
			effect.addModule((BitmapModule) qnModule);
			effect.addModule((BitmapModule) qwcsModule);
			effect.addModule((BitmapModule) nldlModule);
			effect.addModule((BitmapModule) qwsxModule);
			break;
		case 2:
			effect.addModule((BitmapModule) qwcsModule);
			effect.addModule((BitmapModule) nldlModule);
			effect.addModule((BitmapModule) qwsxModule);
			effect.addModule((BitmapModule) qnModule);
			break;
		case 3:
			effect.addModule((BitmapModule) nldlModule);
			effect.addModule((BitmapModule) qwsxModule);
			effect.addModule((BitmapModule) qnModule);
			effect.addModule((BitmapModule) qwcsModule);
			break;
		case 4:
			effect.addModule((BitmapModule) qwsxModule);
			effect.addModule((BitmapModule) qnModule);
			effect.addModule((BitmapModule) qwcsModule);
			effect.addModule((BitmapModule) nldlModule);
			break;
		default:
			// Any stored value outside 1 to 4 is treated as 1.
			ModuleType = 1;
			effect.addModule((BitmapModule) qnModule);
			effect.addModule((BitmapModule) qwcsModule);
			effect.addModule((BitmapModule) nldlModule);
			effect.addModule((BitmapModule) qwsxModule);
			break;
		}
		// loadEffect places the tiles in their slots and returns the full-screen touch layer that
		// turns the carousel.
		uiModule.add(effect.loadEffect());

		Bitmap shop = readBitMap("shop.png");
		// Bottom-left corner with a 5 px margin on the 768 px high layout.
		BitmapModule shopModule = new BitmapModule(shop, 5,
				768 - shop.getHeight() - 5, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}

			// Returns 4, higher than the 3 used by the full-screen carousel layer that also covers
			// this spot.
			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(shopModule);

		Bitmap jb = readBitMap("gold2.png");
		BitmapModule jbModule = new BitmapModule(jb, 150, 768 - jb.getHeight()
				- 5, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(jbModule);

		// Eight frames that run d1 to d5 and back down to d2, so repeating them gives a smooth
		// back-and-forth cycle.
		Bitmap[] touchMe = new Bitmap[8];

		touchMe[0] = readBitMap("d1.png");
		touchMe[1] = readBitMap("d2.png");
		touchMe[2] = readBitMap("d3.png");
		touchMe[3] = readBitMap("d4.png");
		touchMe[4] = readBitMap("d5.png");
		touchMe[5] = readBitMap("d4.png");
		touchMe[6] = readBitMap("d3.png");
		touchMe[7] = readBitMap("d2.png");

		AnimationModule touchMeAnim = new AnimationModule(touchMe, 160,
				768 - touchMe[0].getHeight() - 80, 150, true, paint) {

			// Time of the last timer reset; starting at 0 makes the first check see an expired
			// timer.
			long time = 0;

			@Override
			public void init(Canvas canvas) {
				// After each reset, isLoop stays false for 3000 ms and is true from 3000 to 5000
				// ms; after 5000 ms the timer resets and the cycle repeats.
				if (time + 3000 < System.currentTimeMillis()) {
					this.isLoop = true;
					if (time + 5000 < System.currentTimeMillis()) {
						// 刷新计时器
						time = System.currentTimeMillis();
					}
				} else {
					this.isLoop = false;
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				new IntegralDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(touchMeAnim);

		// 返回按钮精灵
		Bitmap back = readBitMap("return.png");
		// Bottom-right corner: x = 1204 - width - 5 on the 1204 px wide layout.
		BitmapModule backModule = new BitmapModule(back, 1204
				- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {

			// Acts on press, while the other buttons act on release.
			@Override
			protected void onKeyDown(MotionEvent event) {
				// 返回方法
				back();
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(backModule);

	}

	/**
	 * A tile stays locked only while the score is below its threshold and its stored flag is not
	 * 1; reaching the score unlocks it without buying.
	 */
	private void isLock() {
		RoleLockDao rld = new RoleLockDao(activity);
		// Indexes 0, 2, 3 and 4 are read, so the array must have at least five entries; index 1 is
		// not read.
		int[] isLock = rld.selectArenaLock();
		for (int j = 0; j < isLock.length; j++) {
			System.out.println("isLock[" + j + "]" + isLock[j]);
		}
		rld.close();
		// Thresholds: qn below 6000, qwcs below 3000, nldl below 2000, qwsx below 1000; for
		// example, a score of 2500 leaves qn and qwcs locked unless they were bought.
		if (UserInfo.score < 6000 && isLock[0] != 1) {
			isQnzbLock = true;
		} else {
			isQnzbLock = false;
		}
		// isSftkLock depends only on the score, with no stored flag.
		if (UserInfo.score >= 1500) {
			isSftkLock = false;
		} else {
			isSftkLock = true;
		}
		if (UserInfo.score < 3000 && isLock[2] != 1) {
			isQwcsLock = true;
		} else {
			isQwcsLock = false;
		}
		if (UserInfo.score < 2000 && isLock[3] != 1) {
			isNldlLock = true;
		} else {
			isNldlLock = false;
		}
		if (UserInfo.score < 1000 && isLock[4] != 1) {
			isQwsxlock = true;
		} else {
			isQwsxlock = false;
		}
	}

	@Override
	public void clear() {
		super.clear();
		// lock is held only in this field and is not added to uiModule, so it is recycled here.
		this.lock.recycle();
		pre = null;
	}

	/**
	 * Unlock prompt for one tile; type picks both the message image and the price.
	 */
	class PopDialog extends BaseDialog {

		Bitmap text;

		int type;

		public PopDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean lock, int type) {
			super(activity, engine, paint, lock, type);
		}

		@Override
		public void init(final ArrayList<Module> dialogModule, Object... objs) {

			// type is read from objs[0] and must be an Integer, otherwise the cast fails.
			type = (Integer) objs[0];

			Bitmap bg = readBitMap("pop_bg.png");
			// The dialog background is fixed at 788,351, and the other parts are placed relative
			// to it.
			BitmapModule bgModule = new BitmapModule(bg, 788, 351, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(bgModule);

			// Message image chosen by type, for example arena_text_3.png for type 3.
			Bitmap text = readBitMap("arena_text_" + type + ".png");
			Module textModule = new BitmapModule(text, bgModule.x + 90,
					bgModule.y + 40, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

			};
			dialogModule.add(textModule);

			Bitmap submit = readBitMap("sumbit_btn.png");
			Module submitModule = new BitmapModule(submit, bgModule.x + 90,
					bgModule.y + 180, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					// Prices: type 1 costs 700, type 3 costs 500, type 4 costs 2000, type 5 costs
					// 1000. The type numbers 1, 3, 4 and 5 are the isLock indexes 0, 2, 3 and 4
					// plus one.
					switch (type) {
					case 1:
						if (UserInfo.gold >= 700) {
							// Gold is deducted in memory and saved to storage, then the in-memory
							// flag and the stored lock are updated, so the tile unlocks at once
							// and stays unlocked after a restart.
							UserInfo.gold -= 700;
							UserDao ud = new UserDao(activity);
							ud.updateRoleGold();
							ud.close();
							isQnzbLock = false;
							RoleLockDao rld = new RoleLockDao(activity);
							rld.updateLock(type);
							rld.close();
						} else {
							Toast.makeText(activity, "对不起，您没有足够的金钱。",
									Toast.LENGTH_SHORT).show();
						}

						break;
					case 3:
						if (UserInfo.gold >= 500) {
							UserInfo.gold -= 500;
							UserDao ud = new UserDao(activity);
							ud.updateRoleGold();
							ud.close();
							isQwcsLock = false;
							RoleLockDao rld = new RoleLockDao(activity);
							rld.updateLock(type);
							rld.close();
						} else {
							Toast.makeText(activity, "对不起，您没有足够的金钱。",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 4:
						if (UserInfo.gold >= 2000) {
							UserInfo.gold -= 2000;
							UserDao ud = new UserDao(activity);
							ud.updateRoleGold();
							ud.close();
							isNldlLock = false;
							RoleLockDao rld = new RoleLockDao(activity);
							rld.updateLock(type);
							rld.close();
						} else {
							Toast.makeText(activity, "对不起，您没有足够的金钱。",
									Toast.LENGTH_SHORT).show();
						}
						break;
					case 5:
						if (UserInfo.gold >= 1000) {
							System.out.println("进入解锁");
							UserInfo.gold -= 1000;
							UserDao ud = new UserDao(activity);
							ud.updateRoleGold();
							ud.close();
							isQwsxlock = false;
							RoleLockDao rld = new RoleLockDao(activity);
							rld.updateLock(type);
							rld.close();
						} else {
							Toast.makeText(activity, "对不起，您没有足够的金钱。",
									Toast.LENGTH_SHORT).show();
						}
						break;

					default:
						break;
					}
					// Runs after every outcome, including not enough gold or an unknown type.
					close();
				}

			};
			dialogModule.add(submitModule);

			Bitmap cancel = readBitMap("cancel_btn.png");
			Module cancelModule = new BitmapModule(cancel, bgModule.x + 230,
					bgModule.y + 180, paint) {

				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					// Closes without changing gold or locks.
					close();
				}

			};
			dialogModule.add(cancelModule);

		}
	}

	/**
	 * Carousel of four tiles with fixed slots (center, right, back, left) that swipes or side taps
	 * turn by one step.
	 */
	class Effect {

		// 条目集，用于保存条目实例列表

		ArrayList<BitmapModule> list = new ArrayList<BitmapModule>();
		// 中间
		Rect center_rect;

		// 右边
		Rect right_rect;

		// 左边
		Rect left_rect;

		/**
		 * Anti-aliased paint at alpha 126, about half opacity, used for the tile in the back slot.
		 */
		Paint pt = new Paint();

		public void addModule(BitmapModule module) {
			list.add(module);
		}

		/**
		 * Must run after all four addModule calls, because initAdaptRect assigns slots by list
		 * position.
		 */
		public RectModule loadEffect() {
			pt.setAntiAlias(true);
			pt.setAlpha(126);
			initAdaptRect();
			// Transparent touch layer over the whole 1204 x 768 layout that receives the taps and
			// drags for the carousel.
			RectModule rect = new RectModule(0, 0, 1204, 768, paint) {

				// 用于保存按下的坐标
				int down_x;
				int down_y;

				// 用于判断滑动事件是否执行
				boolean event_open = false;

				@Override
				public void init(Canvas canvas) {

					// Alpha 0 makes anything drawn with this paint invisible; finish sets it back
					// to 255 because the paint object may be used by other modules.
					paint.setAlpha(0);

				}

				@Override
				public void finish(Canvas canvas) {

					paint.setAlpha(255);

				}

				@Override
				protected void onKeyDown(MotionEvent event) {
					// Press point; onMove and onKeyUp measure distances from it.
					down_x = (int) event.getX();
					down_y = (int) event.getY();
				}

				@Override
				protected void onKeyUp(MotionEvent event) {

					int up_x = (int) event.getX();
					int up_y = (int) event.getY();

					// A tap counts only when press and release are both inside the center slot and
					// x moved less than 15 px. Vertical drift is not checked. The event then goes
					// to the first tile whose current rect holds the release point. A drag that
					// already turned the carousel in onMove neither taps nor turns it again here.
					if (!event_open && center_rect.contains(down_x, down_y)
							&& center_rect.contains(up_x, up_y)
							&& Math.abs(up_x - down_x) < 15) {
						for (BitmapModule module : list) {

							if (module.adaptRect.contains(up_x, up_y)) {

								MusicPlayer.Play_yx(3);
								// 执行该点击监听事件
								module.onTouchEvent(event);

								break;
							}
						}
					} else {
						// The slot rects stay fixed while tiles move, so a tap in the right slot
						// brings the right tile to the center and a tap in the left slot brings
						// the left tile there.
						if (!event_open && right_rect.contains(down_x, down_y)
								&& right_rect.contains(up_x, up_y)) {
							leftRotate();
						} else if (!event_open && left_rect.contains(down_x, down_y)
								&& left_rect.contains(up_x, up_y)) {
							rightRotate();
						} else {
							// Resets the drag flag so the next gesture can turn the carousel
							// again.
							event_open = false;
						}
					}

				}

				@Override
				protected void onMove(MotionEvent event) {

					int move_x = (int) event.getX();

					// The first move of 15 px or more turns the carousel once; event_open blocks
					// further turns until release.
					if (Math.abs(move_x - down_x) >= 15 && event_open == false) {

						event_open = true;

						// Dragging left brings the right tile to the center; dragging right brings
						// the left tile to the center.
						if (move_x < down_x) {

							leftRotate();

						} else if (move_x > down_x) {

							rightRotate();

						}

					}

				}

				@Override
				public Integer getOrder() {
					return 3;
				}

			};
			return rect;
		}

		/**
		 * Each tile moves into the slot of the tile before it in the list, and tile 0 moves to the
		 * last tile's slot, so the right tile reaches the center. ModuleType goes up by one and
		 * wraps from 4 to 1. The list order itself never changes.
		 */
		private void leftRotate() {
			if (ModuleType < 4)
				ModuleType++;
			else
				ModuleType = 1;
			pre.save("arenaMainUIModule", ModuleType);

			int i, size = list.size();
			BitmapModule module;
			// A copy is needed because the last tile's rect changes during the loop, but tile 0
			// must end at its original position.
			BitmapModule temp = list.get(size - 1);

			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top,
					temp.adaptRect.right, temp.adaptRect.bottom);
			Paint temp_paint = temp.paint;

			float[][] scale = new float[size][4];

			int[][] crood = new int[size][4];

			// Ten steps with a 20 ms pause after each, about 200 ms in total, all run inside the
			// touch handler.
			for (int j = 0; j < 10; j++) {

				// Looping from the end means that at step 0 tile i - 1 has not moved yet, so its
				// rect is still the correct target.
				for (i = size - 1; i > 0; i--) {

					module = list.get(i);

					if (j == 0) {

						BitmapModule module2 = list.get(i - 1);
						crood[i][0] = module2.adaptRect.left;
						crood[i][1] = module2.adaptRect.top;
						crood[i][2] = module2.adaptRect.right;
						crood[i][3] = module2.adaptRect.bottom;

						// Step size is one tenth of the distance; for example, moving from left
						// 830 to 420 gives -41 per step, so nine steps reach 461.
						scale[i][0] = module2.adaptRect.left / 10f
								- module.adaptRect.left / 10f;
						scale[i][1] = module2.adaptRect.top / 10f
								- module.adaptRect.top / 10f;
						scale[i][2] = module2.adaptRect.right / 10f
								- module.adaptRect.right / 10f;
						scale[i][3] = module2.adaptRect.bottom / 10f
								- module.adaptRect.bottom / 10f;

						// The paint swaps at the first step, so a tile leaving the back slot
						// becomes opaque at once.
						module.paint = module2.paint;
					}

					// The last step snaps to the recorded target, which removes any error from
					// adding fractional steps to int fields.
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

				module = list.get(0);
				if (j == 0) {

					scale[0][0] = temp_rect.left / 10f - module.adaptRect.left
							/ 10f;
					scale[0][1] = temp_rect.top / 10f - module.adaptRect.top
							/ 10f;
					scale[0][2] = temp_rect.right / 10f
							- module.adaptRect.right / 10f;
					scale[0][3] = temp_rect.bottom / 10f
							- module.adaptRect.bottom / 10f;

					module.paint = temp_paint;
				}

				if (j == 9) {
					// Tile 0 takes the copied rect object itself as its new adaptRect.
					module.adaptRect = temp_rect;

				} else {

					module.adaptRect.left += scale[0][0];
					module.adaptRect.top += scale[0][1];
					module.adaptRect.right += scale[0][2];
					module.adaptRect.bottom += scale[0][3];
				}

				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {
				}

			}
		}

		/**
		 * Mirror of leftRotate: each tile moves into the slot of the next tile, the last tile
		 * takes tile 0's old slot, and ModuleType goes down by one, wrapping from 1 to 4.
		 */
		private void rightRotate() {
			if (ModuleType > 1)
				ModuleType--;
			else
				ModuleType = 4;
			pre.save("arenaMainUIModule", ModuleType);

			int i, size = list.size();
			BitmapModule module;
			BitmapModule temp = list.get(0);

			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top,
					temp.adaptRect.right, temp.adaptRect.bottom);
			Paint temp_paint = temp.paint;

			float[][] scale = new float[size][4];

			int[][] crood = new int[size][4];

			for (int j = 0; j < 10; j++) {

				// Looping forward means tile i + 1 is still unmoved when its rect is read at step
				// 0.
				for (i = 0; i < size - 1; i++) {

					module = list.get(i);

					if (j == 0) {

						BitmapModule module2 = list.get(i + 1);
						crood[i][0] = module2.adaptRect.left;
						crood[i][1] = module2.adaptRect.top;
						crood[i][2] = module2.adaptRect.right;
						crood[i][3] = module2.adaptRect.bottom;

						scale[i][0] = module2.adaptRect.left / 10f
								- module.adaptRect.left / 10f;
						scale[i][1] = module2.adaptRect.top / 10f
								- module.adaptRect.top / 10f;
						scale[i][2] = module2.adaptRect.right / 10f
								- module.adaptRect.right / 10f;
						scale[i][3] = module2.adaptRect.bottom / 10f
								- module.adaptRect.bottom / 10f;

						module.paint = module2.paint;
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

				module = list.get(size - 1);
				if (j == 0) {

					scale[size - 1][0] = temp_rect.left / 10f
							- module.adaptRect.left / 10f;
					scale[size - 1][1] = temp_rect.top / 10f
							- module.adaptRect.top / 10f;
					scale[size - 1][2] = temp_rect.right / 10f
							- module.adaptRect.right / 10f;
					scale[size - 1][3] = temp_rect.bottom / 10f
							- module.adaptRect.bottom / 10f;

					module.paint = temp_paint;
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

		/**
		 * Places list entries 0 to 3 in the center, right, back and left slots, and records the
		 * center, right and left slots for hit tests.
		 */
		private void initAdaptRect() {

			int i = 0;
			for (BitmapModule module : list) {

				// i is incremented before use, so the divisor is 1 for the center, 2 for the
				// right, 3 for the back and 2 for the left; the sizes are 410x400, 205x200, about
				// 136x133 and 205x200.
				float width = 410f / (++i < 3 ? i : 6 - i);
				float height = 400f / (i < 3 ? i : 6 - i);

				switch (i) {
				case 1:
					center_rect = createAdaptRect(420f, 180f, width, height);
					module.adaptRect = createAdaptRect(420f, 180f, width,
							height);
					break;
				case 2:
					right_rect = createAdaptRect(830f, 230f, width, height);
					module.adaptRect = createAdaptRect(830f, 230f, width,
							height);
					break;
				case 3:
					module.adaptRect = createAdaptRect(540f, 45f, width, height);
					break;
				case 4:
					left_rect = createAdaptRect(180f, 230f, width, height);
					module.adaptRect = createAdaptRect(180f, 230f, width,
							height);
					break;
				default:
					break;
				}

				// Only the back slot uses the half-transparent pt.
				if (i != 3)
					module.paint = paint;
				else
					module.paint = pt;
			}
		}

		/**
		 * Scales layout coordinates by revise_x and revise_y and truncates each edge to an int.
		 */
		private Rect createAdaptRect(float x, float y, float width, float height) {
			return new Rect((int) (revise_x * x), (int) (revise_y * y),
					(int) (revise_x * (x + width)), (int) (revise_y
							* (y + height)));
		}

	}
}
