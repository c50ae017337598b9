/*
 * Checks App's conversions between the stored ml and kg and the shown oz and lb, which the
 * WaterType and WeightType preferences switch on.
 */
package com.dev.team;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.dev.team.util.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/** The unit rules the side menu's unit choice applies: values are stored in ml and kg. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

	@Test
	public void waterShowsInMlOrRoundedOzAndOzInputIsStoredInMl() {
		Context ctx = RuntimeEnvironment.getApplication();
		assertEquals("1,500ml", App.getWaterTypeTransValue(ctx, 1500, true));
		StringUtil.setAppPreferences(ctx, "WaterType", "oz");
		// 1500 ml / 29.5735 ≈ 50.72 oz, shown rounded as 51. Turned back, 51 oz × 29.5735 ≈ 1508.2
		// ml.
		assertEquals("51oz", App.getWaterTypeTransValue(ctx, 1500, true));
		assertEquals("51", App.getWaterTypeTransValue(ctx, 1500, false));
		assertEquals(1508.2, App.getWaterTransValueFromOzToMl(ctx, 51), 0.05);
	}

	@Test
	public void weightShowsInKgOrLbWithAPointInAnyLanguageAndLbInputIsStoredInKg() {
		Context ctx = RuntimeEnvironment.getApplication();
		// German formatting uses a comma as the decimal separator, so this checks that the shown
		// weight keeps a point.
		Locale.setDefault(Locale.GERMANY); // Robolectric restores it after the test
		assertEquals("60.0kg", App.getWeightTypeTransValue(ctx, 60f, true));
		StringUtil.setAppPreferences(ctx, "WeightType", "lb");
		// 60 kg is about 132.28 lb, shown with one decimal.
		assertEquals("132.3lb", App.getWeightTypeTransValue(ctx, 60f, true));
		assertEquals("132.3", App.getWeightTypeTransValue(ctx, 60f, false));
		assertEquals(60.0, App.getWeightTypeTransValueLB(ctx, 132.277f), 0.01);
	}
}
