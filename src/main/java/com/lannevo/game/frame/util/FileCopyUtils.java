/*
 * Copies an input stream into a file in 8 KB chunks, flushes, then closes both streams in finally,
 * even when reading or writing throws.
 */
package com.lannevo.game.frame.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileCopyUtils {
	/**
	 * 复制流，完成后关闭两个流
	 */
	public static void copy(InputStream in, FileOutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
		} finally {
			in.close();
			out.close();
		}
	}
}
