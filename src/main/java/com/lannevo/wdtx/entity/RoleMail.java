package com.lannevo.wdtx.entity;

/**
 * 玩家邮件
 * 
 */
public class RoleMail {
	/**消息ID**/
	public int id;				
	/**发送者用户ID**/
	public int sendUserId;
	/**发送者昵称**/
	public String nickName;
	/**消息时间**/
	public long time;
	/**消息体**/
	public String msg;
	/** 消息状态:0:未读，1:已读 **/
	public int status;
	public boolean selected = false;
}
