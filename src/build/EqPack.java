import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns the readable EQ sets (src/main/eq/content.txt, format at its top) into the DataOutputStream
 * file that util/EQAnalysis reads as the resource content.eq:
 * int nContent; per content int nTitle, per title UTF title, int nOption, per option UTF text, int score;
 * then int nEval, per evaluation int min, int max, UTF text.
 * It refuses a set that EQUI/EQresultDialog cannot show: not 10, 33 or 50 questions, a question without
 * 2 to 5 options, evaluations that leave a gap or overlap within the lowest to highest reachable score,
 * or an evaluation text that does not end with a punctuation mark (EQresultDialog drops a last plain
 * character).
 * Usage: java src/build/EqPack.java src/main/eq/content.txt target/classes/com/lannevo/wdtx/util/content.eq
 */
public class EqPack {

	static class Question {
		String title;
		List<String> options = new ArrayList<String>();
		List<Integer> scores = new ArrayList<Integer>();
	}

	static class Eval {
		int min, max;
		String text;
	}

	static class Set {
		int line;
		List<Question> questions = new ArrayList<Question>();
		List<Eval> evals = new ArrayList<Eval>();
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java EqPack.java content.txt content.eq");
			System.exit(2);
		}
		List<Set> sets = parse(Paths.get(args[0]));
		for (Set s : sets) {
			check(s);
		}
		Path out = Paths.get(args[1]);
		if (out.toAbsolutePath().getParent() != null) {
			Files.createDirectories(out.toAbsolutePath().getParent());
		}
		DataOutputStream dos = new DataOutputStream(new FileOutputStream(out.toFile()));
		try {
			dos.writeInt(sets.size());
			for (Set s : sets) {
				dos.writeInt(s.questions.size());
				for (Question q : s.questions) {
					dos.writeUTF(q.title);
					dos.writeInt(q.options.size());
					for (int i = 0; i < q.options.size(); i++) {
						dos.writeUTF(q.options.get(i));
						dos.writeInt(q.scores.get(i));
					}
				}
				dos.writeInt(s.evals.size());
				for (Eval e : s.evals) {
					dos.writeInt(e.min);
					dos.writeInt(e.max);
					dos.writeUTF(e.text);
				}
			}
		} finally {
			dos.close();
		}
		for (Set s : sets) {
			System.out.println("set at line " + s.line + ": " + s.questions.size() + " questions, scores "
					+ minSum(s) + ".." + maxSum(s) + ", " + s.evals.size() + " evaluations");
		}
		System.out.println(sets.size() + " sets written to " + out);
	}

	static List<Set> parse(Path file) throws IOException {
		List<Set> sets = new ArrayList<Set>();
		Set set = null;
		Question q = null;
		BufferedReader in = Files.newBufferedReader(file, StandardCharsets.UTF_8);
		try {
			int n = 0;
			for (String line; (line = in.readLine()) != null;) {
				n++;
				line = line.trim();
				if (line.isEmpty() || line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\\s+", 2);
				String rest = f.length > 1 ? f[1] : "";
				if (f[0].equals("set")) {
					set = new Set();
					set.line = n;
					sets.add(set);
					q = null;
				} else if (set == null) {
					fail(n, "a set starts with a line \"set\"");
				} else if (f[0].equals("q")) {
					if (rest.isEmpty() || !set.evals.isEmpty()) {
						fail(n, "a question needs a text and comes before the evaluations");
					}
					q = new Question();
					q.title = rest;
					set.questions.add(q);
				} else if (f[0].equals("o")) {
					String[] g = rest.split("\\s+", 2);
					if (q == null || g.length < 2) {
						fail(n, "an option is \"o SCORE TEXT\" after a question");
					}
					q.scores.add(number(n, g[0]));
					q.options.add(g[1]);
				} else if (f[0].equals("e")) {
					String[] g = rest.split("\\s+", 3);
					if (g.length < 3) {
						fail(n, "an evaluation is \"e MIN MAX TEXT\"");
					}
					Eval e = new Eval();
					e.min = number(n, g[0]);
					e.max = number(n, g[1]);
					e.text = g[2];
					set.evals.add(e);
				} else {
					fail(n, "unknown line kind " + f[0]);
				}
			}
		} finally {
			in.close();
		}
		if (sets.isEmpty()) {
			fail(0, "no set");
		}
		return sets;
	}

	static void check(Set s) {
		int size = s.questions.size();
		if (size != 10 && size != 33 && size != 50) {
			fail(s.line, "a set has 10, 33 or 50 questions, not " + size);
		}
		for (Question q : s.questions) {
			if (q.options.size() < 2 || q.options.size() > 5) {
				fail(s.line, "question \"" + q.title + "\" has " + q.options.size() + " options, not 2 to 5");
			}
		}
		// Evaluations in file order must tile lowest..highest reachable score exactly.
		int next = minSum(s);
		for (Eval e : s.evals) {
			if (e.min != next || e.max < e.min) {
				fail(s.line, "evaluation " + e.min + ".." + e.max + " should start at " + next);
			}
			if (!e.text.matches(".*[\\.。，,?？”;；’、!！]$")) {
				fail(s.line, "evaluation " + e.min + ".." + e.max + " must end with a punctuation mark");
			}
			next = e.max + 1;
		}
		if (next != maxSum(s) + 1) {
			fail(s.line, "evaluations end at " + (next - 1) + ", the highest score is " + maxSum(s));
		}
	}

	static int minSum(Set s) {
		int sum = 0;
		for (Question q : s.questions) {
			int m = Integer.MAX_VALUE;
			for (int v : q.scores) {
				m = Math.min(m, v);
			}
			sum += m;
		}
		return sum;
	}

	static int maxSum(Set s) {
		int sum = 0;
		for (Question q : s.questions) {
			int m = Integer.MIN_VALUE;
			for (int v : q.scores) {
				m = Math.max(m, v);
			}
			sum += m;
		}
		return sum;
	}

	static int number(int line, String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			fail(line, "not a number: " + s);
			return 0;
		}
	}

	static void fail(int line, String message) {
		System.err.println("content.txt:" + line + ": " + message);
		System.exit(1);
	}
}
