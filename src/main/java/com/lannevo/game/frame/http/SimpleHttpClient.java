/*
 * Frames request and response bodies as a 4-byte length followed by bytes passed through
 * Encry.encry. getOutputStream hands out an in-memory buffer. sendData transforms that buffer and
 * writes the length and the bytes to the real connection stream, so callers fill the buffer and
 * call connect() before sendData. Reading takes the whole framed block off the connection and
 * returns a stream over the transformed bytes. A static check reports network availability using
 * the start activity.
 */
package com.lannevo.game.frame.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lannevo.game.frame.util.Encry;
import com.lannevo.wdtx.activity.StartActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SimpleHttpClient extends BaseHttpClient {
	private ByteArrayOutputStream bout;
	public SimpleHttpClient(String url_path) throws IOException {
		super(url_path);
	}
	public SimpleHttpClient(String url_path, String method) throws IOException {
		super(url_path, method);
	}
	public SimpleHttpClient(String url_path, int connectTimeout, int readTimeout)
			throws IOException {
		super(url_path, connectTimeout, readTimeout);
	}
	public SimpleHttpClient(String url_path, String method, int connectTimeout,
			int readTimeout) throws IOException {
		super(url_path, method, connectTimeout, readTimeout);
	}
	
	@Override
	public DataInputStream getInputStream() throws IOException {
		return decryptInputStream(super.getInputStream());
	}
	
	// data is buffered here and sent encrypted by sendData()
	@Override
	public DataOutputStream getOutputStream() throws IOException {
		// Each call starts a new buffer, so bytes written through an earlier stream are not sent.
		bout=new ByteArrayOutputStream();
		return new DataOutputStream(bout);
	}
	
	@Override
	public void sendData() throws IOException {
	    sendData(super.getOutputStream());
	}

	// reads a length-prefixed block and decrypts it
	private DataInputStream decryptInputStream(DataInputStream dis) throws IOException {
		// A negative length makes the array allocation throw; a body shorter than len makes
		// readFully throw EOFException.
		int len = dis.readInt();
		byte[] bytes = new byte[len];
		dis.readFully(bytes);
		dis.close();
		return new DataInputStream(new ByteArrayInputStream(Encry.encry(bytes)));
	}
	
	private void sendData(DataOutputStream dos) throws IOException{
		// Needs getOutputStream to have been called first, or bout is still null.
		byte[] bytes=Encry.encry(bout.toByteArray());
		bout.flush();
		dos.writeInt(bytes.length);
		dos.write(bytes);
		dos.flush();
	}
	
	public static final boolean checkNetWork(){
		ConnectivityManager conManager = (ConnectivityManager) StartActivity.activity.getSystemService(Context.CONNECTIVITY_SERVICE);  
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
        if (networkInfo != null){
			return networkInfo.isAvailable();
        }
        return false;
	}
}
