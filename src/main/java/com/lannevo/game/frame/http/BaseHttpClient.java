/*
 * Wraps one HttpURLConnection per instance. The constructors fix the URL, the method (POST by
 * default) and the timeouts; connect() builds and configures the connection and stores it in a
 * field. The stream methods and disconnect act on that field, so connect() must come first. A
 * system property can point every URL at another server. sendData is left to subclasses.
 */
package com.lannevo.game.frame.http;

import android.os.Build;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class BaseHttpClient implements HttpClient {
	private String method;
	/**
	 * In milliseconds; a value of zero or less skips the setter and keeps the connection's
	 * default.
	 */
	private int connectTimeout = 5000;
	private int readTimeout = 30000;
	/**
	 * True on API level 7 and lower; computed once when the class loads.
	 */
	private static final Boolean olderThanFroyo = Build.VERSION.SDK_INT <= Build.VERSION_CODES.ECLAIR_MR1;
	private URL url;
	private HttpURLConnection connection;

	public BaseHttpClient(String url_path) throws IOException {
		url = toServer(url_path);
		method = "POST";
	}
	public BaseHttpClient(String url_path, int connectTimeout, int readTimeout)
			throws IOException {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		url = toServer(url_path);
		method = "POST";
	}

	public BaseHttpClient(String url_path, String method) throws IOException {
		url = toServer(url_path);
		this.method = method;
	}

	public BaseHttpClient(String url_path, String method, int connectTimeout,
			int readTimeout) throws IOException {
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
		url = toServer(url_path);
		this.method = method;
	}

	// The setting wdtx.server (e.g. http://127.0.0.1:8080) replaces the scheme, host and port of
	// every URL; unset, the URL stays as written.
	private static URL toServer(String url_path) throws IOException {
		URL url = new URL(url_path);
		String server = System.getProperty("wdtx.server");
		return server == null ? url : new URL(server + url.getFile());
	}

	@Override
	public DataInputStream getInputStream() throws IOException {
		return new DataInputStream(connection.getInputStream());
	}

	@Override
	public DataOutputStream getOutputStream() throws IOException {
		return new DataOutputStream(connection.getOutputStream());
	}

	private HttpURLConnection openConnection() throws IOException {
		// keep-alive is unreliable on old platform versions
		if (olderThanFroyo) {
			// This is a process-wide property, so it also affects later connections made
			// elsewhere.
			System.setProperty("http.keepAlive", "false");
		}
		connection = (HttpURLConnection) url.openConnection();
		if (connectTimeout > 0)
			connection.setConnectTimeout(connectTimeout);
		if (readTimeout > 0)
			connection.setReadTimeout(readTimeout);
		connection.setDoInput(true);
		// Only PUT and POST are given a request body.
		if ("PUT".equals(method) || "POST".equals(method)) {
			connection.setDoOutput(true);
		} else {
			connection.setDoOutput(false);
		}
		// Redirects are followed automatically only for GET.
		if ("GET".equals(method))
			connection.setInstanceFollowRedirects(true);
		else
			connection.setInstanceFollowRedirects(false);
		connection.setRequestMethod(method);
		connection.setUseCaches(false);
		return connection;
	}

	@Override
	public void closeIn(InputStream in) {
		// An IOException from close is ignored, so cleanup does not throw it.
		if (in != null)
			try {
				in.close();
			} catch (IOException e) {

			}
	}

	@Override
	public void closeOut(OutputStream out) {
		if (out != null)
			try {
				out.flush();
				out.close();
			} catch (IOException e) {

			}
	}

	@Override
	public void connect() throws IOException {
		openConnection().connect();
	}

	@Override
	public void disconnect() {
		connection.disconnect();
	}
}
