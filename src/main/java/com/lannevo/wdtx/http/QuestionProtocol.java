/*
 * Implements the client side of a binary request/reply protocol for the quiz game over one shared
 * HttpClient. Each public method connects, writes an operation byte and its fields with
 * DataOutputStream (big-endian ints, strings via writeUTF), calls sendData, closes the output and
 * then reads the reply from the input stream. The finally blocks close both streams and disconnect
 * whether or not the exchange succeeded. Question lists arrive as a count followed by seven
 * strings per question; they become QuestionBank objects or go straight into QuestionDao, and the
 * download offset per library type and level is kept in SharedPreferences. Most methods pass
 * IOException up, while the roulette and score wall ones catch it and return null, 0 or nothing.
 */
package com.lannevo.wdtx.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.lannevo.game.frame.http.HttpClient;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.dao.QuestionDao;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.ScoreRank;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.util.ClientInfo;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class QuestionProtocol {
	public static final String QUESTION_SERVICE_URL = "http://203.0.113.1/question/question.do";

	/**
	 * 	  (byte)1  		(int)userid  (string)主题  (string)A选项  (string)B选项  
	 *    (string)C选项 (string)D选项  (string)正确答案  (string)备注 (int)题库类型 (int)难度
	 * 	  (int)flag标志（0：玩家提交的题目 1:接口的题目）
	 * */
	public static final int PROTOCOL_UPLOAD = 1;
	/**
	 *	接受
	 *	(byte)写入的字节数
	 */
	
	/**
	 *	(byte)3 (int)题库类型 (int)难度 (int)起始的题目id (int)共需要多少条题目 (string)渠道号 (string)IMEI串号
	 */
	public static final int PROTOCOL_DOWNLOAD = 3;
	/**
	 *	接受
	 *	(int)返回查询到的个数
	 * 	循环： (string)主题  (string)A选项  (string)B选项  
	 *    (string)C选项 (string)D选项  (string)正确答案  (string)备注
	 */
	
	/**
	 *	(byte)5 (string)广告id (string)渠道号
	 */
	public static final int PROTOCOL_ADVERT_CLICK = 5;
	/**
	 *	接受
	 *	(byte)写入的字节数
	 */
	
	/**
	 *	(byte)6 (int)客户端的版本号 (int)访问标志(0:自动升级 1：手动升级)
	 */
	public static final int PROTOCOL_VERSION_UPGRADE = 6;
	/**
	 *	接受
	 *	(int)最新的版本号 (string)下载地址  (int)题的更新情况  (string)升级内容  (string)更新语录
	 */
	
	/**
	 *	(byte)8 (string)用户名  (int)积分
	 */
	public static final int PROTOCOL_UPLOAD_SCORE =8;
	/**
	 *	接受
	 *	(int)返回积分排行榜的条目
	 *	循环： (string)用户名  (int)排名  (int)积分 （string)地区 
	 */
	
	/**
	 *	转盘
	 */
	/**
	 *	(byte) 1  （int)userId  (int)累计回答了几道
	 */
	/**
	 *	接受转盘id
	 *	(int)条数  循环：(int)
	 */
	/**
	 *	(byte) 2 (userId)
	 */
	/**
	 *	接受0：没找到 1:奖品
	 *	(int)
	 */
	private static final int PROTOCOL_ROULETTE = 9;

	
	/**
	 *	(byte)10  (byte）1  (int)userId  (string)渠道号 (string)IMEI串号
	 */
	/**
	 *	接受0：没找到 1:添加成功
	 *	(int)
	 */
	/**
	 *	(byte)10  (byte）2 (int) userId (int)积分  (string)渠道号 (string)IMEI串号
	 */
	/**
	 *	接受0：请求失败 大于0:兑换金币
	 *	(int)
	 */
	private static final int PROTOCOL_SCORE_WALL = 10;
	
	/**
	 *	(byte)11  (byte)题库类型  (string)渠道号 (string)IMEI串号
	 */
	/**
	 *	接受
	 *	(int)条数  循环：(string)题目  (string）选项A (string）选项B (string）选项C (string）选项D (string)正确答案  (string)备注
	 */
	private static final int PROTOCOL_HOT_DOWNLOAD = 11;
	
	/**
	 *	(byte)12
	 */
	/**
	 *	接受
	 *	(int)条数  循环：(int)
	 */
	private static final int PROTOCOL_HOT_DATE = 12;
	
	/**
	 *	(byte)13 （int)大于最大难度的给点排出去 (string)渠道号 (string)IMEI串号
	 */
	/**
	 *	接受
	 *	(int)条数  循环：(string)题目  (string）选项A (string）选项B (string）选项C (string）选项D (string)正确答案  (string)备注
	 */
	private static final int PROTOCOL_HOT_QUESTION = 13;
	
	
	/**
	 *	(byte)19   (byte)0:购买（byte)1:点赞   （int)题的id   
	 *  如果是购买的：扣的金币
	 */
	/**
	 *	接受0：没找到 1:添加成功
	 *	(int)
	 */
	private static final int PROTOCOL_COLLECT = 19;
	/**
	 * Sub-operation bytes written right after PROTOCOL_COLLECT to tell a purchase apart from a
	 * like.
	 */
	private static final int PROTOCOL_COLLECT_BUY = 0;
	private static final int PROTOCOL_COLLECT_CLICK = 1;
	
	/**
	 * Every request method runs a full connect, send, read and disconnect cycle on this one
	 * client.
	 */
	private HttpClient client;

	public QuestionProtocol(HttpClient client) {
		this.client = client;
	}
	
	/**
	 * Reads len big-endian ints and places them after offset zero-filled leading slots. For
	 * example, len 3 with offset 1 gives a length-4 array whose slots 1 to 3 hold the values read
	 * and whose slot 0 is 0. A count of 0 gives an array of length offset, and a negative count is
	 * rejected as an IOException before anything is read.
	 */
	private static int[] readInts(DataInputStream dis, int len, int offset) throws IOException {
		if (len < 0) {
			throw new IOException("Invalid count: " + len);
		}
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < len; i++) {
			values.add(dis.readInt());
		}
		int[] data = new int[offset + values.size()];
		for (int i = 0; i < values.size(); i++) {
			data[offset + i] = values.get(i);
		}
		return data;
	}
	
	//发送(byte)1  		(int)userid  (string)主题  (string)A选项  (string)B选项  
	//(string)C选项 (string)D选项  (string)正确答案  (string)备注 (int)题库类型 (int)难度 (int)flag标志（0：玩家提交的题目 1:接口的题目）
	public int upload(String question, String optionA, String optionB, String optionC, String optionD,
				String answer, String memo, int libraryType, int level) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_UPLOAD);
			dos.writeInt(UserInfo.userId);
			dos.writeUTF(question);
			dos.writeUTF(optionA);
			dos.writeUTF(optionB);
			dos.writeUTF(optionC);
			dos.writeUTF(optionD);
			dos.writeUTF(answer);
			dos.writeUTF(memo);
			dos.writeInt(libraryType);
			dos.writeInt(level);
			// The trailing int is the flag field; per the layout above, 0 marks a question
			// submitted by a player rather than one from the interface.
			dos.writeInt(0);
			dos.flush();
			client.sendData();	
			
			// Output is closed before the reply is fetched; the closes in finally repeat this
			// cleanup for the case where an exception skipped this line.
			client.closeOut(dos);
			
			dis = client.getInputStream();
			// read() takes only one unsigned byte (0 to 255) of the reply and yields -1 if the
			// stream ended before any byte arrived.
			return dis.read();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	public int[] getHotDate() throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_HOT_DATE);
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			int len = dis.readInt();
			// The reply is a count followed by that many ints, returned as-is with no leading
			// slot.
			return readInts(dis, len, 0);
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	public ArrayList<QuestionBank> getHotQuestion(int score) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_HOT_QUESTION);
			dos.writeInt(score);
			System.out.println("data="+score);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			client.sendData();	
			
			client.closeOut(dos);
			
			// The reply layout matches request 11, so the parsing loop below is the same as in
			// loadHotQuestion.
			dis = client.getInputStream();//条数  循环：(string)题目  (string）选项A (string）选项B 
			//(string）选项C (string）选项D(string)正确答案  (string)备注
			ArrayList<QuestionBank> qlist = new ArrayList<QuestionBank>();
			QuestionBank qb = null;
			int len = dis.readInt();//条数
			System.out.println("size = "+len);
			// The seven readUTF calls must follow the server's field order exactly. If the count
			// is larger than the number of records actually sent, readUTF hits end of stream and
			// the EOFException propagates out of the method.
			for (int i = 0; i < len; i++) {
				qb = new QuestionBank();
				qb.setQuestion(dis.readUTF());
				qb.setOptionA(dis.readUTF());
				qb.setOptionB(dis.readUTF());
				qb.setOptionC(dis.readUTF());
				qb.setOptionD(dis.readUTF());
				qb.setAnswer(dis.readUTF());
				qb.setMemo(dis.readUTF());
				qlist.add(qb);
			}
			return qlist;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	public ArrayList<QuestionBank> loadHotQuestion(int libraryType) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_HOT_DOWNLOAD);
			// writeByte keeps only the low 8 bits, so a libraryType of 256 goes out as 0.
			dos.writeByte(libraryType);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			//条数  循环：(string)题目  (string）选项A (string）选项B 
			//(string）选项C (string）选项D(string)正确答案  (string)备注
			ArrayList<QuestionBank> qlist = new ArrayList<QuestionBank>();
			QuestionBank qb = null;
			int len = dis.readInt();//条数
			System.out.println("size = "+len);
			for (int i = 0; i < len; i++) {
				qb = new QuestionBank();
				qb.setQuestion(dis.readUTF());
				qb.setOptionA(dis.readUTF());
				qb.setOptionB(dis.readUTF());
				qb.setOptionC(dis.readUTF());
				qb.setOptionD(dis.readUTF());
				qb.setAnswer(dis.readUTF());
				qb.setMemo(dis.readUTF());
				qlist.add(qb);
			}
			return qlist;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	//发送 (byte)3 (int)题库类型 (int)难度 (int)起始的题目id (int)需要的条数 (string)渠道号 (string)IMEI串号
	/**
	 *	接受
	 *	(int)返回查询到的个数
	 * 	循环： (string)主题  (string)A选项  (string)B选项  
	 *    (string)C选项 (string)D选项  (string)正确答案  (string)备注
	 */
	public void downLoadQuestion(int libraryType, int level, ProgressDialog dialog) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			SharedPreferences sp = StartActivity.activity.getSharedPreferences("question",Context.MODE_PRIVATE);
			// The next start row is stored per pair under a key such as fromRow_2_1 for type 2,
			// level 1, and it defaults to 0 the first time that pair is downloaded.
			int fromRow = sp.getInt("fromRow_"+libraryType+"_"+level,0);
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_DOWNLOAD);
			dos.writeInt(libraryType);
			dos.writeInt(level);
			dos.writeInt(fromRow);
			// At most 200 questions are asked for per call.
			dos.writeInt(200);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			dos.flush();
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			int returnRowCount = dis.readInt();
			// The progress dialog is sized to the returned count, so it reaches full as the last
			// row is stored.
			dialog.setMax(returnRowCount);
			QuestionDao dao = new QuestionDao(StartActivity.activity);
			
			for (int i = 0; i < returnRowCount; i++) {
				// Java evaluates arguments left to right, so the seven strings bind in wire order:
				// question, options A to D, answer, memo.
				dao.addQuestion(dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(), dis.readUTF(),
						dis.readUTF(), dis.readUTF(), libraryType, level);
				dialog.setProgress(i + 1);
			}
			
			// A reply of fewer than 15 rows (0 to 14) is the point at which clearFlag runs for
			// this type and level.
			if(returnRowCount<15)
				dao.clearFlag(libraryType, level);
			dao.close();
	
			// The offset moves forward only after the whole batch has been read. From 200, a reply
			// of 120 rows makes the next request start at 320. If reading fails part-way, the
			// stored offset stays at its old value.
			sp.edit().putInt("fromRow_"+libraryType+"_"+level, fromRow+returnRowCount).commit();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 * 点击广告通用
	 * @param advertId 广告id
	 * @throws IOException
	 */
	public void advertClickStat(String advertId) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_ADVERT_CLICK);
			dos.writeUTF(advertId);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.flush();
			
			client.sendData();	
			
			client.closeOut(dos);
			
			// The input stream is opened but nothing is read from it, so the reply described in
			// the protocol layout is not returned.
			dis = client.getInputStream();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 * 购买收费题目统计
	 * @param libraryType
	 * @throws IOException
	 */
	public void collectBuyChargeQuestion(int libraryType, int level) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_COLLECT);
			// This sends type and level after the sub-operation byte, not the question id given in
			// the request layout above.
			dos.writeByte(PROTOCOL_COLLECT_BUY);
			dos.writeInt(libraryType);
			dos.writeInt(level);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			dos.flush();
			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 * 点赞收费题目统计
	 * @param libraryType
	 * @throws IOException
	 */
	public void collectClickChargeQuestion(int libraryType, int level) throws IOException {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_COLLECT);
			dos.writeByte(PROTOCOL_COLLECT_CLICK);
			dos.writeInt(libraryType);
			dos.writeInt(level);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			dos.flush();
			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}	

	//发送(byte)6 (int)客户端的版本号 (int)访问标志(0:自动升级 1：手动升级)
	//接收 (int)最新的版本号 (string)下载地址  (int)题的更新情况  (string)升级内容  (string)更新语录
	public Object[] onlineVersionUpgrade(int version) throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_VERSION_UPGRADE);
			dos.writeInt(version);
			// The access flag is fixed at 1, which the layout above lists as a manual upgrade
			// check.
			dos.writeInt(1);
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			
			int newVersion = dis.readInt();
			// A version of 0 or below yields null, and in that case none of the other reply fields
			// are read.
			if (newVersion <= 0) {
				return null;
			}
			
			// The array elements are, in order: new version (Integer), download address, question
			// update status (Integer), upgrade content and update quote, read in that order
			// because of left-to-right evaluation.
			return new Object[]{newVersion, dis.readUTF(), dis.readInt(), dis.readUTF(), dis.readUTF()};
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	public ArrayList<ScoreRank> getScoreRank() throws IOException {
		DataOutputStream dos = null;
		DataInputStream dis = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			dos.writeByte(PROTOCOL_UPLOAD_SCORE);
			// The player's nickname and score are sent with the request, and the reply is the
			// ranking list.
			dos.writeUTF(UserInfo.nickName);
			dos.writeInt(UserInfo.score);
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			ArrayList<ScoreRank> list = new ArrayList<ScoreRank>();
			
			ScoreRank rank;
			int len = dis.readInt();
			for (int i = 0; i < len; i++) {
				rank = new ScoreRank();
				rank.name = dis.readUTF();
				rank.rank = dis.readInt();
				rank.score = dis.readInt();
				rank.area = dis.readUTF();
				
				list.add(rank);
			}
			return list;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 *	 (byte) 1  （int)userId  (int)累计回答了几道
	 */
	/**
	 *	请求转盘奖品id
	 *	(int)
	 */
	public int[] getPrizeId() {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			
			dos.writeByte(PROTOCOL_ROULETTE);
			dos.writeByte(1);
			// The roulette and score wall requests identify the player with RoleInfo.userId, while
			// upload uses UserInfo.userId.
			dos.writeInt(RoleInfo.userId);
			// The answered-count field is always sent as 3 here.
			dos.writeInt(3);
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			
			int len = dis.readInt();
			// Slot 0 is reserved and set to 0, so the ids start at index 1. For example, a reply
			// of count 2 with 7 and 9 returns {0, 7, 9}. An IOException makes the method return
			// null instead.
			int[] data = readInts(dis, len, 1);
			data[0] = 0;
			return data;
		} catch (IOException e) {
			return null;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 *	 (byte) 2 (userId)
	 */
	/**
	 *	0:没找到 1:奖品
	 *	(int)
	 */
	public int lottery() {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			
			dos.writeByte(PROTOCOL_ROULETTE);
			dos.writeByte(2);
			dos.writeInt(RoleInfo.userId);
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
			
			return dis.readInt();
		} catch (IOException e) {
			// A network failure returns 0, the same value the layout above gives for no prize
			// found, so callers cannot tell the two apart.
			return 0;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	public void joinScoreWall() {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			
			dos.writeByte(PROTOCOL_SCORE_WALL);
			dos.writeByte(1);
			dos.writeInt(RoleInfo.userId);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
		} catch (IOException e) {
			// The failure is swallowed, and the return still runs the finally block, so the
			// streams close and the client disconnects.
			return;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
	
	/**
	 *	0：请求失败 大于0:兑换金币
	 */
	public void scoreExchangeGold(int score) {
		DataInputStream dis = null;
		DataOutputStream dos = null;
		try {
			client.connect();
			dos = client.getOutputStream();
			
			dos.writeByte(PROTOCOL_SCORE_WALL);
			// Sub-operation 2 of the score wall request carries the score to exchange. The reply
			// giving the gold amount is not read, and failures are swallowed as in joinScoreWall.
			dos.writeByte(2);
			dos.writeInt(RoleInfo.userId);
			dos.writeInt(score);
			dos.writeUTF(ClientInfo.CLIENT_ID);
			dos.writeUTF(ClientInfo.getDeviceId());
			dos.flush();			
			client.sendData();	
			
			client.closeOut(dos);
			
			dis = client.getInputStream();
		} catch (IOException e) {
			return;
		} finally {
			client.closeOut(dos);
			client.closeIn(dis);
			client.disconnect();
		}
	}
}
