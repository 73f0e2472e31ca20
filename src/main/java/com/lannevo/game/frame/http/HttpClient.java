/*
 * Declares a request lifecycle: connecting and disconnecting, data streams for input and output,
 * helpers that close a stream, and a sendData step.
 */
package com.lannevo.game.frame.http;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface HttpClient {

	public void connect() throws IOException;

	public void disconnect();

	public DataInputStream getInputStream() throws IOException;

	public DataOutputStream getOutputStream() throws IOException;

	public void closeIn(InputStream in);

	public void closeOut(OutputStream out);

	public void sendData() throws IOException;

}
