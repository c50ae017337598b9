/*
 * Checks DrinkDayView.transListData, which sums rows of the same kind regardless of case and puts
 * a caffeine total first when any row is marked caffeine.
 */
package com.dev.team.ui;

import static org.junit.Assert.assertEquals;

import com.dev.team.vo.WaterKindData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The merge behind the kinds list of the statistics tab (and the home tab's day list). */
@RunWith(RobolectricTestRunner.class)
public class StatisticKindListTest {

	@Test
	public void kindsMergeIgnoringCaseAndTheCaffeineTotalLeads() {
		ArrayList<WaterKindData> month = new ArrayList<WaterKindData>();
		month.add(new WaterKindData("W", null, 700, false));
		month.add(new WaterKindData("C", null, 300, true));
		month.add(new WaterKindData("c", null, 200, true));
		month.add(new WaterKindData("C", null, 100, false));
		// Caffeine rows C 300 and c 200 give CA 500 first; the C rows 300 + 200 + 100 merge to C
		// 600, and W stays 700.
		assertEquals("CA 500, W 700, C 600", rows(DrinkDayView.transListData(month)));

		ArrayList<WaterKindData> plain = new ArrayList<WaterKindData>();
		plain.add(new WaterKindData("W", null, 700, false));
		// With no caffeine row there is no CA total.
		assertEquals("W 700", rows(DrinkDayView.transListData(plain)));
	}

	private String rows(ArrayList<WaterKindData> list) {
		StringBuilder text = new StringBuilder();
		// Renders each row as kind and rounded volume, joined by commas.
		for (WaterKindData row : list) text.append(text.length() > 0 ? ", " : "").append(row.getWaterKind()).append(' ').append(Math.round(row.getWaterVolume()));
		return text.toString();
	}
}
