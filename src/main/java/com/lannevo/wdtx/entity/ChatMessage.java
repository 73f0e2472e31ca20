/*
 * Holds one chat line: sender id and nickname, text, channel type, receiver nickname and send
 * time. The three constructors cover an empty message to fill through setters, a system message,
 * and one sent by the current role. toString returns only the text, so anything that prints the
 * object shows just the message.
 */
package com.lannevo.wdtx.entity;

/**
 * 聊天消息
 */
public class ChatMessage {
	/** 发送者ID，0为系统 **/
	private int sendUserId;
	/** 发送者昵称 **/
	private String sendNickName;
	/** 内容 **/
	private String message;
	/** 0:公共频道，1:私聊 **/
	private int type;
	/** 接收者昵称 **/
	private String reciveNickName;
	/** 发送时间 **/
	private long sendTime;

	public ChatMessage() {
	}

	/** 系统消息 **/
	public ChatMessage(String message) {
		// sendUserId and type stay at their default 0, which the field comments define as the
		// system sender and the public channel.
		this.sendNickName = "";
		this.message = message;
	}

	/** 自己发送的消息 **/
	public ChatMessage(String message, int type) {
		// Sender id and nickname are read from the static RoleInfo fields at the moment of
		// construction, and the time comes from the local clock in milliseconds.
		this.sendUserId = RoleInfo.userId;
		this.sendNickName = RoleInfo.nickName;
		this.message = message;
		this.type = type;
		this.sendTime = System.currentTimeMillis();
	}

	public int getSendUserId() {
		return sendUserId;
	}

	public void setSendUserId(int sendUserId) {
		this.sendUserId = sendUserId;
	}

	public String getSendNickName() {
		return sendNickName;
	}

	public void setSendNickName(String sendNickName) {
		this.sendNickName = sendNickName;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReciveNickName() {
		return reciveNickName;
	}

	public void setReciveNickName(String reciveNickName) {
		this.reciveNickName = reciveNickName;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	@Override
	public String toString() {
		return message;
	}
}
