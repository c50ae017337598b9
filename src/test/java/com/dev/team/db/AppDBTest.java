/*
 * Tests AppDB's tables: the default water kinds and alarms seeded by App.initSettingDB, drink
 * history per day, the profile's daily goal and the per-day weight. Each test starts from a fresh,
 * seeded database and closes the AppDB singleton afterwards. The "i", "d" and "I" arguments choose
 * between inserting and deleting rows.
 */
package com.dev.team.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.dev.team.App;
import com.dev.team.AppRun;
import com.dev.team.util.DateUtil;
import com.dev.team.vo.MyInfoData;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppDBTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private AppDB db;

	@Before
	public void seed() {
		AppRun.freshDatabase();
		AppRun.grantStorage();
		// Seeding before getInstance means every test sees the 9 default kinds and 10 alarms.
		App.initSettingDB(context);
		db = AppDB.getInstance(context);
	}

	@After
	public void close() {
		// Closing the singleton after each test stops the next test's fresh database from meeting
		// an open connection.
		db.close();
	}

	@Test
	public void seedsDefaultKindsAndAlarmsOnce() {
		// A second seeding run must not add rows, so the counts below still show the default set
		// only once.
		App.initSettingDB(context);
		ArrayList<WaterKindData> kinds = db.sALLWaterKindT();
		assertEquals(9, kinds.size());
		assertEquals(9, db.sWaterKindCount());
		// newest first: the last seeded kind is water in a cup, 180 ml
		assertEquals("W", kinds.get(0).getWaterKind());
		assertEquals(180.0, kinds.get(0).getWaterVolume(), 0);
		ArrayList<WaterAlarmData> alarms = db.sALLWaterAlarmT();
		assertEquals(10, alarms.size());
		for (WaterAlarmData alarm : alarms) {
			// Every seeded alarm starts switched off.
			assertEquals(0, db.sOnOffWaterAlarmT(alarm.getAlarmID()));
		}
	}

	@Test
	public void deletedKindLeavesTheListButKeepsItsHistory() {
		WaterKindData coffee = findKind("C", 250.0);
		String today = DateUtil.getDate();
		db.iWaterHistoryT("i", new WaterHistoryData(coffee.getDbid(), today + "0930"));
		// Deleting a kind takes it out of the kind list. The history row made before still
		// resolves to the kind "C".
		db.iWaterKindT("d", coffee);
		assertEquals(8, db.sALLWaterKindT().size());
		assertEquals("C", db.sDayWaterHistoryT(today).get(0).getKindData().getWaterKind());
	}

	@Test
	public void recordsDrinksAndSumsThemPerKindForTheDay() {
		String today = DateUtil.getDate();
		int water = findKind("W", 180.0).getDbid();
		int milk = findKind("M", 200.0).getDbid();
		db.iWaterHistoryT("i", new WaterHistoryData(water, today + "0800"));
		db.iWaterHistoryT("i", new WaterHistoryData(milk, today + "0900"));
		db.iWaterHistoryT("i", new WaterHistoryData(water, today + "1000"));
		// This drink is dated 2019-01-01, so it is outside today and must not be counted.
		db.iWaterHistoryT("i", new WaterHistoryData(water, "201901011000"));

		ArrayList<WaterHistoryData> day = db.sDayWaterHistoryT(today);
		assertEquals(3, day.size());
		// The day's rows come back in time order, oldest first.
		assertEquals(today + "0800", day.get(0).getHistoryDate());
		ArrayList<WaterKindData> sums = db.sDayGroupWaterHistoryT(today);
		assertEquals("W", sums.get(0).getWaterKind());
		// The two water drinks sum to 180 + 180 = 360 ml and are listed before milk at 200 ml.
		assertEquals(360.0, sums.get(0).getWaterVolume(), 0);
		assertEquals(200.0, sums.get(1).getWaterVolume(), 0);

		db.iWaterHistoryT("d", day.get(0));
		assertEquals(2, db.sDayWaterHistoryT(today).size());
	}

	@Test
	public void dailyGoalIsTodaysRowOrTheProfileGoal() {
		String today = DateUtil.getDate();
		// With no profile and no row for the day, the goal is 0.
		assertEquals(0.0, db.sWaterHistoryGoalDayT(today), 0);
		MyInfoData info = new MyInfoData();
		info.setSex("F");
		info.setAge(30);
		info.setHeight(165);
		info.setNowWeight(60f);
		info.setGoalWeight(55f);
		info.setGoalDay(1980);
		db.iWaterInfoT("I", info);
		assertEquals(1980.0, db.sWaterHistoryGoalDayT(today), 0);
		// a day with no row of its own takes the profile's goal
		assertEquals(1980.0, db.sWaterHistoryGoalDayT("29991231"), 0);

		info.setGoalDay(2100);
		// Saving the profile again updates it in place. The goal follows, and the single profile
		// row keeps dbid 1.
		db.iWaterInfoT("I", info);
		assertEquals(2100.0, db.sWaterHistoryGoalDayT(today), 0);
		assertEquals(1, db.sMyInfoT().getDbid());
	}

	@Test
	public void profileIsKeptInTheAppsPrivateDatabase() {
		MyInfoData info = new MyInfoData();
		info.setGoalDay(1980);
		db.iWaterInfoT("I", info);
		assertTrue(context.getDatabasePath(".wateralarm.db").exists());
		// The database must live in the app's private database path, and no copy may appear in the
		// app folder on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_folder_name) + "/db").exists());
	}

	@Test
	public void dayWeightIsStoredWithOrWithoutDrinks() {
		String today = DateUtil.getDate();
		// A weight can be stored for a day with no drinks, and doing so creates no drink rows.
		db.uDayWeightWaterHistoryT(61.5f, "20200105");
		assertEquals(61.5f, db.sDayWeightHistoryT("20200105"), 0);
		assertTrue(db.sDayWaterHistoryT("20200105").isEmpty());

		db.iWaterHistoryT("i", new WaterHistoryData(findKind("W", 180.0).getDbid(), today + "0800"));
		db.iWaterHistoryT("i", new WaterHistoryData(findKind("W", 180.0).getDbid(), today + "0900"));
		db.uDayWeightWaterHistoryT(70.2f, today);
		for (WaterHistoryData drink : db.sDayWaterHistoryT(today)) {
			// On a day with drinks, each drink row carries the day's weight, and the row count is
			// unchanged.
			assertEquals(70.2f, drink.getDayWeight(), 0.001);
		}
		assertEquals(2, db.sDayWaterHistoryT(today).size());
	}

	private WaterKindData findKind(String kind, double volume) {
		for (WaterKindData data : db.sALLWaterKindT()) {
			if (data.getWaterKind().equals(kind) && data.getWaterVolume() == volume) return data;
		}
		// If no kind matches exactly, the test fails with the kind and volume that were looked
		// for.
		throw new AssertionError(kind + " " + volume);
	}
}
