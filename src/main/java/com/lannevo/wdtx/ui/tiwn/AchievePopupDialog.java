/*
 * Shows a banner for a reached achievement and its gold reward, stacked below any achievement
 * banners already open, and closes it about three seconds later. init takes the index from
 * objs[0], calls AchievementUtil.getAchieveGold, then reads the reward from preferences under
 * achieve_<index>_gold. The banner module checks the clock on each frame and closes the dialog
 * once time is up.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.CustomPreferences;

import java.util.ArrayList;

/**
 * 达成成就的提示条，显示一段时间后自动关闭（同BannerDialog）。
 * lock即BaseDialog的半透明遮罩开关。
 */
public class AchievePopupDialog extends BaseDialog {

	private static final long TIME = 3000;
	// 在init中赋值（init先于子类字段初始化执行，故不设初值）
	private long showTime;
	private String notice;

	public AchievePopupDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean lock, int index) {
		super(activity, engine, paint, lock, index);
	}

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		// objs[0] must be an Integer; any other type throws ClassCastException.
		int index = (Integer) objs[0];
		AchievementUtil.getAchieveGold(index);
		// Read after getAchieveGold, so the amount shown is whatever that call left in
		// preferences.
		int gold = new CustomPreferences(activity).readInt("achieve_" + index + "_gold");
		notice = "达成成就：成就" + index + "  奖励" + gold + "金币";
		showTime = System.currentTimeMillis();
		// 同时达成多个成就时依次往下排
		int n = 0;
		// Counts achievement banners on dialog_stack while holding its lock; each counted one
		// moves this bar down 55, e.g. n 2 gives y = 20 + 110 = 130, and the 45-tall bars leave 10
		// between them.
		synchronized (dialog_stack) {
			for (BaseDialog dialog : dialog_stack) {
				if (dialog instanceof AchievePopupDialog) {
					n++;
				}
			}
		}
		float y = 20 + n * 55;
		RectModule r = new RectModule(262, y, 942, y + 45, paint) {
			@Override
			public void init(Canvas canvas) {
				if (showTime + TIME < System.currentTimeMillis()) {
					// Pushing showTime far ahead makes the check false on later frames, so close
					// is called only once even if the module is drawn again.
					showTime = System.currentTimeMillis() + 10000000L;
					AchievePopupDialog.this.close();
				}
				paint.setColor(Color.BLACK);
				paint.setAlpha(128);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(225);
				paint.setColor(Color.YELLOW);
				paint.setTextSize(30 * revise_x);
				// Centres the text on x 602, the middle of the 262 to 942 bar.
				canvas.drawText(notice, 602 * revise_x - paint.measureText(notice) / 2,
						(top + 35) * revise_y, paint);
				paint.setTextSize(20);
				paint.setColor(Color.BLACK);
			}

			// 宽度为0，不挡住下面的按钮
			@Override
			public int getWidth() {
				return 0;
			}

			@Override
			public Integer getOrder() {
				return AchievePopupDialog.this.order;
			}
		};
		dialogModule.add(r);
	}

}
