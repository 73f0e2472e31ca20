/*
 * Reads what the game shows from BaseDialog's shared stack: whether a frame dialog of a class is
 * open, and the private notice of each BannerDialog.
 */
package com.lannevo.wdtx.ui.online;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.ui.BannerDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What the game shows: its frame dialogs and the notices of its banners. */
final class Shown {
	private Shown() {
	}

	static boolean open(Class<?> c) {
		return Host.frameDialog(c) != null;
	}

	static List<String> banners() {
		List<String> notices = new ArrayList<String>();
		try {
			Field f = BannerDialog.class.getDeclaredField("notice");
			f.setAccessible(true);
			// A copy is iterated, so the game changing the stack meanwhile cannot break the loop.
			for (BaseDialog d : new ArrayList<BaseDialog>(BaseDialog.dialog_stack))
				if (d instanceof BannerDialog)
					notices.add((String) f.get(d));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return notices;
	}
}
