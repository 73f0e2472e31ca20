package com.lannevo.wdtx.ui.online;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.wdtx.dao.RolePropDao;
import com.lannevo.wdtx.entity.RolePropInfo;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.http.PassportProtocol;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Steps the online tests share: an account, the log in through the screens, waiting. */
public final class Online {
	/** The index screen's online button. */
	public static final int ONLINE_X = 790, ONLINE_Y = 610;

	private Online() {
	}

	/** An account on the stand-in's passport, as the register dialog makes one. */
	public static void account(String name, String password) throws Exception {
		new PassportProtocol(new SimpleHttpClient(PassportProtocol.PASSPORT_SERVICE_URL)).nomalRegister(name, password, "", "");
	}

	/** Today's lucky wheel is spun already, so the hall opens without it. */
	public static void wheelSpunToday(Host host) {
		host.activity.getSharedPreferences("roundTime", Context.MODE_PRIVATE).edit()
				.putString("oldData", new SimpleDateFormat("yyyyMMdd").format(new Date())).commit();
	}

	/**
	 * From the index: log in with a new account, pick the second head and the nickname; ends in the
	 * hall, the wheel spun already.
	 */
	public static void enterHall(Host host, String name) throws Exception {
		wheelSpunToday(host);
		account(name, "secret1");
		host.tap(ONLINE_X, ONLINE_Y);
		host.type("load_editName", name);
		host.type("load_editPass", "secret1");
		host.click("load_submit_bt");
		host.click("imageViewHead02");
		host.type("editTextNickSelect", name);
		host.click("headNickNext");
		assertTrue(until(host, () -> Host.screen() instanceof HallUI, 3000));
	}

	/** The offline player's prop counts by prop id (1 qwcz, 2 zrsm, 3 memo, 4 ckda). */
	public static int[] props(Host host) {
		int[] n = new int[5];
		RolePropDao dao = new RolePropDao(host.activity);
		for (RolePropInfo p : dao.getPropByRoleID(0))
			n[p.getProp_id()] = p.getNum();
		dao.close();
		return n;
	}

	/** A field of the game's own, for what a screen only draws. */
	public static Object field(Object o, String name) {
		try {
			java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the game run until a screen of that class is on top and done loading; says whether it came. */
	public static boolean screen(Host host, Class<?> ui, long ms) {
		return until(host, () -> ui.isInstance(Host.screen()) && !BaseUI.loading_open, ms);
	}

	/** Lets the game run until the condition holds or ms have passed; says whether it held. */
	public static boolean until(Host host, java.util.function.BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			host.idle(50);
		}
		return true;
	}
}
