/*
 * Holds the catalogue data of one prop (id, name, type, image value and description); RolePropInfo
 * records how many of a prop a role owns through prop_id.
 */
package com.lannevo.wdtx.entity;

/**
 * 道具
 */
public class PropInfo {
	/** 道具ID **/
	private int id;
	/** 名称 **/
	private String name;
	/** 类型 **/
	private int type;
	/** 图片 **/
	private int img;
	/** 描述 **/
	private String des;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setImg(int img) {
		this.img = img;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
