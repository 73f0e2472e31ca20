/*
 * Tracks gold-based achievements and grants their rewards, keeping progress and one-time flags in
 * CustomPreferences. richAchievement is meant to run after UserInfo.gold changes. It adds the
 * pending increment in gold to a persisted running total, checks that total and the current
 * balance against fixed thresholds, and calls finishAchievement for the matching tier.
 * finishAchievement fires at most once per index, shows an AchievePopupDialog, and adds the reward
 * both to UserInfo.gold and to the pending gold, so the recursive richAchievement call counts the
 * reward as well. getAchieveGold separately seeds per-index reward amounts into preferences.
 */
package com.lannevo.wdtx.util;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.ui.tiwn.AchievePopupDialog;

public class AchievementUtil {

	/**
	 * Pending gold gained since the last richAchievement pass; that method adds it to the stored
	 * achieve_util_gold total and then zeroes it, and finishAchievement adds rewards to it.
	 */
	public static int gold; // 某个单次增加的金币
	/**
	 * Last UserInfo.gold value richAchievement processed; a pass does work only when the balance
	 * differs from this.
	 */
	public static int lastGold = 0; // 当前金币值
	/**
	 * Built in the static initializer, so StartActivity.activity must already be set when this
	 * class is first used.
	 */
	static CustomPreferences pre = new CustomPreferences(StartActivity.activity);

	// 财富成就
	public static void richAchievement() {
		// This check also ends the recursion: a nested call made after a tier that was already
		// granted sees an unchanged balance and returns at once.
		if (UserInfo.gold != lastGold) {
			lastGold = UserInfo.gold;
			// Example: a stored total of 995 and pending 10 gives 1005, which is saved, falls in
			// the 1000 tier and grants achievement 33; its reward of 5 changes UserInfo.gold and
			// sets pending to 5, so the nested call saves 1010 and finds 33 already granted.
			gold = gold + pre.readInt("achieve_util_gold");
			pre.save("achieve_util_gold", gold); // 累计单次获取金币
			gold = 0;
			int achieve_util_gold = pre.readInt("achieve_util_gold"); // 已获取累计金币
			// The tiers are disjoint ranges, so each pass checks only the tier the current total
			// falls in.
			if (achieve_util_gold >= 1000 && achieve_util_gold < 10000) {
				finishAchievement(33, 5); // 累计获得一千金币
				richAchievement();
			} else if (achieve_util_gold >= 10000 && achieve_util_gold < 100000) {
				finishAchievement(34, 5); // 累计获得一万金币
				richAchievement();
			} else if (achieve_util_gold >= 100000) {
				finishAchievement(35, 8); // 累计获得十万金币
				richAchievement();
			}
			// These tiers test the balance held now rather than the accumulated total.
			if (UserInfo.gold >= 1000 && UserInfo.gold < 5000) {
				finishAchievement(41, 12); // 拥有1000金币
				richAchievement();
			} else if (UserInfo.gold >= 5000) {
				finishAchievement(42, 25); // 拥有5000金币
				richAchievement();
			}
			// Runs once per changed pass, after the threshold checks and any nested passes they
			// trigger.
			UserDao ud = new UserDao(StartActivity.activity);
			ud.updateRoleGold();
			ud.close();
		}
	}

	// 完成成就
	public static void finishAchievement(int achieveIndex, int achieveGold) {
		// The persisted flag achieve_<index> makes each achievement grant at most once, even
		// across runs; an unset flag reads as false.
		if (!pre.readBoolean("achieve_" + achieveIndex)) {
			pre.save("achieve_" + achieveIndex, true);
			new AchievePopupDialog(StartActivity.activity, StartActivity.engine,
					StartActivity.paint, false, achieveIndex);
			// Raising the balance here lets the next richAchievement call see a change, and adding
			// to gold makes that call count the reward into the accumulated total.
			UserInfo.gold += achieveGold;
			gold += achieveGold;
		}
	}

