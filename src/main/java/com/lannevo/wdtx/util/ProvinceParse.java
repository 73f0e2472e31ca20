/*
 * build reads the province resource into a map keyed by code that keeps insertion order. It then
 * attaches each city line to the province named by the city's first field. The provinces come back
 * in file order.
 */
package com.lannevo.wdtx.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 读取省份和城市列表：省份每行“编码 名称”，城市每行“省份编码 编码 唯一编码 名称”
 */
public class ProvinceParse {
	private List<Province> provinces;

	private ProvinceParse(List<Province> provinces) {
		this.provinces = provinces;
	}

	public static ProvinceParse build(Context context, int provinceRawId, int citiesRawId) {
		Map<Integer, Province> map = new LinkedHashMap<Integer, Province>();
		for (String[] f : read(context, provinceRawId, 2)) {
			// A repeated province code replaces the earlier Province but keeps that key's original
			// position in the map.
			map.put(Integer.parseInt(f[0]), new Province(f[1]));
		}
		for (String[] f : read(context, citiesRawId, 4)) {
			int provinceCode = Integer.parseInt(f[0]);
			// Each city's province code must appear in the province file. Otherwise map.get
			// returns null and this line throws NullPointerException.
			map.get(provinceCode).getCities().add(new City(f[3], provinceCode, Integer.parseInt(f[1]), Integer.parseInt(f[2])));
		}
		return new ProvinceParse(new ArrayList<Province>(map.values()));
	}

	private static List<String[]> read(Context context, int rawId, int fields) {
		List<String[]> lines = new ArrayList<String[]>();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(rawId), "UTF-8"));
			try {
				for (String line; (line = in.readLine()) != null;) {
					if (line.trim().length() > 0)
						lines.add(line.trim().split(" ", fields));
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return lines;
	}

	public List<Province> getProvinces() {
		return provinces;
	}
}
