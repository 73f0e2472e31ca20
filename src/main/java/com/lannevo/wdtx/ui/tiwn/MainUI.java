/*
 * Builds the main menu screen. It draws a background and six category tiles, which the inner
 * Effect class arranges as a carousel, and adds corner buttons that open the shop, integral,
 * achievement, paid-question, hot-news, arena and index screens. init must run first: it creates
 * the preferences, reads the saved carousel position "mainUIModule" and orders the tiles so the
 * tile for that position sits in the front slot. Effect's full-screen touch module then turns the
 * carousel on taps and drags, moving tiles between six fixed slot rectangles and saving the new
 * position after every turn. clear drops the references that init and the rotations use.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.AnimationModule;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.IndexUI;
import com.lannevo.wdtx.ui.IntegralDialog;
import com.lannevo.wdtx.ui.LoadingDialog;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.io.IOException;
import java.util.ArrayList;

public class MainUI extends BaseUI {
	// 主界面类型,默认第一种
	int ModuleType;

	boolean isOpen;

	Bitmap musicDown;

	Bitmap musicUp;

	Bitmap jb;

	Bitmap rank;

	/**
	 * Created in init and used by both rotations to store the carousel position; clear sets it to
	 * null.
	 */
	CustomPreferences pre;

	/**
	 * Assigned on each hot-news tap, just before that tap's fetch.
	 */
	QuestionProtocol protocol;

	/**
	 * Keeps the six tiles in slot order: after initAdaptRect, list[0] is in the front slot,
	 * list[1] in the right slot, and so on round to list[5] in the left slot. A turn never
	 * reorders the list. It moves each tile's rect to a neighbour's rect, so the tile at index 1
	 * (after a left turn) or index 5 (after a right turn) becomes the one whose rect equals
	 * center_rect.
	 */
	class Effect {
		ArrayList<BitmapModule> list = new ArrayList<BitmapModule>();
		/**
		 * Paint with alpha 126, given to the three back slots so the tiles in them draw half
		 * transparent.
		 */
		Paint pt = new Paint();

		public void addModule(BitmapModule bm) {
			list.add(bm);
		}

		/**
		 * Call only after every tile is added, since initAdaptRect sizes slots by each tile's
		 * position in the list. It returns an invisible touch layer over the whole 1204 x 768
		 * design canvas. That layer, not the tiles, turns each touch into a tap, a slot tap or a
		 * drag.
		 */
		public RectModule loadEffect() {
			pt.setAntiAlias(true);
			pt.setAlpha(126);
			initAdaptRect();
			// init drops the paint's alpha to 0 so the layer's rect is not visible, and finish
			// restores 255 because the same paint is shared with the other modules on this screen.
			RectModule rm = new RectModule(0, 0, 1204, 768, paint) {
				int down_x;
				int down_y;
				// Set by the first drag step that turns the carousel, so one gesture turns it only
				// once; cleared on the next release.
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
				protected void onKeyDown(MotionEvent event) {
					// Stores the press point that onKeyUp and onMove measure against.
					down_x = (int) event.getX();
					down_y = (int) event.getY();
				}

				@Override
				protected void onKeyUp(MotionEvent event) {
					int up_x = (int) event.getX();
					int up_y = (int) event.getY();
					// A tap counts only if both press and release are inside the front slot with
					// under 15 px horizontal drift. The module in the front slot gets the event
					// (the back slots beside it overlap its upper corners). A drag that already
					// turned the carousel in onMove neither taps nor turns it again here.
					if (!event_open && center_rect.contains(down_x, down_y)
							&& center_rect.contains(up_x, up_y)
							&& Math.abs(up_x - down_x) < 15) {
						for (BitmapModule module : list) {
							if (module.adaptRect.equals(center_rect)) {
								MusicPlayer.Play_yx(3);
								module.onTouchEvent(event);
								break;
							}
						}
					} else if (!event_open && right_rect.contains(down_x, down_y)
							&& right_rect.contains(up_x, up_y)) {
						leftRotate();
					} else if (!event_open && left_rect.contains(down_x, down_y)
							&& left_rect.contains(up_x, up_y)) {
						rightRotate();
					}else{
						// event_open is cleared here, at the release of a drag or of a touch
						// outside the three areas.
						event_open = false;
					}
				}

				@Override
				protected void onMove(MotionEvent event) {
					int move_x = (int) event.getX();
					if (Math.abs(move_x - down_x) < 15 || event_open) {
						return;
					}
					event_open = true;
					if (move_x < down_x) {
						leftRotate();
					}
					if (move_x > down_x) {
						rightRotate();
					}
				}

				@Override
				public Integer getOrder() {
					return 3;
				}
			};
			return rm;
		}

		/**
		 * Separate Rect objects, equal to the starting slot rects. Turning mutates the tiles' own
		 * rects but not these, so the hit areas and the equals() test in onKeyUp stay fixed.
		 */
		Rect center_rect;
		Rect right_rect;
		Rect left_rect;

		// 每个模块移到前一个位置,分十步完成
		private void leftRotate() {
			if (ModuleType < 6) {
				ModuleType = ModuleType + 1;
			} else {
				ModuleType = 1;
			}
			pre.save("mainUIModule", ModuleType);
			int size = list.size();
			int i;
			// The last tile's rect and paint are copied before the loop, because the first step
			// overwrites that tile's paint and starts moving its rect before list[0] is handled.
			BitmapModule temp = list.get(size - 1);
			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top,
					temp.adaptRect.right, temp.adaptRect.bottom);
			Paint temp_paint = temp.paint;
			float[][] scale = new float[size][4];
			int[][] crood = new int[size][4];
			for (int j = 0; j < 10; j++) {
				BitmapModule bm;
				for (i = size - 1; i > 0; i--) {
					bm = list.get(i);
					// Step 0 records each target rect and a per-step delta of a tenth of the
					// distance, and hands over the neighbour's paint so the alpha follows the
					// slot.
					if (j == 0) {
						BitmapModule bm2 = list.get(i - 1);
						crood[i][0] = bm2.adaptRect.left;
						crood[i][1] = bm2.adaptRect.top;
						crood[i][2] = bm2.adaptRect.right;
						crood[i][3] = bm2.adaptRect.bottom;
						scale[i][0] = (bm2.adaptRect.left - bm.adaptRect.left) / 10f;
						scale[i][1] = (bm2.adaptRect.top - bm.adaptRect.top) / 10f;
						scale[i][2] = bm2.adaptRect.right / 10f
								- bm.adaptRect.right / 10f;
						scale[i][3] = bm2.adaptRect.bottom / 10f
								- bm.adaptRect.bottom / 10f;
						bm.paint = bm2.paint;
					}
					// Compound assignment truncates the float delta to int on every step, so steps
					// 0 to 8 can drift; step 9 snaps to the recorded target. Example with revise
					// 1: the right slot's left edge moves from 830 toward 420 at -41 per step,
					// reaches 461 after nine steps and is then set to 420.
					if (j == 9) {
						bm.adaptRect.left = crood[i][0];
						bm.adaptRect.top = crood[i][1];
						bm.adaptRect.right = crood[i][2];
						bm.adaptRect.bottom = crood[i][3];
					} else {
						bm.adaptRect.left += scale[i][0];
						bm.adaptRect.top += scale[i][1];
						bm.adaptRect.right += scale[i][2];
						bm.adaptRect.bottom += scale[i][3];
					}
				}
				bm = list.get(0);
				if (j == 0) {
					scale[0][0] = temp_rect.left / 10f - bm.adaptRect.left / 10f;
					scale[0][1] = temp_rect.top / 10f - bm.adaptRect.top / 10f;
					scale[0][2] = temp_rect.right / 10f
							- bm.adaptRect.right / 10f;
					scale[0][3] = temp_rect.bottom / 10f
							- bm.adaptRect.bottom / 10f;
					bm.paint = temp_paint;
				}
				if (j == 9) {
					bm.adaptRect = temp_rect;
				} else {
					bm.adaptRect.left += scale[0][0];
					bm.adaptRect.top += scale[0][1];
					bm.adaptRect.right += scale[0][2];
					bm.adaptRect.bottom += scale[0][3];
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {

				}
			}
		}

		/**
		 * Mirror of leftRotate: each tile i moves to the rect that tile i+1 had, and the last tile
		 * moves to a copy of list[0]'s rect and takes its paint. This brings list[5] to the front.
		 */
		private void rightRotate() {
			if (ModuleType > 1) {
				ModuleType = ModuleType - 1;
			} else {
				ModuleType = 6;
			}
			pre.save("mainUIModule", ModuleType);
			int size = list.size();
			BitmapModule temp = list.get(0);
			Rect temp_rect = new Rect(temp.adaptRect.left, temp.adaptRect.top,
					temp.adaptRect.right, temp.adaptRect.bottom);
			Paint temp_paint = temp.paint;
			float[][] scale = new float[size][4];
			int[][] crood = new int[size][4];
			for (int j = 0; j < 10; j++) {
				BitmapModule bm;
				for (int i = 0; i < size - 1; i++) {
					bm = list.get(i);
					if (j == 0) {
						BitmapModule bm2 = list.get(i + 1);
						crood[i][0] = bm2.adaptRect.left;
						crood[i][1] = bm2.adaptRect.top;
						crood[i][2] = bm2.adaptRect.right;
						crood[i][3] = bm2.adaptRect.bottom;
						scale[i][0] = bm2.adaptRect.left / 10f
								- bm.adaptRect.left / 10f;
						scale[i][1] = bm2.adaptRect.top / 10f
								- bm.adaptRect.top / 10f;
						scale[i][2] = bm2.adaptRect.right / 10f
								- bm.adaptRect.right / 10f;
						scale[i][3] = bm2.adaptRect.bottom / 10f
								- bm.adaptRect.bottom / 10f;
						bm.paint = bm2.paint;
					}
					if (j == 9) {
						bm.adaptRect.left = crood[i][0];
						bm.adaptRect.top = crood[i][1];
						bm.adaptRect.right = crood[i][2];
						bm.adaptRect.bottom = crood[i][3];
					} else {
						bm.adaptRect.left += scale[i][0];
						bm.adaptRect.top += scale[i][1];
						bm.adaptRect.right += scale[i][2];
						bm.adaptRect.bottom += scale[i][3];
					}
				}
				bm = list.get(size - 1);
				if (j == 0) {
					scale[size - 1][0] = temp_rect.left / 10f - bm.adaptRect.left
							/ 10f;
					scale[size - 1][1] = temp_rect.top / 10f - bm.adaptRect.top
							/ 10f;
					scale[size - 1][2] = temp_rect.right / 10f
							- bm.adaptRect.right / 10f;
					scale[size - 1][3] = temp_rect.bottom / 10f
							- bm.adaptRect.bottom / 10f;
					bm.paint = temp_paint;
				}
				if (j == 9) {
					bm.adaptRect = temp_rect;
				} else {
					bm.adaptRect.left += scale[size - 1][0];
					bm.adaptRect.top += scale[size - 1][1];
					bm.adaptRect.right += scale[size - 1][2];
					bm.adaptRect.bottom += scale[size - 1][3];
				}
				try {
					Thread.sleep(20);
				} catch (InterruptedException e) {

				}
			}
		}

		/**
		 * i becomes 1-based at the ++i. The divisor is 1, 2, 3, 4, 3, 2 for slots 1 to 6, so the
		 * front tile is 360 x 400 design units, slots 2 and 6 are 180 x 200, slots 3 and 5 are 120
		 * x about 133, and slot 4 is 90 x 100.
		 */
		private void initAdaptRect() {
			int i = 0;
			for (BitmapModule module : list) {
				float scale_x = 360f / (++i > 4 ? (8 - i) : i);
				float scale_y = 400f / (i > 4 ? (8 - i) : i);
				switch (i) {
				// The hit rects and the module rects are built by two separate calls, so they are
				// distinct objects with equal values.
				case 1:
					center_rect = createAdaptRect(420f, 250f, scale_x, scale_y);
					module.adaptRect = createAdaptRect(420, 250, scale_x,
							scale_y);
					break;
				case 2:
					right_rect = createAdaptRect(830f, 300f, scale_x, scale_y);
					module.adaptRect = createAdaptRect(830, 300, scale_x,
							scale_y);
					break;
				case 3:
					module.adaptRect = createAdaptRect(700, 200, scale_x,
							scale_y);
					break;
				case 4:
					module.adaptRect = createAdaptRect(540, 150, scale_x,
							scale_y);
					break;
				case 5:
					module.adaptRect = createAdaptRect(350, 200, scale_x,
							scale_y);
					break;
				case 6:
					left_rect = createAdaptRect(180f, 300f, scale_x, scale_y);
					module.adaptRect = createAdaptRect(180, 300, scale_x,
							scale_y);
					break;
				}
				// Slots 3 to 5 are the back row and get the half-transparent pt; the front and the
				// two side slots keep the shared paint.
				if (i >= 3 && i <= 5) {
					module.paint = pt;
				} else {
					module.paint = paint;
				}
			}
		}

		/**
		 * Takes a design-space position and size and scales both corners by revise_x and revise_y,
		 * truncating to int. Example: with revise 1.5, (420, 250, 360, 400) gives (630, 375, 1170,
		 * 975).
		 */
		private Rect createAdaptRect(float x, float y, float width, float height) {
			return new Rect((int) (revise_x * x), (int) (revise_y * y),
					(int) ((x + width) * revise_x),
					(int) ((y + height) * revise_y));
		}

	}

	public MainUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint);
	}

	public void init(ArrayList<Module> uiModule) {
		pre = new CustomPreferences(activity);
		Bitmap bg = readBitMap("new_bg.png");
		// The background overrides its size to 1209 x 768 design units instead of using the
		// bitmap's own size.
		BitmapModule bitModule = new BitmapModule(bg, 0, 0, paint) {

			@Override
			public int getWidth() {
				return 1209;
			}

			@Override
			public int getHeight() {
				return 768;
			}

		};
		uiModule.add(bitModule);

		Bitmap qn = readBitMap("type_qn.png");
		// Each of the six tiles opens LevelUI with its own number when the finger lifts. It gets
		// that release only through Effect's touch layer, and only while it sits in the front
		// slot.
		BitmapModule qjyy = new BitmapModule(qn, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 3);
			}

		};
		uiModule.add(qjyy);

		Bitmap rwls = readBitMap("type_rwls.png");
		BitmapModule rwlsModule = new BitmapModule(rwls, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 2);
			}

		};
		uiModule.add(rwlsModule);

		Bitmap rcsh = readBitMap("type_rcsh.png");
		BitmapModule rcshModule = new BitmapModule(rcsh, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 5);
			}

		};
		uiModule.add(rcshModule);

		Bitmap gxgc = readBitMap("type_gxgc.png");
		BitmapModule gxgcModule = new BitmapModule(gxgc, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 4);
			}

		};
		uiModule.add(gxgcModule);

		Bitmap zrbk = readBitMap("type_zrbk.png");
		BitmapModule zrbkModule = new BitmapModule(zrbk, 0, 0, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 1);
			}

		};
		uiModule.add(zrbkModule);

		Bitmap cjgz = readBitMap("type_cjgz.png");
		BitmapModule cjgzModule = new BitmapModule(cjgz, 0, 0, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new LevelUI(activity, engine, paint, 6);
			}

		};
		uiModule.add(cjgzModule);

		// The switch rotates the fixed sequence of six tiles so the tile for the saved position
		// comes first, into the front slot. Any value outside 1 to 6 falls to the default, which
		// resets the position to 1.
		ModuleType = pre.readInt("mainUIModule");
		Effect ef = new Effect();
		switch (ModuleType) {
		case 1:
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			break;
		case 2:
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			ef.addModule(qjyy);
			break;
		case 3:
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			break;
		case 4:
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			break;
		case 5:
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			break;
		case 6:
			ef.addModule(cjgzModule);
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			break;
		default:
			ModuleType = 1;
			ef.addModule(qjyy);
			ef.addModule(rwlsModule);
			ef.addModule(rcshModule);
			ef.addModule(gxgcModule);
			ef.addModule(zrbkModule);
			ef.addModule(cjgzModule);
			break;
		}
		// The touch layer is added after the tiles, once ef holds all six in slot order.
		uiModule.add(ef.loadEffect());

		// 道具商店
		Bitmap shop = readBitMap("shop.png");
		// Bottom-row buttons are placed so their lower edge sits 5 px above the bottom of the
		// 768-high design canvas.
		BitmapModule shopModule = new BitmapModule(shop, 5,
				768 - shop.getHeight() - 5, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(shopModule);

		Bitmap jb = readBitMap("gold2.png");
		BitmapModule jbModule = new BitmapModule(jb, 150, 768
				- jb.getHeight() - 5, paint) {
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

		// 点我动画

		Bitmap d1 = readBitMap("d1.png");
		Bitmap d2 = readBitMap("d2.png");
		Bitmap d3 = readBitMap("d3.png");
		Bitmap d4 = readBitMap("d4.png");
		Bitmap d5 = readBitMap("d5.png");
		// Frames d1 to d5 followed by d4, d3, d2, so the eight frames play forward and then back.
		Bitmap touchMe[] = new Bitmap[8];
		touchMe[0] = d1;
		touchMe[1] = d2;
		touchMe[2] = d3;
		touchMe[3] = d4;
		touchMe[4] = d5;
		touchMe[5] = readBitMap("d4.png");
		touchMe[6] = readBitMap("d3.png");
		touchMe[7] = readBitMap("d2.png");
		AnimationModule am = new AnimationModule(touchMe, 160, 768
				- touchMe[0].getHeight() - 80, 150, true, paint) {
			long time = 0;

			@Override
			public void init(Canvas canvas) {
				// time starts at 0, so the first draw turns looping on and resets time to now.
				// After that, isLoop stays off for 3 s and on from 3 s to 5 s, and then the cycle
				// restarts.
				if ((time + 3000) < System.currentTimeMillis()) {
					isLoop = true;
					if ((time + 5000) < System.currentTimeMillis()) {
						time = System.currentTimeMillis();
					}
				} else {
					isLoop = false;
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
		uiModule.add(am);

		Bitmap chengjiu = readBitMap("main_chengjiu.png");
		BitmapModule chengjiuModule = new BitmapModule(chengjiu, 24, 8, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new AchievementDialog(activity, engine, paint);

			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(chengjiuModule);

		Bitmap sftk = readBitMap("type_sftk.png");
		// Placed 20 px to the right of the achievements button, on the same top row.
		BitmapModule sftkModule = new BitmapModule(sftk, chengjiuModule.x
				+ chengjiuModule.getWidth() + 20, 8, paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new ChargesQuestionSelectUI(activity, engine, paint);

			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(sftkModule);

		Bitmap xingredian = readBitMap("main_xingredian.png");
		BitmapModule xingredianModule = new BitmapModule(xingredian, 706, 8,
				paint) {

			int[] data = null;
			LoadingDialog loading;
			boolean isLoading = false;
			long time;

			@Override
			protected void onKeyUp(MotionEvent event) {
				// The network fetch runs synchronously on the touch thread. HotNewsMainUI opens
				// only when getHotDate returns non-null data; the loading dialog closes either
				// way.
				loading = new LoadingDialog(activity, engine, paint);
				if (SimpleHttpClient.checkNetWork()) {
					try {
						isLoading = true;
						time = System.currentTimeMillis();
						protocol = new QuestionProtocol(new SimpleHttpClient(
								"http://203.0.113.10/question/question.do"));
						data = protocol.getHotDate();
						isLoading = false;
						loading.close();
						if (data != null) {
							new HotNewsMainUI(activity, engine, paint, data);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					loading.close();
					new BannerDialog(activity, engine, paint, "未连接网络", 3000,
							BannerDialog.CENTER);
				}

			}

			@Override
			public Integer getOrder() {
				return 4;
			}

			@Override
			public void finish(Canvas canvas) {
				if (isLoading) {
					if ((time + 40000) < System.currentTimeMillis()) {
						loading.close();
						new BannerDialog(activity, engine, paint,
								"网络不好，请重新点击进入！", 3000,
								BannerDialog.CENTER);
						isLoading = false;
					}
				}
			}

		};
		uiModule.add(xingredianModule);

		Bitmap jingjichang = readBitMap("main_jingjichang.png");
		BitmapModule jingjichangModule = new BitmapModule(jingjichang, 951, 8,
				paint) {

			@Override
			protected void onKeyUp(MotionEvent event) {
				new ArenaMainUI(activity, engine, paint);

			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(jingjichangModule);

		// 返回按钮
		Bitmap back = readBitMap("return.png");
		BitmapModule backModule = new BitmapModule(back, 1204
				- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
			boolean click = false;

			// While pressed, the button is drawn 1.2 times larger around its centre; init's save
			// is paired with finish's restore under the same flag.
			public void init(Canvas canvas) {
				if (click) {
					canvas.save();
					canvas.scale(1.2f, 1.2f, (x + bitmap.getWidth() / 2)
							* revise_x, (y + bitmap.getHeight() / 2) * revise_y);
				}
			}

			public void finish(Canvas canvas) {
				if (click) {
					canvas.restore();
				}
			}

			@Override
			protected void onKeyDown(MotionEvent event) {
				// Only the first press acts: it closes every module on this screen and opens
				// IndexUI. The flag ignores repeats until onKeyUp clears it.
				if (!click) {
					click = true;
					closeAll();
					new IndexUI(activity, engine, paint);
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				click = false;
			}

			@Override
			public Integer getOrder() {
				return 4;
			}

		};
		uiModule.add(backModule);
		// Both achievement calls run every time init builds this screen.
		AchievementUtil.finishAchievement(2, 5);
		AchievementUtil.richAchievement();
	}

	/**
	 * Drops the preferences and the bitmap references. Rotations read pre, so init must build the
	 * screen again before the carousel is turned.
	 */
	public void clear() {
		super.clear();
		this.musicUp = null;
		this.musicDown = null;
		pre = null;
	}

}