	/**
	 * Stores the fixed reward for achievements 1 through 56 under achieve_<index>_gold, writing
	 * only while the stored value reads 0 (the default for a missing key), so existing values are
	 * kept; for example, index 45 stores 15. Any other index leaves preferences unchanged.
	 */
	public static void getAchieveGold(int achieveIndex) {
		switch (achieveIndex) {
		case 1:
			if (pre.readInt("achieve_1_gold")==0) {
				pre.save("achieve_1_gold", 8);
			}
			break;
		case 2:
			if (pre.readInt("achieve_2_gold")==0) {
				pre.save("achieve_2_gold", 5);
			}
			break;
		case 3:
			if (pre.readInt("achieve_3_gold")==0) {
				pre.save("achieve_3_gold", 8);
			}
			break;
		case 4:
			if (pre.readInt("achieve_4_gold")==0) {
				pre.save("achieve_4_gold", 8);
			}
			break;
		case 5:
			if (pre.readInt("achieve_5_gold")==0) {
				pre.save("achieve_5_gold", 8);
			}
			break;
		case 6:
			if (pre.readInt("achieve_6_gold")==0) {
				pre.save("achieve_6_gold", 5);
			}
			break;
		case 7:
			if (pre.readInt("achieve_7_gold")==0) {
				pre.save("achieve_7_gold", 8);
			}
			break;
		case 8:
			if (pre.readInt("achieve_8_gold")==0) {
				pre.save("achieve_8_gold", 12);
			}
			break;
		case 9:
			if (pre.readInt("achieve_9_gold")==0) {
				pre.save("achieve_9_gold", 5);
			}
			break;
		case 10:
			if (pre.readInt("achieve_10_gold")==0) {
				pre.save("achieve_10_gold", 5);
			}
			break;
		case 11:
			if (pre.readInt("achieve_11_gold")==0) {
				pre.save("achieve_11_gold", 5);
			}
			break;
		case 12:
			if (pre.readInt("achieve_12_gold")==0) {
				pre.save("achieve_12_gold", 8);
			}
			break;
		case 13:
			if (pre.readInt("achieve_13_gold")==0) {
				pre.save("achieve_13_gold", 12);
			}
			break;
		case 14:
			if (pre.readInt("achieve_14_gold")==0) {
				pre.save("achieve_14_gold", 3);
			}
			break;
		case 15:
			if (pre.readInt("achieve_15_gold")==0) {
				pre.save("achieve_15_gold", 5);
			}
			break;
		case 16:
			if (pre.readInt("achieve_16_gold")==0) {
				pre.save("achieve_16_gold", 5);
			}
			break;
		case 17:
			if (pre.readInt("achieve_17_gold")==0) {
				pre.save("achieve_17_gold", 8);
			}
			break;
		case 18:
			if (pre.readInt("achieve_18_gold")==0) {
				pre.save("achieve_18_gold", 12);
			}
			break;
		case 19:
			if (pre.readInt("achieve_19_gold")==0) {
				pre.save("achieve_19_gold", 5);
			}
			break;
		case 20:
			if (pre.readInt("achieve_20_gold")==0) {
				pre.save("achieve_20_gold", 5);
			}
			break;
		case 21:
			if (pre.readInt("achieve_21_gold")==0) {
				pre.save("achieve_21_gold", 5);
			}
			break;
		case 22:
			if (pre.readInt("achieve_22_gold")==0) {
				pre.save("achieve_22_gold", 8);
			}
			break;
		case 23:
			if (pre.readInt("achieve_23_gold")==0) {
				pre.save("achieve_23_gold", 12);
			}
			break;
		case 24:
			if (pre.readInt("achieve_24_gold")==0) {
				pre.save("achieve_24_gold", 5);
			}
			break;
		case 25:
			if (pre.readInt("achieve_25_gold")==0) {
				pre.save("achieve_25_gold", 5);
			}
			break;
		case 26:
			if (pre.readInt("achieve_26_gold")==0) {
				pre.save("achieve_26_gold", 5);
			}
			break;
		case 27:
			if (pre.readInt("achieve_27_gold")==0) {
				pre.save("achieve_27_gold", 8);
			}
			break;
		case 28:
			if (pre.readInt("achieve_28_gold")==0) {
				pre.save("achieve_28_gold", 12);
			}
			break;
		case 29:
			if (pre.readInt("achieve_29_gold")==0) {
				pre.save("achieve_29_gold", 5);
			}
			break;
		case 30:
			if (pre.readInt("achieve_30_gold")==0) {
				pre.save("achieve_30_gold", 5);
			}
			break;
		case 31:
			if (pre.readInt("achieve_31_gold")==0) {
				pre.save("achieve_31_gold", 12);
			}
			break;
		case 32:
			if (pre.readInt("achieve_32_gold")==0) {
				pre.save("achieve_32_gold", 25);
			}
			break;
		case 33:
			if (pre.readInt("achieve_33_gold")==0) {
				pre.save("achieve_33_gold", 5);
			}
			break;
		case 34:
			if (pre.readInt("achieve_34_gold")==0) {
				pre.save("achieve_34_gold", 5);
			}
			break;
		case 35:
			if (pre.readInt("achieve_35_gold")==0) {
				pre.save("achieve_35_gold", 8);
			}
			break;
		case 36:
			if (pre.readInt("achieve_36_gold")==0) {
				pre.save("achieve_36_gold", 8);
			}
			break;
		case 37:
			if (pre.readInt("achieve_37_gold")==0) {
				pre.save("achieve_37_gold", 5);
			}
			break;
		case 38:
			if (pre.readInt("achieve_38_gold")==0) {
				pre.save("achieve_38_gold", 8);
			}
			break;
		case 39:
			if (pre.readInt("achieve_39_gold")==0) {
				pre.save("achieve_39_gold", 5);
			}
			break;
		case 40:
			if (pre.readInt("achieve_40_gold")==0) {
				pre.save("achieve_40_gold", 8);
			}
			break;
		case 41:
			if (pre.readInt("achieve_41_gold")==0) {
				pre.save("achieve_41_gold", 12);
			}
			break;
		case 42:
			if (pre.readInt("achieve_42_gold")==0) {
				pre.save("achieve_42_gold", 25);
			}
			break;
		case 43:
			if (pre.readInt("achieve_43_gold")==0) {
				pre.save("achieve_43_gold", 8);
			}
			break;
		case 44:
			if (pre.readInt("achieve_44_gold")==0) {
				pre.save("achieve_44_gold", 8);
			}
			break;
		case 45:
			if (pre.readInt("achieve_45_gold")==0) {
				pre.save("achieve_45_gold", 15);
			}
			break;
		case 46:
			if (pre.readInt("achieve_46_gold")==0) {
				pre.save("achieve_46_gold", 25);
			}
			break;
		case 47:
			if (pre.readInt("achieve_47_gold")==0) {
				pre.save("achieve_47_gold", 8);
			}
			break;
		case 48:
			if (pre.readInt("achieve_48_gold")==0) {
				pre.save("achieve_48_gold", 12);
			}
			break;
		case 49:
			if (pre.readInt("achieve_49_gold")==0) {
				pre.save("achieve_49_gold", 25);
			}
			break;
		case 50:
			if (pre.readInt("achieve_50_gold")==0) {
				pre.save("achieve_50_gold", 25);
			}
			break;
		case 51:
			if (pre.readInt("achieve_51_gold")==0) {
				pre.save("achieve_51_gold", 25);
			}
			break;
		case 52:
			if (pre.readInt("achieve_52_gold")==0) {
				pre.save("achieve_52_gold", 12);
			}
			break;
		case 53:
			if (pre.readInt("achieve_53_gold")==0) {
				pre.save("achieve_53_gold", 12);
			}
			break;
		case 54:
			if (pre.readInt("achieve_54_gold")==0) {
				pre.save("achieve_54_gold", 25);
			}
			break;
		case 55:
			if (pre.readInt("achieve_55_gold")==0) {
				pre.save("achieve_55_gold", 20);
			}
			break;
		case 56:
			if (pre.readInt("achieve_56_gold")==0) {
				pre.save("achieve_56_gold", 15);
			}
			break;
		}
	}

}
