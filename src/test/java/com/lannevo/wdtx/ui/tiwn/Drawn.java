package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.Module;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** What a frame dialog's modules draw in one frame: the texts and the bitmaps, in order. */
class Drawn extends Canvas {
	final List<String> texts = new ArrayList<String>();
	final List<Bitmap> bitmaps = new ArrayList<Bitmap>();

	private Drawn() {
		super(Bitmap.createBitmap(1204, 768, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Draws the dialog's modules here (between the render thread's frames, see Host.betweenFrames); as the
	 * engine does, a module that the frame has cleared (a dialog closing in it) is not drawn.
	 */
	@SuppressWarnings("unchecked")
	static Drawn frame(BaseDialog dialog) {
		try {
			Field f = BaseDialog.class.getDeclaredField("moduleList");
			f.setAccessible(true);
			ArrayList<Module> modules = new ArrayList<Module>((ArrayList<Module>) f.get(dialog));
			Drawn c = new Drawn();
			for (Module m : modules) {
				if (m.isClear())
					continue;
				m.init(c);
				m.finish(c);
			}
			return c;
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void drawText(String text, float x, float y, Paint paint) {
		texts.add(text);
	}

	@Override
	public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
		if (bitmap.isRecycled())
			throw new IllegalStateException("a recycled bitmap drawn (a phone's canvas throws too)");
		bitmaps.add(bitmap);
	}
}
