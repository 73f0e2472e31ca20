/*
 * Checks the IQ test reached from TestTypeUI. One test plays a full 30-question run through IQUI
 * by tapping each question's right option, then checks the score and the restart. The other builds
 * IQresultDialog for both ends of every score band and reads one frame of its drawing through
 * Drawn. That test does not navigate; it only uses StartActivity's engine and paint.
 */
package com.lannevo.wdtx.ui.tiwn;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.function.Function;

/** The IQ test: TestTypeUI -> guide -> IQUI -> IQresultDialog. */
public class IQTest extends GameTest {

	/**
	 * 30 questions, 20 text and 10 pictures; each right answer within 10 s scores 3.84, on top of 50, and one
	 * after 15 s (25 left) 3.84 - 5 x 0.092, so all right with the first one slower gives 164. "Again" starts
	 * a new test.
	 */
	@Test
	public void thirtyQuestionsScoredByTimeEndInTheResult() {
		Tests.testType(host);
		Tests.start(host, 355, IQUI.class);
		IQUI iq = (IQUI) Host.screen();
		assertEquals(30, iq.Iqlist.size());
		assertEquals(20, iq.Iqlist.stream().filter(q -> q.getType() == 1).count());
		assertEquals(10, iq.Iqlist.stream().filter(q -> q.getType() == 2).count());
		for (int i = 0; i < 30; i++) {
			assertEquals(i, iq.index);
			QuestionBank q = iq.Iqlist.get(i);
			// The answer letter picks the option, e.g. "c" becomes 2; the next line fails if the
			// letter is outside A to D or names an empty option.
			int right = "ABCD".indexOf(q.getAnswer().toUpperCase());
			assertTrue(q.getQuestion(), right >= 0 && !"".equals(new String[] { q.getOptionA(), q.getOptionB(), q.getOptionC(), q.getOptionD() }[right]));
			// Only the first question is slowed, so the run holds one slow right answer and 29
			// fast ones.
			if (i == 0)
				iq.sc_time = 25;
			// The options form a 2 by 2 grid: A (350, 510), B (600, 510), C (350, 670), D (600,
			// 670).
			host.tap(right % 2 == 0 ? 350 : 600, right < 2 ? 510 : 670);
		}
		// Polls the host until the result is a frame dialog, failing after 5000 ms.
		assertTrue(until(host, () -> Host.frameDialog(IQresultDialog.class) != null, 5000));
		assertEquals(164, Host.frameDialog(IQresultDialog.class).score);
		host.tap(465, 620);
		// "Again" keeps the same IQUI instance with no dialog left and its index back at 0.
		assertTrue(Host.screen() == iq && Host.frameDialogs().isEmpty());
		assertEquals(0, iq.index);
	}

	/** IQresultDialog picks the verdict text and stamp by the score's band; the scores run from 50 to 165. */
	@Test
	public void verdictBandsFollowTheScore() {
		// Each band is given by its lowest and highest score. The casts are needed for the lambdas
		// to have a target type inside an Object array.
		Object[][] bands = {
				{ 50, "您的智商偏低", (Function<IQresultDialog, Bitmap>) d -> d.lowest },
				{ 69, "您的智商偏低", (Function<IQresultDialog, Bitmap>) d -> d.lowest },
				{ 70, "您的智商属于中下等", (Function<IQresultDialog, Bitmap>) d -> d.iqlow },
				{ 84, "您的智商属于中下等", (Function<IQresultDialog, Bitmap>) d -> d.iqlow },
				{ 85, "您的智商属于中等偏下", (Function<IQresultDialog, Bitmap>) d -> d.iqlower },
				{ 99, "您的智商属于中等偏下", (Function<IQresultDialog, Bitmap>) d -> d.iqlower },
				{ 100, "您的智商属于正常水平", (Function<IQresultDialog, Bitmap>) d -> d.iqnormal },
				{ 114, "您的智商属于正常水平", (Function<IQresultDialog, Bitmap>) d -> d.iqnormal },
				{ 115, "恭喜！您的智商属于中上等", (Function<IQresultDialog, Bitmap>) d -> d.iqHigh },
				{ 129, "恭喜！您的智商属于中上等", (Function<IQresultDialog, Bitmap>) d -> d.iqHigh },
				{ 130, "恭喜！您的智商属于上等", (Function<IQresultDialog, Bitmap>) d -> d.iqHigher },
				{ 144, "恭喜！您的智商属于上等", (Function<IQresultDialog, Bitmap>) d -> d.iqHigher },
				{ 145, "您是世上少有的天才", (Function<IQresultDialog, Bitmap>) d -> d.iqSuper },
				{ 165, "您是世上少有的天才", (Function<IQresultDialog, Bitmap>) d -> d.iqSuper } };
		for (Object[] band : bands) {
			@SuppressWarnings("unchecked")
			Function<IQresultDialog, Bitmap> stamp = (Function<IQresultDialog, Bitmap>) band[2];
			// Builds, draws and closes the dialog between the render thread's frames, as
			// Drawn.frame expects.
			host.betweenFrames(() -> {
				IQresultDialog d = new IQresultDialog(host.activity, StartActivity.engine, (Integer) band[0], StartActivity.paint);
				Drawn frame = Drawn.frame(d);
				d.close();
				// The verdict is the first text the frame draws.
				assertTrue(band[0] + ": " + frame.texts, frame.texts.get(0).startsWith((String) band[1]));
				assertTrue(band[0] + " shows its stamp", frame.bitmaps.contains(stamp.apply(d)));
			});
		}
	}
}
