/*
 * Drives WheelView with synthetic touch events over 100 ages, in rows of 40 px, checking snapping
 * and wrap-around with and without the cyclic mode.
 */
package com.lannevo.wdtx.util;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	/**
	 * Sends down, a move to the midpoint, and up, all with one timestamp, so only distance
	 * matters.
	 */
	private static void drag(WheelView wheel, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	/** The age wheel of the brain tester: rows of 40 px, a drag snaps to the nearest row and wraps. */
	@Test
	public void currentItemFollowsTheScroll() {
		// Ages run from 1 to 100, so the item index is the age minus one.
		Integer[] ages = new Integer[100];
		for (int i = 0; i < 100; i++)
			ages[i] = i + 1;
		WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
		wheel.setVisibleItems(5);
		wheel.setCyclic(true);
		wheel.setAdapter(new ArrayWheelAdapter<Integer>(ages));
		assertEquals(0, wheel.getCurrentItem());
		drag(wheel, 150, 70);
		// An 80 px upward drag is two 40 px rows, so the wheel moves from 0 to 2.
		assertEquals("two rows up", 2, wheel.getCurrentItem());
		drag(wheel, 150, 129);
		// 21 px is over half a row, so it snaps one more row, from 2 to 3.
		assertEquals("over half a row snaps on", 3, wheel.getCurrentItem());
		drag(wheel, 50, 210);
		// 160 px down is four rows back from 3, which gives -1 and wraps to 99.
		assertEquals("down past the first row wraps to the last", 99, wheel.getCurrentItem());
		wheel.setCyclic(false);
		drag(wheel, 150, 30);
		// Without wrap, 120 px up from the last item stays on 99.
		assertEquals("no wrap past the end", 99, wheel.getCurrentItem());
	}
}
