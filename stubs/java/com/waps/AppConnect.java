/*
 * Stand-in for the offers-wall (ads for points) SDK, which cannot be had here: the wall has no
 * offers, so points start at 0 and only a test's own awardPoints() call adds any. getPoints()
 * answers before it returns; spendPoints() answers on the main thread's next turn, as the
 * service's reply would (IntegralDialog calls it from inside getUpdatePoints and sets its state
 * after the call). One instance per application.
 */
package com.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class AppConnect {

	private static final String CURRENCY = "积分";

	private static AppConnect instance;

	private final Context appContext;
	private int points = 0;

	private AppConnect(Context appContext) {
		this.appContext = appContext;
	}

	public static synchronized AppConnect getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.appContext != app) {
			instance = new AppConnect(app);
		}
		return instance;
	}

	public void showOffers(Context context) {
		Toast.makeText(context, "积分墙（替身）：暂无任务，不发放积分", Toast.LENGTH_SHORT).show();
	}

	public void getPoints(UpdatePointsNotifier notifier) {
		notifier.getUpdatePoints(CURRENCY, points);
	}

	public void spendPoints(int amount, final UpdatePointsNotifier notifier) {
		final boolean ok = amount >= 0 && amount <= points;
		if (ok) {
			points -= amount;
		}
		final int total = points;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					notifier.getUpdatePoints(CURRENCY, total);
				} else {
					notifier.getUpdatePointsFailed("积分不足");
				}
			}
		});
	}

	/** For tests only: the offers wall credits n points. */
	public void awardPoints(int n) {
		points += n;
	}
}
