/*
 * Drives the drink-kind list and the add-a-kind screen on a database holding the default setting
 * rows. Tests open the list from the main screen's drink button or directly, and open
 * YourselfActivity from the list's add button. They pick rows in chooser dialogs, type values and
 * save, then read the outcome from the list's rows, the main page and AppDB. The list controller
 * stays in a field, so a test can pause and resume the list after YourselfActivity finishes and
 * see the updated rows.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.AppRun;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.DrinkFragment;
import com.dev.team.util.DateUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.MyInfoData;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** The drink-kind list (WaterKindDrinkListActivity) and adding a kind (YourselfActivity). */
@RunWith(RobolectricTestRunner.class)
public class DrinkKindsTest {

	/**
	 * Set by openYourself or by the first test. kinds() and row() read the list from it, so one of
	 * those must run first.
	 */
	private ActivityController<WaterKindDrinkListActivity> list;

	@Before
	public void setUp() {
		// Each test starts on a fresh database with storage granted and App.initSettingDB's
		// default rows.
		AppRun.freshSettingDB();
	}

	@Test
	public void deletedKindLeavesTheListButStaysInPastHistory() throws Exception {
		// An info row with a 2000 ml daily goal, then one drink of the first stored kind at 06:00
		// today.
		MyInfoData info = new MyInfoData();
		info.setGoalDay(2000);
		db().iWaterInfoT("I", info);
		WaterKindData water = db().sALLWaterKindT().get(0);
		db().iWaterHistoryT("i", new WaterHistoryData(water.getDbid(), DateUtil.getDate() + "0600"));
		ActivityController<MainFragmentActivity> main = AppRun.openMain();

		page().findViewById(R.id.btn_drink).performClick();
		AppRun.idle();
		// The main activity is paused and stopped as it would be behind the list, so
		// restart().resume() below runs its path back to the foreground.
		main.pause().stop();
		// The list is built from the intent the drink button started.
		list = Robolectric.buildActivity(WaterKindDrinkListActivity.class, AppRun.started(WaterKindDrinkListActivity.class).get(0)).setup();
		assertEquals("Water", text(row(0), R.id.text_water_kind));
		row(0).findViewById(R.id.btn_delete).performClick();
		AppRun.idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this item?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// Nine default kinds minus the deleted one leaves eight, both in the list and in the
		// table.
		assertEquals(8, kinds().getAdapter().getCount());
		assertEquals(8, db().sALLWaterKindT().size());

		list.get().findViewById(R.id.btn_back).performClick();
		assertTrue(list.get().isFinishing());
		list.pause();
		main.restart().resume();
		AppRun.idle();
		// The earlier drink still counts as 180 ml today, so deleting a kind leaves its history in
		// place.
		assertEquals("180ml", text(page(), R.id.text_water_volume_percent));
		assertEquals("180ml", text(page(), R.id.unit_history_water));
	}

	@Test
	public void addsAPresetKindWithIconAndCaffeineFlag() throws Exception {
		YourselfActivity yourself = openYourself();
		// Kind chooser positions: 0 is typing a name, 3 is Tea and 4 is Coffee. Icon row 2 shows
		// as Coffee.
		pick(yourself, R.id.layout_kind, 3); // Tea
		assertEquals("Tea", text(yourself, R.id.text_water_kind));
		((EditText) yourself.findViewById(R.id.edit_water_volume)).setText("300");
		pick(yourself, R.id.layout_icon, 2);
		assertEquals("Coffee", text(yourself, R.id.text_value));
		// Tapping the check row sets the caffeine/sugar flag.
		yourself.findViewById(R.id.layout_check).performClick();
		save(yourself);

		assertTrue(yourself.isFinishing());
		// Saving sets no result; the list only shows the new kind after it resumes below.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(yourself).getResultCode());
		list.pause().resume();
		// Nine defaults plus the new kind, which is listed first and also stored first.
		assertEquals(10, kinds().getAdapter().getCount());
		assertEquals("Tea", text(row(0), R.id.text_water_kind));
		assertEquals("300ml", text(row(0), R.id.text_water_volume));
		assertEquals(View.VISIBLE, row(0).findViewById(R.id.text_water_caffeinesugar).getVisibility());
		WaterKindData saved = db().sALLWaterKindT().get(0);
		// A preset kind is stored by its code, T for Tea, not by its shown name.
		assertEquals("T", saved.getWaterKind());
		assertEquals("ICON_COFFEE", saved.getWaterIconCode());
		assertEquals(300.0, saved.getWaterVolume(), 0.0);
		assertTrue(saved.isCaffeineSugar());
	}

