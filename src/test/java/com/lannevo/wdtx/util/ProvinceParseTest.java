/*
 * Builds the province and city lists from the two raw resources. It checks 34 provinces, each with
 * cities, and that Beijing comes first. It also checks the 19th province's third city and both of
 * its codes.
 */
package com.lannevo.wdtx.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import cn.wd.R;

@RunWith(RobolectricTestRunner.class)
public class ProvinceParseTest {

	@Test
	public void provincesAndCitiesAreParsedFromTheRawLists() {
		List<Province> provinces = ProvinceParse.build(RuntimeEnvironment.getApplication(), R.raw.province, R.raw.cities).getProvinces();
		assertEquals(34, provinces.size());
		assertEquals("北京", provinces.get(0).toString());
		for (Province p : provinces)
			assertTrue(p + " has cities", !p.getCities().isEmpty());
		City city = provinces.get(18).getCities().get(2);
		assertEquals("广东", provinces.get(18).toString());
		assertEquals("深圳", city.toString());
		assertEquals(44, city.getProvince_code());
		assertEquals(440300, city.getUnique_code());
	}
}
