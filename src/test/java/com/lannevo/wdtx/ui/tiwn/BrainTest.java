package com.lannevo.wdtx.ui.tiwn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The brain tester: BrainTesterUI's dialogs, from the age on the wheel to the brain age. */
public class BrainTest extends GameTest {

	/**
	 * The age chosen on the wheel (a drag of three rows from 1, then its OK button), the calculate, reaction,
	 * memory and logic parts (each answer a tap on the third option), then the brain age, the verdict, the time
	 * and the accuracy; "again" starts over.
	 */
	@Test
	public void ageAndFourPartsEndInBrainAgeTimeAndAccuracy() {
		Tests.arena(host);
		Tests.open(host, Tests.BRAIN_TESTER);
		assertTrue(Host.screen() instanceof BrainTesterUI);
		assertEquals("[BrainTesterUI$BeginDialog]", Host.frameDialogs().toString());
		host.tap(600, 537);
		host.tap(600, 300);
		assertTrue(Host.dialog() instanceof AlertDialog);
		host.drag(600, 420, 600, 300);
		host.tap(524, 521);
		assertEquals(null, Host.dialog());
		assertEquals(4, BrainTesterUI.age);
		assertEquals("[BrainTesterUI$MakeSureAgeDialog]", Host.frameDialogs().toString());
		host.tap(600, 537);
		List<String> seen = new ArrayList<String>();
		long end = System.currentTimeMillis() + 180000;
		while (Host.frameDialog(BrainTesterUI.ValueDialog.class) == null && System.currentTimeMillis() < end) {
			for (String d : Host.frameDialogs())
				if (!seen.contains(d))
					seen.add(d);
			host.tap(790, 600);
		}
		String[] order = { "BrainTesterUI$PartBeginDialog", "CalculateDialog", "BrainTesterUI$PartEndDialog", "ReactionDialog",
				"MemoryDialog", "LogicDialog", "BrainTesterUI$AnalyseDialog", "BrainTesterUI$AgeIsDialog" };
		for (int i = 1; i < order.length; i++)
			assertTrue(seen.toString(), seen.indexOf(order[i - 1]) >= 0 && seen.indexOf(order[i - 1]) < seen.indexOf(order[i]));
		assertTrue(Host.frameDialog(BrainTesterUI.ValueDialog.class) != null);
		assertTrue(BrainTesterUI.trueTotalTime > 0);
		assertTrue(BrainTesterUI.trueCorrectCount <= 50);
		host.tap(641, 611);
		assertEquals("[BrainTesterUI$BeginDialog]", Host.frameDialogs().toString());
		assertEquals(0, BrainTesterUI.age);
	}

	/**
	 * The brain age is (int) (80 - 1.2 * (right - (seconds - right) / 5)) over the answers right within 5 s and
	 * their seconds; the verdict is the band of brain age minus age: over 10, 6..10, -5..5, -9..-6, -10 and under.
	 */
	@Test
	public void brainAgeAndVerdictFollowTheAnswersAndTheAge() {
		Tests.arena(host);
		Tests.open(host, Tests.BRAIN_TESTER);
		int[][] brainAges = { { 0, 0, 80 }, { 50, 50, 20 }, { 40, 60, 36 }, { 12, 3, 64 } };
		for (int[] b : brainAges) {
			analyse(b[0], b[1], 30);
			assertEquals(b[2], BrainTesterUI.score);
		}
		int[][] verdicts = { { 25, 0 }, { 26, 1 }, { 30, 1 }, { 31, 2 }, { 41, 2 }, { 42, 3 }, { 45, 3 }, { 46, 4 } };
		for (int[] v : verdicts) {
			analyse(40, 60, v[0]);
			assertEquals("brain age 36, age " + v[0], v[1], BrainTesterUI.valueID);
		}
	}

	/**
	 * A calculate question counts its seconds (at least 1) once, however often its numbers are drawn again
	 * (a fraction or a negative result); the frame after the 15th answer's pause ends the part.
	 */
	@Test
	public void calculateCountsEachQuestionOnceAndEndsAfterTheFifteenth() {
		host.betweenFrames(() -> {
			for (int i = 0; i < 20; i++) {
				BrainTesterUI.trueTotalTime = 0;
				new CalculateDialog(host.activity, StartActivity.engine, StartActivity.paint, false).close();
				assertEquals(1, BrainTesterUI.trueTotalTime);
			}
			CalculateDialog d = new CalculateDialog(host.activity, StartActivity.engine, StartActivity.paint, false);
			d.currentTopicCount = 16;
			d.isInterval = true;
			Drawn.frame(d);
			assertEquals("[BrainTesterUI$PartEndDialog]", Host.frameDialogs().toString());
		});
	}

	/**
	 * The frame that ends the pause after an answer closes the logic part after its tenth question, and the
	 * change-digit topic of the memory part: it draws none of the images the close recycles.
	 */
	@Test
	public void theFrameThatClosesAPartDrawsNoRecycledImage() {
		int[] next = { 1 };
		// the close draws the next topic at random; only a number sequence (0) draws digit images
		while (next[0] != 0)
			host.betweenFrames(() -> {
				LogicDialog logic = new LogicDialog(host.activity, StartActivity.engine, StartActivity.paint, false);
				logic.currentTopicCount = 10;
				logic.isInterval = true;
				Drawn.frame(logic);
				assertTrue(Host.frameDialogs().contains("BrainTesterUI$PartEndDialog"));
				next[0] = logic.topicType;
			});
		host.betweenFrames(() -> {
			MemoryDialog memory = new MemoryDialog(host.activity, StartActivity.engine, StartActivity.paint, false);
			memory.close();
			memory.titleNum = new StringBuffer("583160");
			memory.item = new int[] { 5, 3, 1, 6 };
			MemoryDialog.ChangeNumDialog change = memory.new ChangeNumDialog(host.activity, StartActivity.engine, StartActivity.paint, false);
			memory.isInterval = true;
			Drawn.frame(change);
			assertTrue(Host.frameDialog(MemoryDialog.class) != null);
		});
	}

	private void analyse(int right, int seconds, int age) {
		BrainTesterUI.correctCount = right;
		BrainTesterUI.totalTime = seconds;
		BrainTesterUI.age = age;
		host.betweenFrames(() -> new BrainTesterUI.AnalyseDialog(host.activity, StartActivity.engine, StartActivity.paint, false).close());
	}
}
