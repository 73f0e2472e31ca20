/*
 * Shows a leaderboard dialog, four rows per page, for either a ranking stored on the device or one
 * fetched from the game server. init loads the bitmaps, reads the local ranking through RankDao
 * and adds modules to the dialog list: a background that draws headers and rows, a scrollbar
 * thumb, a paging touch area, two tab buttons, a return button, the player's score line and an
 * upload button. These modules share page_count, total_page_count, the isSingle/isNetwork flags
 * and tempRankList. The tabs, touch area and upload button change this state, and the background
 * and thumb read it every frame. close recycles every bitmap init loads, so init must run before
 * close.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.RankDao;
import com.lannevo.wdtx.dialog.LoginDialog;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.ScoreRank;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.http.QuestionProtocol;
import com.lannevo.wdtx.ui.BannerDialog;
import com.lannevo.wdtx.ui.LoadingDialog;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 排行榜Dalog
 */
public class RankDialog extends BaseDialog {
	
	Bitmap title;

	/**
	 * item_count is rows per page, page_count is the zero-based page shown, and total_page_count
	 * is the list size divided by item_count, rounded up.
	 */
	int item_count;
	int page_count;
	int total_page_count;
	
	Bitmap single_title_sel;
	Bitmap single_title_no;
	Bitmap network_title_sel;
	Bitmap network_title_no;
	Bitmap list_return;
	Bitmap update;

	Bitmap bg;
	Bitmap rank;
	Bitmap name;
	Bitmap place;
	Bitmap score;
	Bitmap white_item;
	Bitmap win_rate;

	Bitmap scrollbar;
	BitmapModule scrollbarModule;
	/**
	 * Top of the scrollbar track; the thumb's y is derived from it as scroll_y + page_count *
	 * thumb height.
	 */
	float scroll_y;

	/** item 间隔 */
	int addY;

	/**
	 * Each tab's onKeyUp sets one flag true and the other false, so the background draws exactly
	 * one table.
	 */
	boolean isSingle = true;
	boolean isNetwork = false;

	/**
	 * Holds a reference to whichever list is being drawn, not a copy; the background reassigns it
	 * every frame.
	 */
	ArrayList<ScoreRank> tempRankList;// 临时列表
	ArrayList<ScoreRank> singleRankList;
	/**
	 * Static, so a list fetched by one dialog instance is still shown by later instances until a
	 * new fetch replaces it.
	 */
	public static ArrayList<ScoreRank> netWorkRankList;
	RankDao rd;

	Bitmap myScore;//我的得分

