/*
 * A named province holding a mutable list of its cities, with toString giving the name for
 * display.
 */
package com.lannevo.wdtx.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份及其城市
 */
public class Province {
	private String name;
	private List<City> cities = new ArrayList<City>();

	public Province(String name) {
		this.name = name;
	}

	public List<City> getCities() {
		return cities;
	}

	@Override
	public String toString() {
		return name;
	}
}
