/*
 * Describes one battle room: its id, a status running from waiting (0) through all ready (1) to
 * fighting (2), the owner's id, its capacity and the players inside. Players are kept in a Vector,
 * whose methods are synchronized. getFightUsers returns that same list, so callers read and change
 * the room's own list.
 */
package com.lannevo.wdtx.entity;

import java.util.Vector;

/**
 * 房间
 */
public class RoomInfo {
	/** 房间ID **/
	private int roomId;
	/** 0:等待，1:都已准备，2:对战中 **/
	private int status;
	/** 房主ID **/
	private int ownerUserId;
	/** 容量 **/
	private int volume;
	/** 房间内的玩家 **/
	private Vector<FightUser> fightUsers = new Vector<FightUser>();

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getOwnerUserId() {
		return ownerUserId;
	}

	public void setOwnerUserId(int ownerUserId) {
		this.ownerUserId = ownerUserId;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * Neither capacity nor duplicates are checked here; a user added twice appears twice.
	 */
	public void addFightUsers(FightUser user) {
		fightUsers.add(user);
	}

	public Vector<FightUser> getFightUsers() {
		return fightUsers;
	}
}
