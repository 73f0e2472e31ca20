package com.lannevo.wdtx.ui.tiwn;

import static com.lannevo.wdtx.ui.online.Online.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.EQcontent;
import com.lannevo.wdtx.entity.EQevaluate;
import com.lannevo.wdtx.host.GameTest;
import com.lannevo.wdtx.host.Host;
import com.lannevo.wdtx.util.EQAnalysis;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** The EQ test: TestTypeUI -> guide -> EQUI -> EQresultDialog. */
public class EQTest extends GameTest {

	/**
	 * A set drawn at random: each answer adds the chosen option's score; the result shows the total and the
	 * evaluation for it, and its back button returns to TestTypeUI.
	 */
	@Test
	public void answersAddUpToTheScoreWhoseEvaluationShows() {
		Tests.testType(host);
		Tests.start(host, 854, EQUI.class);
		EQUI eq = (EQUI) Host.screen();
		EQcontent set = eq.qlist;
		assertTrue(Arrays.asList(10, 33, 50).contains(set.title.size()));
		int score = 0;
		for (int i = 0; i < set.title.size(); i++) {
			assertTrue(until(host, () -> !eq.isPlay, 3000));
			assertEquals(i, eq.index);
			int pick = i % set.title.get(i).option.size();
			score += set.title.get(i).option.get(pick).score;
			host.tap(301 + 138 * pick, 674);
		}
		assertTrue(until(host, () -> Host.frameDialog(EQresultDialog.class) != null, 5000));
		EQresultDialog result = Host.frameDialog(EQresultDialog.class);
		assertEquals(score, result.score);
		int total = score;
		assertEquals(set.evaluate.stream().filter(e -> e.min_score <= total && total <= e.max_score).findFirst().get().evaluate,
				result.evaluateText);
		host.tap(1094, 718);
		assertTrue(Host.screen() instanceof TestTypeUI);
	}

	/** The head at the top left of the test (IQUI's too, see ProfileTest) opens the profile. */
	@Test
	public void theHeadOpensTheProfile() {
		Tests.testType(host);
		Tests.start(host, 854, EQUI.class);
		host.tap(60, 60);
		assertEquals("[UserInfoDialog]", Host.frameDialogs().toString());
	}

	/** The result of that score, opened and closed between two frames; frame[0] gets one frame of it. */
	private EQresultDialog result(EQcontent set, int score, Drawn[] frame) {
		EQresultDialog[] d = new EQresultDialog[1];
		host.betweenFrames(() -> {
			d[0] = new EQresultDialog(host.activity, StartActivity.engine, set, score, StartActivity.paint);
			frame[0] = Drawn.frame(d[0]);
			d[0].close();
		});
		return d[0];
	}

	/** True if the result shows the pass animation, false if the fail one. */
	private boolean passes(EQcontent set, int score) {
		Drawn[] frame = new Drawn[1];
		EQresultDialog d = result(set, score, frame);
		boolean pass = frame[0].bitmaps.stream().anyMatch(Arrays.asList(d.answer_yes_anim)::contains);
		boolean fail = frame[0].bitmaps.stream().anyMatch(Arrays.asList(d.answer_no_anim)::contains);
		assertTrue(pass != fail);
		return pass;
	}

	/**
	 * The result shows the evaluation whose range (both ends included) holds the score, for both ends of every
	 * range of every set; a set of 10 passes from 20, one of 33 from 89.
	 */
	@Test
	public void evaluationIsTheOneWhoseRangeHoldsTheScore() {
		List<EQcontent> sets = EQAnalysis.getAllEQ();
		for (EQcontent set : sets)
			for (EQevaluate e : set.evaluate)
				for (int score : new int[] { e.min_score, e.max_score })
					assertEquals(set.title.size() + " questions, score " + score, e.evaluate,
							result(set, score, new Drawn[1]).evaluateText);
		for (EQcontent set : sets) {
			int mark = set.title.size() == 10 ? 20 : set.title.size() == 33 ? 89 : 40;
			assertEquals(false, passes(set, mark - 1));
			assertEquals(true, passes(set, mark));
		}
	}
}
