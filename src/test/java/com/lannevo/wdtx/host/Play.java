package com.lannevo.wdtx.host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The start: runs StartActivity under Robolectric and plays the steps in target/play-steps.txt
 * (one word a line, written by ./play): tap X Y, drag X1 Y1 X2 Y2, type ID TEXT, click ID,
 * menu TITLE, back, wait MS. After the start and each step it writes target/screens/NN.png and
 * prints one line, also to target/play.txt (which ./play shows, as the build's output may lose lines).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Host.QUALIFIERS)
public class Play {
	@Test
	public void play() throws Exception {
		File file = new File("target/play-steps.txt");
		Deque<String> words = new ArrayDeque<String>(file.exists() ? Files.readAllLines(file.toPath()) : java.util.List.of());
		File screens = new File("target/screens");
		if (screens.exists())
			for (File f : screens.listFiles())
				f.delete();
		lines = new PrintStream(new FileOutputStream("target/play.txt", true), true, "UTF-8");
		Host host = new Host().start();
		int n = 0;
		report(host, n++, "start");
		while (!words.isEmpty()) {
			String step = words.poll();
			int arity = step.equals("drag") ? 4 : step.matches("tap|type") ? 2 : step.matches("click|menu|wait") ? 1 : 0;
			String[] a = new String[arity];
			for (int i = 0; i < arity; i++)
				a[i] = words.poll();
			switch (step) {
			case "tap":
				host.tap(Float.parseFloat(a[0]), Float.parseFloat(a[1]));
				break;
			case "drag":
				host.drag(Float.parseFloat(a[0]), Float.parseFloat(a[1]), Float.parseFloat(a[2]), Float.parseFloat(a[3]));
				break;
			case "type":
				host.type(a[0], a[1]);
				break;
			case "click":
				host.click(a[0]);
				break;
			case "menu":
				host.menu(a[0]);
				break;
			case "back":
				host.back();
				break;
			case "wait":
				host.idle(Long.parseLong(a[0]));
				break;
			default:
				throw new IllegalArgumentException("unknown step " + step);
			}
			report(host, n++, (step + " " + String.join(" ", a)).trim());
		}
		host.stop();
	}

	private static PrintStream lines;

	private static void report(Host host, int n, String step) throws Exception {
		String name = String.format("%02d.png", n);
		host.save(new File("target/screens", name));
		String line = "PLAY " + name + " " + step + " | " + host.status();
		System.out.println(line);
		lines.println(line);
	}
}
