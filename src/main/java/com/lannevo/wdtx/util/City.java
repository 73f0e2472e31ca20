/*
 * Value holder for a city: a display name plus three integer codes, one linking it to its
 * province, one for the city itself and one unique code.
 */
package com.lannevo.wdtx.util;

/**市
 * 
 * 
 */
public class City {
	private String name;// 名称
	private int province_code;// 隶属于省的代码
	private int code;// 此城市的代码
	private int unique_code;//唯一代码

	public City(String name, int province_code, int code, int unique_code) {
		this.name = name;
		this.province_code = province_code;
		this.code = code;
		this.unique_code=unique_code;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getProvince_code() {
		return province_code;
	}

	public void setProvince_code(int province_code) {
		this.province_code = province_code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getUnique_code() {
		return unique_code;
	}

	public void setUnique_code(int unique_code) {
		this.unique_code = unique_code;
	}

	/**
	 * Returns only the name, so components that render items through toString, such as
	 * ArrayWheelAdapter.getItem, show the city name.
	 */
	@Override
	public String toString() {
		return name;
	}

}