	public RankDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint) {
		super(activity, engine, paint, true);
	}

	@Override
	public void init(final ArrayList<Module> dialogModule, Object... objs) {

		item_count = 4;
		page_count = 0;
		total_page_count = 1;
		
		bg = readBitMap("list_bg_1.png");
		rank = readBitMap("list_rank.png");
		name = readBitMap("list_name.png");
		place = readBitMap("list_place.png");
		score = readBitMap("list_score.png");
		white_item = readBitMap("list_white_item.png");
		win_rate = readBitMap("list_win rate.png");
		scrollbar = readBitMap("scrollbar.png");
		
		// The local list must be loaded before the page count below is computed from it.
		getRankFromDB();
		tempRankList = singleRankList;

		// Example: 10 entries give 10 % 4 = 2, so 10 / 4 + 1 = 3 pages; 8 entries give exactly 2.
		// A null list keeps the default of 1, while an empty list gives 0, which skips creating
		// the scrollbar and paging area below.
		if (tempRankList != null) {
			total_page_count = tempRankList.size() % item_count == 0 ? tempRankList.size()
					/ item_count
					: tempRankList.size() / item_count + 1;
		}

		// The background is centred in a 1204 by 768 area, then moved down 10 units.
		BitmapModule bg_module = new BitmapModule(bg,
				(1204 - bg.getWidth()) >> 1,
				((768 - bg.getHeight()) >> 1) + 10,
				paint) {

			// Draws four row backgrounds, then the column headers and the text of the current page
			// for the active tab. Row text sits 75 units apart: the loop below sets addY to 75.
			public void finish(Canvas canvas) {
				paint.setTextSize(30 * revise_x);
				int row_count, j;
				// 白色条目
				for (j = 0; j < 4; j++) {
					canvas.drawBitmap(white_item, null, createAdaptiveRect(
							white_item, x + 60, y + 90 + addY * j), paint);
					addY = 75;
				}

				if (isSingle) {
					// 条目描述
					canvas.drawBitmap(rank, null, createAdaptiveRect(rank,
							x + 65, y + 25), paint);
					canvas.drawBitmap(
							name,
							null,
							createAdaptiveRect(name, x + 65 + 30 + rank.getWidth(),
									y + 25), paint);
					canvas.drawBitmap(
							place,
							null,
							createAdaptiveRect(place, x + 65 + (30 + rank.getWidth()) * 2,
									y + 25), paint);
					canvas.drawBitmap(
							score,
							null,
							createAdaptiveRect(score, x + 65 + (30 + rank.getWidth())
									* 3, y + 25), paint);
					// Reassigning the list and recomputing the page count on every frame keeps
					// paging in step after an upload or a tab switch.
					tempRankList = singleRankList;
					if (tempRankList != null) {

						total_page_count = tempRankList.size()
								% item_count == 0 ? tempRankList.size()
								/ item_count : tempRankList.size()
								/ item_count + 1;

						// Every page but the last is full. Example: 10 entries on page_count 2
						// gives 2 + 1 < 3 false, so row_count = 10 - 8 = 2, reading indexes 8 and
						// 9. The index uses a literal 4, which matches item_count only while
						// item_count is 4.
						if (page_count + 1 < total_page_count) {
							row_count = item_count;
						} else {
							row_count = tempRankList.size() - page_count * item_count;
						}
						for (int i = 0; i < row_count; i++) {
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).rank
									+ "",
									(x + 95) * revise_x, (y + 130 + addY * i)
											* revise_y, paint);
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).name
									+ "",
									(x + 205) * revise_x, (y + 130 + addY * i)
											* revise_y, paint);
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).area
									+ "",
									(x + 350) * revise_x, (y + 130 + addY * i)
											* revise_y, paint);
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).score
									+ "",
									(x + 486) * revise_x, (y + 130 + addY * i)
											* revise_y, paint);
						}
					}
				}

				// The server table adds a win-rate column, so the headers are 10 units apart
				// instead of 30.
				if (isNetwork) {
					canvas.drawBitmap(
							rank,
							null,
							createAdaptiveRect(rank, x + 30 + 25, y + 25),
							paint);
					canvas.drawBitmap(
							name,
							null,
							createAdaptiveRect(name, x + rank.getWidth() + 10
									+ 30 + 25, y + 25), paint);
					canvas.drawBitmap(
							place,
							null,
							createAdaptiveRect(place,
									x + (10 + rank.getWidth()) * 2 + 30 + 25, y + 25),
							paint);
					canvas.drawBitmap(
							score,
							null,
							createAdaptiveRect(score,
									x + (10 + rank.getWidth()) * 3 + 30 + 25, y + 25),
							paint);
					canvas.drawBitmap(
							win_rate,
							null,
							createAdaptiveRect(win_rate,
									x + (10 + rank.getWidth()) * 4 + 30 + 25, y + 25),
							paint);

					tempRankList = netWorkRankList;
					if (tempRankList != null) {

						total_page_count = tempRankList.size()
								% item_count == 0 ? tempRankList.size()
								/ item_count : tempRankList.size()
								/ item_count + 1;

						if (page_count + 1 < total_page_count) {
							row_count = item_count;
						} else {
							row_count = tempRankList.size() - page_count * item_count;
						}
						for (int i = 0; i < row_count; i++) {
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).rank
									+ "",
									(x + 80 + 15) * revise_x,
									(y + 130 + addY * i) * revise_y, paint);
							// Names of five or more characters show their first four characters
							// followed by two dots, so a six-character name becomes four
							// characters plus "..".
							canvas.drawText(
									(tempRankList.get(page_count * 4 + i).name + "")
															.length() >= 5 ? (tempRankList
									.get(page_count * 4 + i).name + "")
									.subSequence(0, 4)
									+ ".."
									: tempRankList.get(page_count * 4 + i).name
											+ "", (x + 205 - 30) * revise_x,
									(y + 130 + addY * i) * revise_y, paint);
							// An empty area string is replaced by a fixed placeholder text.
							canvas.drawText(
									tempRankList.get(page_count * 4 + i).area
											.equals("") ? "暂无"
											: tempRankList.get(page_count * 4 + i).area + "",

									(x + 300 + 10) * revise_x,
									(y + 130 + addY * i) * revise_y, paint);
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).score
									+ "",
									(x + 380 + 30) * revise_x,
									(y + 130 + addY * i) * revise_y, paint);
							canvas.drawText(tempRankList.get(
									page_count * 4 + i).winRate
									+ "",
									(x + 470 + 75) * revise_x,
									(y + 130 + addY * i) * revise_y, paint);
						}
					}
				}
			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(bg_module);

		if (total_page_count != 0) {

			// The track starts 103 units below the background's top and 657 units right of its
			// left edge.
			scroll_y = bg_module.y + 103;
			/** 排行榜滚动条 */
			scrollbarModule = new BitmapModule(scrollbar, bg_module.x + 657,
					scroll_y, paint) {

				@Override
				public Integer getOrder() {
					return RankDialog.this.order;
				}

				public int getHeight() {
					// The 253-unit track is split evenly between pages. With 3 pages the thumb is
					// 84 units tall, and on page 2 it sits at scroll_y + 168. Integer division
					// drops the remainder. A list that has become empty has no pages: the whole track.
					return total_page_count == 0 ? 253 : 253 / total_page_count;
				}

				public void init(Canvas canvas) {

					// Recomputed each frame from page_count. Example: with 3 pages the thumb is 84
					// tall, so on page 1 it sits at scroll_y + 84.
					y = scroll_y + page_count * getHeight();
					adaptRect = null;
				}

			};
			dialogModule.add(scrollbarModule);

			// Invisible touch area over the rows, 753 units wide and spanning background y + 92 to
			// y + 370. init drops the paint alpha to 0 and finish restores it to 255, bracketing
			// whatever the module draws.
			RectModule rect = new RectModule(bg_module.x,
					bg_module.y + 92, bg_module.x + 753,
					bg_module.y + 370, paint) {

				boolean move_open = false;// 控制滚动条滑动开关
				float d_y;

				// A touch above the thumb goes back one page, and a touch below it goes forward
				// one, clamped to 0 through total_page_count - 1. A touch on the thumb starts a
				// drag. The thumb's y is multiplied by revise_y before it is compared with the
				// event coordinate.
				protected void onKeyDown(MotionEvent event) {// 控制点击上下翻动

					d_y = event.getY();
					if (d_y < scrollbarModule.y * revise_y) {// 上移动
						if (page_count > 0) {
							page_count--;
						}
					} else if (d_y > (scrollbarModule.y + scrollbarModule
							.getHeight()) * revise_y) {
						if (page_count < total_page_count - 1) {
							page_count++;
						}
					} else {
						move_open = true;// 拖拽开启
					}
				}

				// d_y stays at the touch-down point, so every move event outside the thumb steps
				// one page toward the finger. Because the thumb moves with page_count, the steps
				// stop once the finger is back inside the thumb or the first or last page is
				// reached.
				protected void onMove(MotionEvent event) {// 控制拖拽

					if (move_open) {
						float m_y = event.getY();
						if (!(m_y > scrollbarModule.y * revise_y && m_y < (scrollbarModule.y + scrollbarModule
								.getHeight())
								* revise_y)) {
							if (m_y > d_y) {
								if (page_count < total_page_count - 1) {
									page_count++;
								}
							} else {
								if (page_count > 0) {
									page_count--;
								}
							}
						}
					}
				}

				// Ends any drag started in onKeyDown, so later move events page nothing.
				protected void onKeyUp(MotionEvent event) {
					move_open = false;
				}

				public void init(Canvas canvas) {
					paint.setAlpha(0);
				}

				public void finish(Canvas canvas) {
					paint.setAlpha(255);
				}

				@Override
				public Integer getOrder() {
					return RankDialog.this.order;
				}

			};
			dialogModule.add(rect);
		}
		/** 标题 */
		title = readBitMap("list_title.png");
		BitmapModule titleModule = new BitmapModule(title, bg_module.x
				+ ((bg_module.getWidth() - title.getWidth()) >> 1), bg_module.y
				- title.getHeight() * 2 + 30, paint) {
			public void finish(Canvas canvas) {

			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(titleModule);

		/** 个人排名 */
		single_title_sel = readBitMap("list_single_title_sel.png");
		single_title_no = readBitMap("list_single_title_no.png");
		RectModule singleModule = new RectModule(bg_module.x + 30, bg_module.y
				- single_title_sel.getHeight() + 3, bg_module.x + 10
				+ single_title_sel.getWidth(), bg_module.y
				- single_title_sel.getHeight() + 3
				+ single_title_sel.getHeight(), paint) {
			// Computed once when the module is built, from the tab's left and top edges.
			Rect single_title_rect = createAdaptiveRect(single_title_sel, left,
					top);

			// Switching to the local tab only resets to the first page. It does not reread the
			// database, so it shows the list as last loaded or uploaded.
			protected void onKeyUp(MotionEvent event) {
				isSingle = true;
				isNetwork = false;
				page_count = 0;

			}

			public void finish(Canvas canvas) {
				if (isSingle) {
					canvas.drawBitmap(single_title_sel, null, single_title_rect,
							paint);
				} else {
					canvas.drawBitmap(single_title_no, null, single_title_rect,
							paint);
				}
			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(singleModule);

		/** 网络排名 */
		network_title_sel = readBitMap("list_network_title_sel.png");
		network_title_no = readBitMap("list_network_title_no.png");
		RectModule networkModule = new RectModule(bg_module.x + 30
				+ single_title_sel.getWidth(), bg_module.y
				- network_title_sel.getHeight() + 3, bg_module.x + 10
				+ single_title_sel.getWidth() + network_title_sel.getWidth(),
				bg_module.y + 3, paint) {

			Rect network_title_rect = createAdaptiveRect(network_title_sel,
					left, top);

			// The fetch runs synchronously inside the touch handler. If it fails, or the user is
			// not logged in, netWorkRankList keeps its previous value; when that is null the table
			// shows headers only.
			protected void onKeyUp(MotionEvent event) {
				isSingle = false;
				isNetwork = true;
				page_count = 0;
				getNetWorkRankFromServer();
			}

			public void finish(Canvas canvas) {

				if (isNetwork) {
					canvas.drawBitmap(network_title_sel, null,
							network_title_rect, paint);
				} else {
					canvas.drawBitmap(network_title_no, null,
							network_title_rect, paint);
				}
			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}
		};

		dialogModule.add(networkModule);

		/** 返回按钮 */
		list_return = readBitMap("list_return.png");
		BitmapModule cancle_rect = new BitmapModule(list_return,
				bg_module.x + 340, bg_module.y + bg_module.getHeight() + 40,
				paint) {

			// Closing also runs this class's close override, which recycles the dialog's bitmaps.
			protected void onKeyUp(MotionEvent event) {
				RankDialog.this.close();
			}

			protected void onKeyDown(MotionEvent event) {
				super.onKeyDown(event);
			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(cancle_rect);
		myScore = readBitMap("list_my_score.png");
		// Uses fixed coordinates, not ones relative to the background; finish scales them by
		// revise_x and revise_y. The score text is placed 65 units right of the bitmap's width at
		// y 730. The paint stays white after this module draws.
		RectModule myscore_rect = new RectModule(55, 701, 280, 739, paint) {

			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			public void finish(Canvas canvas) {
				paint.setAlpha(255);
				paint.setColor(Color.WHITE);

				canvas
						.drawBitmap(
								myScore,
								null,
								new Rect((int) (left * revise_x), (int) (top * revise_y),
										(int) (right * revise_x), (int) (bottom * revise_y)),
								paint);
				canvas
						.drawText(""
								+ UserInfo.score, (myScore.getWidth() + 65)
										* revise_x, 730 * revise_y, paint);

			}

			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(myscore_rect);

		/** 上传按钮 */
		update = readBitMap("list_update.png");
		BitmapModule update_rect = new BitmapModule(update, 520 + bg_module.x,
				40 + (bg_module.y + bg_module.getHeight()), paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// Acts only on the local tab: it refreshes the local table from the server,
				// returns to the first page and recomputes the page count from the refreshed list.
				if (isSingle) {
					LoadingDialog loading = new LoadingDialog(activity, engine, paint);
					getSingleRankFromServerAndSave();
					loading.close();
					page_count = 0;
					tempRankList = singleRankList;
					if (tempRankList != null) {
						total_page_count = tempRankList.size() % item_count == 0 ? tempRankList
								.size()
								/ item_count
								: tempRankList.size() / item_count + 1;
					}
				}
			}

			@Override
			public void init(Canvas canvas) {
				// On the network tab the button is drawn with alpha 0; its onKeyUp ignores touches
				// there because isSingle is false.
				if (isSingle) {
					paint.setAlpha(255);
				} else if (isNetwork) {
					paint.setAlpha(0);
				}
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return RankDialog.this.order;
			}

		};
		dialogModule.add(update_rect);
	}

	/**
	 * Opens a RankDao, reads the ranking and closes the DAO. The result may be null, which init
	 * checks before counting pages.
	 */
	private void getRankFromDB() {
		RankDao rk = new RankDao(activity);
		singleRankList = rk.getRank();
		rk.close();
	}

	/** 从服务器获取个人排行榜并保存到本地 */
	private void getSingleRankFromServerAndSave() {
		LoadingDialog loading = new LoadingDialog(activity, engine, paint);
		try {
			if (SimpleHttpClient.checkNetWork()) {
				QuestionProtocol qp = new QuestionProtocol(
						new SimpleHttpClient(
								OLGameProtocol.GAME_SERVICE_URL));

				singleRankList = qp.getScoreRank();
				singleRankList.remove(0);
				rd = new RankDao(activity);
				rd.clearRankTable();

				for (int i = 0; i < singleRankList.size(); i++) {
					rd.saveRank(singleRankList.get(i).name, singleRankList
							.get(i).score, singleRankList.get(i).rank,
							singleRankList.get(i).area,
							singleRankList.get(i).winRate);
				}
				rd.close();
				new BannerDialog(activity, engine, paint, "上传成功！", 3000, BannerDialog.CENTER);
				loading.close();
			} else {
				loading.close();
				new BannerDialog(activity, engine, paint, "未连接网络！", 3000, BannerDialog.CENTER);
			}
		} catch (IOException e) {
			e.printStackTrace();
			loading.close();
			new BannerDialog(activity, engine, paint, "网络异常，请稍后再试！", 3000, BannerDialog.CENTER);
		}

	}

	/** 网络排行榜获取 */
	private void getNetWorkRankFromServer() {
		LoadingDialog loading = new LoadingDialog(activity, engine, paint);
		try {
			if (SimpleHttpClient.checkNetWork()) {
				if (RoleInfo.userId > 0) {
					OLGameProtocol protocol = new OLGameProtocol(
							new SimpleHttpClient(
									OLGameProtocol.GAME_SERVICE_URL));
					netWorkRankList = protocol.getScoreRank();
					netWorkRankList.remove(0);
					loading.close();
				} else {
					new LoginDialog(activity, 1).show();
				}
				loading.close();

			} else {
				loading.close();
				new BannerDialog(activity, engine, paint, "未连接网络！", 3000, BannerDialog.CENTER);
			}
		} catch (IOException e) {
			e.printStackTrace();
			loading.close();
			new BannerDialog(activity, engine, paint, "网络异常，请稍后再试！", 3000, BannerDialog.CENTER);
		}

	}

	@Override
	public void close() {
		super.close();
		bg.recycle();
		rank.recycle();
		name.recycle();
		place.recycle();
		score.recycle();
		white_item.recycle();
		win_rate.recycle();
		title.recycle();
		single_title_sel.recycle();
		single_title_no.recycle();
		network_title_sel.recycle();
		network_title_no.recycle();
		list_return.recycle();
		update.recycle();
		myScore.recycle();
		scrollbar.recycle();
	}

}
