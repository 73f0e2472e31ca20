/*
 * Joins a role to one prop with a count. id is this record's own id, prop_id points at PropInfo.id
 * and role_id at the owning role.
 */
package com.lannevo.wdtx.entity;

/**
 * 玩家道具
 */
public class RolePropInfo {
	/** ID **/
	private int id;
	/** 道具ID **/
	private int prop_id;
	/** 玩家ID **/
	private int role_id;
	/** 数量 **/
	private int num;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProp_id() {
		return prop_id;
	}

	public void setProp_id(int prop_id) {
		this.prop_id = prop_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
