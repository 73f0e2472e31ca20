/*
 * Stand-in for the Tencent Weibo SDK's OAuth base-string builder, which cannot be had here: the
 * OAuth 1.0 signature base string, METHOD&enc(url)&enc(params sorted by name, then value,
 * joined by &), with RFC 3986 percent-encoding.
 */
package com.lannevo.wdtx.share.tencent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BaseString {

	private String httpMethod = "GET";
	private String url = "";
	/** encoded {name, value} pairs */
	private final List<String[]> params = new ArrayList<String[]>();

	public void setHttpMethod(String httpMethod) {
		this.httpMethod = httpMethod;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public void addParams(String name, String value) {
		params.add(new String[] { encode(name), encode(value) });
	}

	public String getBaseString() {
		List<String[]> sorted = new ArrayList<String[]>(params);
		Collections.sort(sorted, new Comparator<String[]>() {
			@Override
			public int compare(String[] a, String[] b) {
				int c = a[0].compareTo(b[0]);
				return c != 0 ? c : a[1].compareTo(b[1]);
			}
		});
		StringBuilder joined = new StringBuilder();
		for (String[] p : sorted) {
			if (joined.length() > 0) {
				joined.append('&');
			}
			joined.append(p[0]).append('=').append(p[1]);
		}
		return httpMethod.toUpperCase() + "&" + encode(url) + "&" + encode(joined.toString());
	}

	/** RFC 3986: keep A-Z a-z 0-9 - . _ ~, percent-encode every other UTF-8 byte in upper-case hex. */
	static String encode(String s) {
		if (s == null) {
			return "";
		}
		byte[] bytes;
		try {
			bytes = s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			int c = b & 0xff;
			if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')
					|| c == '-' || c == '.' || c == '_' || c == '~') {
				sb.append((char) c);
			} else {
				sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 0xf));
			}
		}
		return sb.toString();
	}
}
