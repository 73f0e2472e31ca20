/*
 * Builds binary register and login requests for the passport service over one HttpClient, with one
 * connection per call. Each method connects and writes a three-byte header of protocol, game id
 * and sub-type. It then writes the call's own fields with DataOutputStream, sends, and reads a
 * status byte. On success it reads the user id into UserInfo.userId, and both login methods also
 * read a session string into OLGameProtocol.Session_ID. Streams are closed and the client
 * disconnected in finally, so every path, IOException included, ends the connection.
 */
package com.lannevo.wdtx.http;

import com.lannevo.game.frame.http.HttpClient;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.ClientInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 通行证协议
 * 
 */
public class PassportProtocol {
	/**
	 * 游戏ID
	 */
	private static final int GAME_ID = 0x00;
	/**
	 * 协议类型 0:注册 1:登录
	 */
	private static final int PROTOCOL_REGISTER = 0x00;
	private static final int PROTOCOL_LOGIN = 0x01;

	/**
	 * 注册类型0:快速注册 1:第三方注册2:普通注册
	 */
	private static final int Register_Fast_Type = 0x00;
	/**
	 * Sub-type values are sent as the third header byte and must match the server's numbering.
	 */
	private static final int Register_Other_Type = 0x01;
	private static final int Register_Nomal_Type = 0x02;
	/**
	 * 登录类型 0:普通登录 1:第三方登录
	 */
	private static final int Login_Nomal_Type = 0x00;
	private static final int Login_Other_Type = 0x01;

	/** 通行证业务地址 */

	public static final String PASSPORT_SERVICE_URL = "http://203.0.113.10/passport/passport.do";
	private HttpClient client;

	/**
	 * Every call on this object uses this same client, connecting at the start and disconnecting
	 * in finally.
	 */
	public PassportProtocol(HttpClient client) {
		this.client = client;
	}

	/**
	 * 快速注册
	 * 
	 * @param mobilePhoneNO
	 *            为空时发送-1:表示不存储
	 * @throws IOException
	 */
	public int fastRegister(String mobilePhoneNO) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			dos.writeByte(PROTOCOL_REGISTER);
			dos.writeByte(GAME_ID);
			dos.writeByte(Register_Fast_Type);

			// A phone number that StringUtil.isEmpty treats as empty is sent as the string "-1",
			// which the server takes as "do not store".
			dos.writeUTF(StringUtil.isEmpty(mobilePhoneNO) ? "-1" : mobilePhoneNO);
			// Client id and device id follow the user fields in every request of this class.
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());

			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();
			// ret is 0..255, or -1 at end of stream. Only 0x00 is followed by a four-byte user id,
			// so any other code leaves UserInfo.userId unchanged and is returned to the caller.
			int ret = dis.read();
			if (ret == 0x00) {
				UserInfo.userId = dis.readInt();
			}
			return ret;

		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

	/**
	 * 普通注册
	 * 
	 * @param userName
	 *            用户名
	 * @param passWord
	 *            密码
	 * @param mobilePhoneNO
	 *            手机号
	 * @param eMail
	 *            电子邮箱 -1:表示不存储
	 * @throws IOException
	 */
	public int nomalRegister(String userName, String passWord,
			String mobilePhoneNO, String eMail) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			dos.writeByte(PROTOCOL_REGISTER);
			dos.writeByte(GAME_ID);
			dos.writeByte(Register_Nomal_Type);

			dos.writeUTF(userName);
			dos.writeUTF(passWord);
			dos.writeUTF(StringUtil.isEmpty(mobilePhoneNO) ? "-1" : mobilePhoneNO);

			// The e-mail follows the same empty-to-"-1" rule as the phone number.
			dos.writeUTF(StringUtil.isEmpty(eMail) ? "-1" : eMail);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());

			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();
			int ret = dis.read();
			if (ret == 0x00) {
				UserInfo.userId = dis.readInt();
			}
			return ret;

		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

	/**
	 * Unlike the other register calls this returns a boolean: true only for status 0x00, after the
	 * user id is read; any other byte, or -1, gives false.
	 */
	public boolean otherRegister(int otherType, String userName,
			String mobilePhoneNO) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			dos.writeByte(PROTOCOL_REGISTER);
			dos.writeByte(GAME_ID);
			dos.writeByte(Register_Other_Type);

			// The third-party type is one extra byte placed after the header and before the user
			// name.
			dos.writeByte(otherType);
			dos.writeUTF(userName);
			dos.writeUTF(StringUtil.isEmpty(mobilePhoneNO) ? "-1" : mobilePhoneNO);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());

			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();
			if (dis.read() == 0x00) {
				UserInfo.userId = dis.readInt();
				return true;
			}
			return false;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

	/**
	 * 普通登录
	 * 
	 * @param userName
	 *            登录帐号
	 * @param passWord
	 *            密码
	 * @param mobilePhoneNO
	 *            手机号 -1:表示不存储
	 * @return
	 * @throws IOException
	 */
	public int nomalLogin(String userName, String passWord,
			String mobilePhoneNO) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			dos.writeByte(PROTOCOL_LOGIN);
			dos.writeByte(GAME_ID);
			dos.writeByte(Login_Nomal_Type);

			dos.writeUTF(userName);
			dos.writeUTF(passWord);
			dos.writeUTF(StringUtil.isEmpty(mobilePhoneNO) ? "-1" : mobilePhoneNO);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());

			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();

			int ret = dis.read();
			if (ret == 0x00) {
				UserInfo.userId = dis.readInt();
				// Normal login also copies the id into RoleInfo.userId and then reads a
				// writeUTF-framed session string; these reads must mirror the server's write
				// order.
				RoleInfo.userId = UserInfo.userId;
				OLGameProtocol.Session_ID = dis.readUTF();
			}
			return ret;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

	/**
	 * 第三方登陆
	 * 
	 * @param otherType
	 *            第三方类型
	 * @param userName
	 *            登录帐号
	 * @param mobilePhoneNO
	 *            手机号 -1:表示不存储
	 * @return 
	 * @throws IOException
	 */
	public int otherLogin(int otherType, String userName, String mobilePhoneNO)
			throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			dos.writeByte(PROTOCOL_LOGIN);
			dos.writeByte(GAME_ID);
			dos.writeByte(Login_Other_Type);

			dos.writeByte(otherType);
			dos.writeUTF(userName);
			dos.writeUTF(StringUtil.isEmpty(mobilePhoneNO) ? "-1" : mobilePhoneNO);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());

			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();

			int ret = dis.read();
			// Both 0x00 and 0x04 carry a user id and a session string. The raw status is returned
			// so the caller can tell them apart; e.g. a reply of 0x04, id 1001 and a session
			// stores both and returns 4. Unlike nomalLogin, RoleInfo.userId is not set here.
			if (ret == 0x00 || ret == 0x04) {
				UserInfo.userId = dis.readInt();
				OLGameProtocol.Session_ID = dis.readUTF();

			}
			return ret;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

}
