/*
 * Holds one player's seat in a room: user id, human (type 0) or computer, ready flag (status 1),
 * score, and counts of right and wrong answers. RoomInfo keeps these in its fightUsers list.
 */
package com.lannevo.wdtx.entity;

/**
 * 房间内的玩家
 */
public class FightUser {
	/** 用户ID **/
	private int userId;
	/** 0:玩家，其他:电脑 **/
	private int type;
	/** 1:已准备 **/
	private int status;
	/** 得分 **/
	private int score;
	/** 答对数 **/
	private int rightCount;
	/** 答错数 **/
	private int errorCount;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public void setRightCount(int rightCount) {
		this.rightCount = rightCount;
	}

	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}
}
