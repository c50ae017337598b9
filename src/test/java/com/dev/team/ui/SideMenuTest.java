/*
 * UI checks of the side menu: unit and language dialogs, reset with and without storage
 * permission, and sharing. Each test opens the real MainFragmentActivity through AppRun, clicks
 * menu buttons and picks dialog rows with choose, then reads back preferences through StringUtil,
 * rows through AppDB and the home pager's page for today through todayPage. The database is
 * emptied before every test.
 */
package com.dev.team.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.AppRun;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.TedPermissionActivity;
import com.dev.team.stub.InfoServer;
import com.dev.team.util.DateUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.MyInfoData;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.WaterHistoryData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	/**
	 * Only the share test uses it, as the directory for the local server.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void freshDatabase() {
		AppRun.freshDatabase();
	}

	@Test
	public void unitDialogsStoreTheUnitAndTheHomeTabShowsIt() {
		MainFragmentActivity activity = AppRun.openMain().get();
		// A goal of 2000 and a weight of 60 are set before switching units, so the converted
		// display can be checked.
		AppDB.getInstance(activity).iwaterHistoryGoalDayT(2000);
		AppRun.typeWeight(todayPage(activity).findViewById(R.id.unit_edit_weight), "60");

		// Row 1 of each dialog is the second unit, oz and lb by the preference checks below.
		choose(activity, R.id.btn_menu_water_type, 1);
		choose(activity, R.id.btn_menu_weight_type, 1);
		// the switch redraws the weight in lb and keeps the stored kg
		assertEquals(60f, AppDB.getInstance(activity).sDayWeightHistoryT(DateUtil.getDate()), 0.001f);

		assertEquals("oz", StringUtil.getAppPreferences(activity, "WaterType"));
		assertEquals("lb", StringUtil.getAppPreferences(activity, "WeightType"));
		DrinkDayView today = todayPage(activity);
		// 2000 shown as 68oz matches 2000 / 29.57 ≈ 67.6 rounded.
		assertEquals("68oz", text(today, R.id.unit_goal_volume));
		// 60 kg × 2.2046 ≈ 132.28 gives 132.3; spaces are dropped so the check holds whatever
		// spacing the view puts before the unit.
		assertEquals("132.3lb", text(today, R.id.unit_edit_weight).replace(" ", ""));
	}

	@Test
	public void languageDialogStoresTheLanguageAndRelabelsTheTabs() {
		MainFragmentActivity activity = AppRun.openMain().get();
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		assertEquals("Drink", ((TextView) tabs.getTabWidget().getChildAt(1)).getText().toString());

		// Row 0 of the language dialog is Korean, row 1 English, as the checkbox test below also
		// shows.
		choose(activity, R.id.btn_menu_language, 0);

		assertEquals("ko", StringUtil.getAppPreferences(activity, "LanguageType"));
		// The choice changes the JVM default locale too, not only the stored preference.
		assertEquals("ko", Locale.getDefault().getLanguage());
		// The same tabs reference from before the switch is read, so the labels must change on the
		// existing views.
		assertEquals("물 마시기", ((TextView) tabs.getTabWidget().getChildAt(1)).getText().toString());
		assertEquals("알람", ((TextView) tabs.getTabWidget().getChildAt(3)).getText().toString());
		assertEquals("하루 목표량을 설정해 주세요", text(todayPage(activity), R.id.text_goal_msg01));
	}

	@Test
	public void settingDialogsCheckTheStoredChoiceSoOkAloneKeepsIt() {
		MainFragmentActivity activity = AppRun.openMain().get();
		// With en stored first, the dialog must open with row 1 checked, and OK without a pick
		// must keep it.
		StringUtil.setAppPreferences(activity, "LanguageType", "en");

		activity.findViewById(R.id.btn_menu_language).performClick();
		AppRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.listview);
		assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.checkbox)).isChecked());
		assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).isChecked());
		dialog.findViewById(R.id.btn_ok).performClick();
		AppRun.idle();

		assertEquals("en", StringUtil.getAppPreferences(activity, "LanguageType"));
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		assertEquals("Drink", ((TextView) tabs.getTabWidget().getChildAt(1)).getText().toString());
	}

	@Test
	public void resetCancelsTheAlarmsWipesTheDataAndTheTabsShowTheEmptyState() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppRun.grantStorage();
		App.initSettingDB(app);
		AppDB db = AppDB.getInstance(app);
		MyInfoData profile = new MyInfoData();
		profile.setSex("F");
		profile.setAge(30);
		profile.setHeight(165);
		profile.setNowWeight(60f);
		profile.setGoalWeight(55f);
		profile.setGoalDay(2000);
		db.iWaterInfoT("I", profile);
		// A drink at 09:00 today, so the day query after the reset would still find it unless it
		// was wiped.
		db.iWaterHistoryT("i", new WaterHistoryData(1, DateUtil.getDate() + "0900"));
		db.iWaterAlarmT("I", new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 1));
		MainFragmentActivity activity = AppRun.openMain(new Intent(app, MainFragmentActivity.class)).get();
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Opening the activity has scheduled exactly the one stored alarm.
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(0);
		AppRun.idle();
		// With a profile stored, tab 0 shows its result view.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.result_view).getVisibility());

		activity.findViewById(R.id.btn_menu).performClick();
		activity.findViewById(R.id.btn_menu_reset).performClick();
		AppRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		// Polls until the input view shows instead of relying on one idle.
		AppRun.waitFor(() -> activity.findViewById(R.id.input_view).getVisibility() == View.VISIBLE);

		assertEquals(View.GONE, activity.findViewById(R.id.result_view).getVisibility());
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		db = AppDB.getInstance(app);
		assertEquals(0, db.sMyInfoT().getDbid());
		assertEquals(0, db.sDayWaterHistoryT(DateUtil.getDate()).size());
		// After the reset the tables are filled again: 9 kinds and 10 alarm rows, the first one
		// off, so the alarm stored as on is gone.
		assertEquals(9, db.sALLWaterKindT().size());
		assertEquals(10, db.sALLWaterAlarmT().size());
		assertEquals(0, db.sALLWaterAlarmT().get(0).getOnOffState());
		tabs.setCurrentTab(1);
		AppRun.idle();
		DrinkDayView today = todayPage(activity);
		assertEquals(activity.getString(R.string.drink_fragment_text_msg01), text(today, R.id.text_goal_msg01));
		// Today's page falls back to the goal prompt and hides the goal volume.
		assertEquals(View.GONE, today.findViewById(R.id.unit_goal_volume).getVisibility());
	}

	@Test
	public void resetWithStorageDeniedLeavesDataAndAlarms() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppRun.grantStorage();
		App.initSettingDB(app);
		AppDB.getInstance(app).iwaterHistoryGoalDayT(2000);
		AppDB.getInstance(app).iWaterAlarmT("I", new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 1));
		MainFragmentActivity activity = AppRun.openMain(new Intent(app, MainFragmentActivity.class)).get();
		// Permission is denied only after the activity opened, so just the reset meets it.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		activity.findViewById(R.id.btn_menu_reset).performClick();
		AppRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		AppRun.idle();
		// the permission screen asks; the user denies and closes its notice
		Intent ask = AppRun.started(TedPermissionActivity.class).get(0);
		TedPermissionActivity permission = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		// Both storage permissions are reported denied, as if the user refused the system prompt.
		permission.onRequestPermissionsResult(10, storage, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Thread.sleep(500); // a wrongly started reset would run meanwhile
		AppRun.idle();

		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		// Storage is granted again only so the assertions can read the database.
		AppRun.grantStorage();
		AppDB db = AppDB.getInstance(app);
		assertEquals(2000, db.sWaterHistoryGoalDayT(DateUtil.getDate()), 0);
		// The goal and the alarm's on state survived the refused reset.
		assertEquals(1, db.sALLWaterAlarmT().get(0).getOnOffState());
	}

	@Test
	public void shareLogsTheClickAndOpensTheChooserWithTheShareText() throws Exception {
		// The server is stopped in finally so a failed assertion does not leave it running.
		InfoServer server = AppRun.startServer(folder);
		try {
			MainFragmentActivity activity = AppRun.openMain().get();
			activity.findViewById(R.id.btn_menu).performClick();
			activity.findViewById(R.id.btn_menu_share).performClick();

			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			// The chooser wraps the actual send intent in its EXTRA_INTENT.
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("text/plain", send.getType());
			assertEquals("Track your daily water intake with Water15!\nmarket://details?id=com.teltator.water15",
					send.getStringExtra(Intent.EXTRA_TEXT));
			// The click is logged to the server asynchronously, so this polls until it has been
			// recorded.
			AppRun.waitFor(() -> server.clicks().contains(0));
		} finally {
			server.stop();
		}
	}

	/** Opens the drawer, taps the menu entry, taps a row of its dialog and OK. */
	private static void choose(MainFragmentActivity activity, int menuButton, int row) {
		activity.findViewById(R.id.btn_menu).performClick();
		AppRun.idle();
		activity.findViewById(menuButton).performClick();
		AppRun.idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dialog that is not showing would be a leftover from an earlier step.
		assertTrue(dialog.isShowing());
		ListView list = dialog.findViewById(R.id.listview);
		// The row index is passed as both position and id.
		list.performItemClick(list.getChildAt(row), row, row);
		dialog.findViewById(R.id.btn_ok).performClick();
		AppRun.idle();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * Searches only the pages the pager has created, matching the one whose calendar, formatted as
	 * yyyyMMdd, equals DateUtil.getDate(); if today's page is not among them the test fails.
	 */
	private static DrinkDayView todayPage(MainFragmentActivity activity) {
		ViewPager pager = activity.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			DrinkDayView page = (DrinkDayView) pager.getChildAt(i);
			if (new SimpleDateFormat("yyyyMMdd").format(page.getCalendar().getTime()).equals(DateUtil.getDate())) return page;
		}
		throw new AssertionError("no page for today");
	}
}
