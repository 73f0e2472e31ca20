/*
 * Sends a prepaid-card top-up over HttpClient as one binary DataOutputStream message and returns
 * the server's one-byte status. The message carries the protocol id, game id, card type, the
 * current UserInfo.userId, card serial, password and amount, in that fixed order.
 */
package com.lannevo.wdtx.http;

import com.lannevo.game.frame.http.HttpClient;
import com.lannevo.wdtx.entity.UserInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 一卡通充值
 * 
 */
public class CardPayProtocol {
	/**
	 * 游戏ID
	 */
	private static final int GAME_ID = 0x00;
	/**
	 * 支付金币协议ID
	 */
	private static final int PAY_GOLD_ID = 0x01;
	/** 充值业务地址 */
	public static final String PAY_SERVICE_URL = "http://203.0.113.10/game_pay/pay.do";
	private HttpClient client;

	public CardPayProtocol(HttpClient client) {
		this.client = client;
	}

	/**
	 * 充值金币
	 * 
	 * @param cardType
	 *            充值卡类型
	 * @param cardSn
	 *            充值卡序列号
	 * @param cardPwd
	 *            充值卡密码
	 * @param money
	 *            金额
	 * @throws IOException
	 */
	public int rechargeGold(int cardType, String cardSn, String cardPwd,
			int money) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;

		try {
			client.connect();
			dos = client.getOutputStream();

			// Order and widths must match the server: writeByte sends the low 8 bits, writeInt
			// four big-endian bytes, writeUTF a two-byte length followed by modified UTF-8.
			dos.writeByte(PAY_GOLD_ID);
			dos.writeByte(GAME_ID);
			dos.writeByte(cardType);
			// UserInfo.userId must already be set, normally by a login, or the top-up is sent for
			// id 0.
			dos.writeInt(UserInfo.userId);
			dos.writeUTF(cardSn);
			dos.writeUTF(cardPwd);
			dos.writeInt(money);
			dos.flush();
			client.sendData();

			client.closeOut(dos);

			dis = client.getInputStream();

			// read gives the status as 0..255, or -1 when the reply is empty.
			return dis.read();
		} finally {
			// Runs on success and on IOException alike, so the streams are closed and the client
			// disconnected on every path.
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}

}
