/*
 * Holds one honour title as an id and its text, behind getters and setters, plus a static list
 * shared by all code for holding honour entries.
 */
package com.lannevo.wdtx.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 称号信息实体对象
 * 
 */
public class HonourInfo {
	
	public static List<HonourInfo> honourInfoList = new ArrayList<HonourInfo>();
	int honourID;
	String Honour;
	
	public int getHonourID() {
		return honourID;
	}
	public void setHonourID(int honourID) {
		this.honourID = honourID;
	}
	public String getHonour() {
		return Honour;
	}
	public void setHonour(String honour) {
		Honour = honour;
	}

}