	@Test
	public void typedNameAndOuncesWithOneDecimalAreStoredInMl() throws Exception {
		// With the oz unit, the field's label reads oz and the typed volume is converted to ml on
		// save.
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WaterType", "oz");
		YourselfActivity yourself = openYourself();
		assertEquals("oz", text(yourself, R.id.unit_text));
		pick(yourself, R.id.layout_kind, 0); // type it yourself
		EditText name = yourself.findViewById(R.id.edit_water_kind);
		assertEquals(View.VISIBLE, name.getVisibility());
		name.setText("Barley tea");
		EditText volume = yourself.findViewById(R.id.edit_water_volume);
		volume.setText("8.45");
		// The field keeps one decimal and drops the second digit rather than rounding: 8.45
		// becomes 8.4.
		assertEquals("8.4", volume.getText().toString());
		save(yourself);

		WaterKindData saved = db().sALLWaterKindT().get(0);
		assertEquals("Barley tea", saved.getWaterKind());
		// 8.4 oz × 29.5735 ml per oz ≈ 248.42 ml.
		assertEquals(8.4 * 29.5735, saved.getWaterVolume(), 0.001);
		assertFalse(saved.isCaffeineSugar());
	}

	@Test
	public void presetChosenAfterTypingANameIsTheOneStored() throws Exception {
		YourselfActivity yourself = openYourself();
		pick(yourself, R.id.layout_kind, 0);
		((EditText) yourself.findViewById(R.id.edit_water_kind)).setText("Barley tea");
		pick(yourself, R.id.layout_kind, 4); // Coffee after all
		((EditText) yourself.findViewById(R.id.edit_water_volume)).setText("200");
		save(yourself);
		// A preset picked after a typed name wins: its code C is stored, not the typed text.
		assertEquals("C", db().sALLWaterKindT().get(0).getWaterKind());
	}

	@Test
	public void saveChecksNameThenVolumeAndAllowsAtMostTwentyKinds() throws Exception {
		YourselfActivity yourself = openYourself();
		pick(yourself, R.id.layout_kind, 0);
		((EditText) yourself.findViewById(R.id.edit_water_volume)).setText("100");
		save(yourself);
		// With position 0 and no name typed, save fails on the name first even though a volume is
		// given.
		assertDialog("Enter a drink name.");

		((EditText) yourself.findViewById(R.id.edit_water_kind)).setText("Juice");
		((EditText) yourself.findViewById(R.id.edit_water_volume)).setText("");
		save(yourself);
		assertDialog("Enter a volume.");

		// Fills the table with W kinds up to 20 rows, so the twenty-first is refused and the count
		// stays 20.
		for (int i = db().sWaterKindCount(); i < 20; i++) db().iWaterKindT("i", new WaterKindData("W", "ICON_WATER", 100, false));
		((EditText) yourself.findViewById(R.id.edit_water_volume)).setText("100");
		save(yourself);
		assertDialog("You can add up to 20 drinks.");
		// A refused save keeps the screen open.
		assertFalse(yourself.isFinishing());
		assertEquals(20, db().sWaterKindCount());
	}

	// --- helpers ---

	private AppDB db() {
		return AppDB.getInstance(RuntimeEnvironment.getApplication());
	}

	/** The kind list for today, then its "add" button. */
	private YourselfActivity openYourself() {
		list = Robolectric.buildActivity(WaterKindDrinkListActivity.class).setup();
		list.get().findViewById(R.id.btn_yourself).performClick();
		// The intent the add button started is taken and checked to target YourselfActivity.
		Intent intent = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(YourselfActivity.class.getName(), intent.getComponent().getClassName());
		// The list is paused and stopped as it would be under YourselfActivity, so a later resume
		// brings it back.
		list.pause().stop();
		return Robolectric.buildActivity(YourselfActivity.class, intent).setup().get();
	}

	/** Opens the kind or icon chooser and taps the row at that position. */
	private static void pick(YourselfActivity yourself, int button, int position) {
		yourself.findViewById(button).performClick();
		AppRun.idle();
		Dialog chooser = ShadowDialog.getLatestDialog();
		ListView rows = chooser.findViewById(R.id.listview);
		// populateItems lays out the adapter's rows so that getChildAt returns a view for the
		// position.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(position), position, position);
		AppRun.idle();
		// A pick must close the chooser.
		assertFalse(chooser.isShowing());
	}

	private static void save(YourselfActivity yourself) {
		yourself.findViewById(R.id.btn_save).performClick();
		AppRun.idle();
	}

	private static void assertDialog(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		// Pressing OK closes the alert before the test goes on.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	private ListView kinds() {
		ListView kinds = list.get().findViewById(R.id.listview);
		shadowOf(kinds).populateItems();
		return kinds;
	}

	private View row(int position) {
		return kinds().getChildAt(position);
	}

	/**
	 * The page shown is the ViewPager child whose left edge equals the pager's scroll offset; the
	 * other pages lie beside it off screen.
	 */
	private static View page() {
		ViewPager pager = DrinkFragment.instance.getView().findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
