/*
 * Drives the home tab of MainFragmentActivity: recording drinks through
 * WaterKindDrinkListActivity, the goal and success popup, moving between days in the ViewPager,
 * the history dialog, and the typed day weight. Helpers seed the goal and drinks straight into
 * AppDB, open the main screen and find the pager page on screen, since the pager also keeps the
 * neighbouring days. Robolectric launches no second activity, so drink() plays the list screen's
 * lifecycle by hand. Each test begins with AppRun.freshSettingDB.
 */
package com.dev.team.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dev.team.AppRun;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.activity.WaterKindDrinkListActivity;
import com.dev.team.db.AppDB;
import com.dev.team.ui.DialogSuccess;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The home tab: recording drinks, the goal popup, browsing days, history and the day weight. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class DrinkTabTest {

	private ActivityController<MainFragmentActivity> main;

	@Before
	public void setUp() {
		// Each test starts from the seeded settings database, with the default kinds in place.
		AppRun.freshSettingDB();
	}

	@Test
	public void recordsADrinkAndShowsTheDay() throws Exception {
		setGoal(2000);
		// The coffee kind is inserted last, so it is the newest kind and row 0 of the drink list.
		db().iWaterKindT("i", new WaterKindData("C", "ICON_COFFEE", 250, true));
		open();

		Intent listIntent = drink(0);
		// The list screen receives today's date as yyyyMMdd, which is the day the drink is
		// recorded on.
		assertEquals(DateUtil.getDate(), listIntent.getStringExtra("INTENT_DATE_YYYYMMDD"));

		View page = page();
		assertEquals("250ml", text(page, R.id.text_water_volume_percent));
		ProgressBar bar = page.findViewById(R.id.progressbar);
		assertEquals(2000, bar.getMax());
		// Goal 2000 is the bar's maximum, and the single 250 ml coffee is its progress.
		assertEquals(250, bar.getProgress());
		// The coffee carries the caffeine/sugar flag, so it counts in both rows, each at 100% of
		// the day's 250 ml.
		assertEquals(List.of("Caffeine/sugar (100%)", "Coffee (100%)"), drinkRows(page));
		String at = db().sDayWaterHistoryT(DateUtil.getDate()).get(0).getHistoryDate();
		// The stored time is yyyyMMddHHmm, so characters 8–10 are the hour and 10 onward the
		// minute.
		assertEquals(at.substring(8, 10) + ":" + at.substring(10) + " , ", text(page, R.id.text_history_time));
		assertEquals("250ml", text(page, R.id.unit_history_water));
		// the cup: one segment per drink and the wave of the last kind on top
		frame();
		ViewGroup cup = page.findViewById(R.id.layout_cup);
		assertEquals(2, cup.getChildCount());
		assertTrue(cup.getMeasuredHeight() > 60);
		assertEquals(R.drawable.cup_wave_coffee, shadowOf(cup.getChildAt(0).getBackground()).getCreatedFromResId());
		// The segment height is the drink's share of the goal, applied to the cup height minus 60.
		// For example, a 460 px cup gives round(250 × 400 / 2000) = 50.
		assertEquals((int) Math.round(250 * (cup.getMeasuredHeight() - 60) / 2000.0), cup.getChildAt(1).getLayoutParams().height);
	}

	@Test
	public void withoutGoalTheDrinkButtonSendsToMyInfo() throws Exception {
		open();
		// With no goal set, the drink button asks first and does not open the kind list.
		assertEquals("Set your daily goal", text(page(), R.id.text_goal_msg01));
		page().findViewById(R.id.btn_drink).performClick();
		AppRun.idle();
		assertTrue(AppRun.started(WaterKindDrinkListActivity.class).isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No daily goal is set yet. Set one in My info?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// The positive answer switches to tab_1.
		assertEquals("tab_1", ((FragmentTabHost) main.get().findViewById(android.R.id.tabhost)).getCurrentTabTag());
	}

	@Test
	public void theDrinkThatReachesTheGoalShowsSuccessOnce() throws Exception {
		setGoal(360);
		open();
		drink(0); // water 180
		assertEquals(0, successDialogs().size());
		// Two water drinks of 180 ml reach the 360 ml goal exactly, and only this drink shows the
		// success dialog.
		drink(0); // 360: the goal is reached
		assertEquals(1, successDialogs().size());
		assertTrue(successDialogs().get(0).isShowing());
		successDialogs().get(0).findViewById(R.id.btn_close).performClick();
		assertFalse(successDialogs().get(0).isShowing());
		drink(0); // 540: already reached before this drink
		// Passing the goal again at 540 ml shows no new success dialog.
		assertEquals(1, successDialogs().size());
	}

	@Test
	public void browsesDaysBySwipeArrowsAndDatePicker() throws Exception {
		setGoal(2000);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -1);
		addDrink(day, 700);
		// Calendar months start at 0, so month 1 is February, and the 29th exists in 2024.
		addDrink(new Calendar.Builder().setDate(2024, 1, 29).build(), 350);
		open();
		assertEquals(dateText(Calendar.getInstance()), text(page(), R.id.text_yyyyMMdd));
		assertEquals("0ml", text(page(), R.id.text_water_volume_percent));

		page().findViewById(R.id.img_left).performClick();
		AppRun.idle();
		assertEquals(dateText(day), text(page(), R.id.text_yyyyMMdd));
		assertEquals("700ml", text(page(), R.id.text_water_volume_percent));

		page().findViewById(R.id.img_right).performClick();
		AppRun.idle();
		swipeToNextDay();
		// The right arrow returns from yesterday to today, and the swipe goes one more day, so
		// yesterday + 2 is tomorrow.
		day.add(Calendar.DATE, 2);
		assertEquals(dateText(day), text(page(), R.id.text_yyyyMMdd));

		page().findViewById(R.id.text_yyyyMMdd).performClick();
		AppRun.idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Picking the leap day shows its 350 ml, and the left arrow then steps to Feb. 28.
		picker.updateDate(2024, 1, 29);
		picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals("Feb.29.2024", text(page(), R.id.text_yyyyMMdd));
		assertEquals("350ml", text(page(), R.id.text_water_volume_percent));
		page().findViewById(R.id.img_left).performClick();
		AppRun.idle();
		assertEquals("Feb.28.2024", text(page(), R.id.text_yyyyMMdd));
	}

	@Test
	public void theFirstDayOfThePagerShowsADrinkRecordedThere() throws Exception {
		setGoal(2000);
		open();
		ViewPager pager = DrinkFragment.instance.getView().findViewById(R.id.viewpager);
		// Steps left until the pager's first page, so a drink recorded there must show on that
		// edge page too.
		while (pager.getCurrentItem() > 0) {
			page().findViewById(R.id.img_left).performClick();
			AppRun.idle();
		}
		drink(0); // water 180
		assertEquals("180ml", text(page(), R.id.text_water_volume_percent));
	}

	@Test
	public void historyListsTheDayAndDeletesOneOrAll() throws Exception {
		setGoal(2000);
		Calendar today = Calendar.getInstance();
		addDrink(today, 180);
		addDrink(today, 200);
		addDrink(today, 250);
		open();
		assertEquals("630ml", text(page(), R.id.text_water_volume_percent));

		page().findViewById(R.id.layout_history).performClick();
		AppRun.idle();
		Dialog history = ShadowDialog.getLatestDialog();
		ListView rows = history.findViewById(R.id.listview);
		// ListView creates no rows until laid out, and populateItems builds them so getChildAt
		// works.
		shadowOf(rows).populateItems();
		assertEquals(3, rows.getChildCount());
		assertEquals("180ml", text(rows.getChildAt(0), R.id.text_water_volume));
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		confirm("Delete this item?");
		assertEquals(2, rows.getAdapter().getCount());
		// Deleting the 180 ml row leaves 200 + 250 = 450 ml.
		assertEquals("450ml", text(page(), R.id.text_water_volume_percent));

		// the "delete all" button under the list
		ViewGroup box = (ViewGroup) rows.getParent();
		// The delete-all button is the last child of the list's parent.
		box.getChildAt(box.getChildCount() - 1).performClick();
		confirm(RuntimeEnvironment.getApplication().getString(R.string.common_all_delete_msg));
		assertEquals(0, rows.getAdapter().getCount());
		assertEquals("0ml", text(page(), R.id.text_water_volume_percent));
		assertTrue(db().sDayWaterHistoryT(DateUtil.getDate()).isEmpty());

		history.findViewById(R.id.btn_close).performClick();
		page().findViewById(R.id.layout_history).performClick();
		AppRun.idle();
		// An empty day shows a toast instead of the history dialog.
		assertEquals("No drinks recorded yet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void historyDeleteOnUnreadableStorageShowsTheStorageMessage() throws Exception {
		setGoal(2000);
		addDrink(Calendar.getInstance(), 180);
		open();
		page().findViewById(R.id.layout_history).performClick();
		AppRun.idle();
		ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		shadowOf(rows).populateItems();
		rows.getChildAt(0).findViewById(R.id.btn_delete).performClick();
		// The database is broken after the row's delete is requested, so only the confirmed delete
		// fails.
		AppRun.breakDatabase();
		try {
			confirm("Delete this item?");
			assertEquals(main.get().getString(R.string.message_app_not_externalstoragestate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			// The failed delete leaves the row in the list.
			assertEquals(1, rows.getAdapter().getCount());
		} finally {
			// Closing the singleton lets the next test open a working database.
			db().close();
		}
	}

	@Test
	public void typedDayWeightIsStoredForThatDay() throws Exception {
		open();
		typeWeight("72.46");
		// "72.46" is stored as 72.5, rounded to one decimal.
		assertEquals(72.5f, db().sDayWeightHistoryT(DateUtil.getDate()), 0.001f);
		assertEquals("72.5 kg", text(page(), R.id.unit_edit_weight));
		// Pausing and resuming re-reads the stored weight into the field.
		main.pause().resume();
		AppRun.idle();
		assertEquals("72.5kg", text(page(), R.id.unit_edit_weight).replace(" ", ""));
	}

	@Test
	public void dayWeightInPoundsIsStoredInKgAndDigitsAreCappedAtThree() throws Exception {
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WeightType", "lb");
		open();
		// Only three digits are kept, so "1601" becomes 160 lb. That is stored as 160 / 2.20462 ≈
		// 72.57 kg.
		typeWeight("1601");
		assertEquals(160 / 2.20462f, db().sDayWeightHistoryT(DateUtil.getDate()), 0.001f);
		main.pause().resume();
		AppRun.idle();
		assertEquals("160.0lb", text(page(), R.id.unit_edit_weight).replace(" ", ""));
	}

	@Test
	public void kindListMergesOneKindAndSumsCaffeineSugarFirst() throws Exception {
		setGoal(2000);
		db().iWaterKindT("i", new WaterKindData("C", "ICON_COFFEE", 250, true));
		Calendar today = Calendar.getInstance();
		// This picks the seeded coffee of 250 ml without the flag, not the flagged one inserted
		// above.
		addDrink(today, 250); // coffee, no caffeine/sugar flag
		addDrink(today, 700); // water
		// The flagged coffee is the newest kind, so it is first in the kind list.
		int caffeine = db().sALLWaterKindT().get(0).getDbid();
		db().iWaterHistoryT("i", new WaterHistoryData(caffeine, DateUtil.getDate() + "0700"));
		open();
		// The day totals 250 + 700 + 250 = 1200 ml. Both coffees merge into 500 ml (42%), water is
		// 700 ml (58%), and the flagged coffee alone is 250 ml (21%). Caffeine/sugar is listed
		// first, and its share overlaps the coffee row.
		assertEquals(List.of("Caffeine/sugar (21%)", "Water (58%)", "Coffee (42%)"), drinkRows(page()));
		AppRun.idle();
	}

	// --- helpers ---

	private AppDB db() {
		return AppDB.getInstance(RuntimeEnvironment.getApplication());
	}

	private void setGoal(double ml) {
		MyInfoData info = new MyInfoData();
		info.setGoalDay(ml);
		// Saving the profile with only a goal is enough for the home tab's goal checks.
		db().iWaterInfoT("I", info);
	}

	/** A drink of the newest live kind of that volume without the caffeine/sugar flag, at 06:00 of the day. */
	private void addDrink(Calendar day, double ml) {
		// Kinds come newest first, so the first match is the newest live kind of that volume.
		for (WaterKindData kind : db().sALLWaterKindT()) {
			if (kind.getWaterVolume() == ml && !kind.isCaffeineSugar()) {
				db().iWaterHistoryT("i", new WaterHistoryData(kind.getDbid(), new SimpleDateFormat("yyyyMMdd").format(day.getTime()) + "0600"));
				return;
			}
		}
		throw new AssertionError("no kind of " + ml);
	}

	private void open() {
		main = AppRun.openMain();
	}

	/** Drink button, tap the kind row in the list that opens, and back on the home tab. */
	private Intent drink(int row) {
		page().findViewById(R.id.btn_drink).performClick();
		AppRun.idle();
		Intent intent = AppRun.started(WaterKindDrinkListActivity.class).get(0);
		// The main screen is paused and stopped by hand, as it would be when the list screen
		// covers it.
		main.pause().stop();
		ActivityController<WaterKindDrinkListActivity> list = Robolectric.buildActivity(WaterKindDrinkListActivity.class, intent).setup();
		ListView kinds = list.get().findViewById(R.id.listview);
		shadowOf(kinds).populateItems();
		kinds.getChildAt(row).findViewById(R.id.layout_click).performClick();
		AppRun.idle();
		// Tapping a kind must finish the list screen.
		assertTrue(list.get().isFinishing());
		// The order follows Android's return path: the list pauses, the main screen restarts and
		// resumes, then the list stops and is destroyed.
		list.pause();
		main.restart().resume();
		list.stop().destroy();
		AppRun.idle();
		return intent;
	}

	/** The day page the pager shows, once its scroll has settled. */
	private View page() {
		ViewPager pager = DrinkFragment.instance.getView().findViewById(R.id.viewpager);
		// computeScroll advances any pending scroll, and the page whose left edge equals the
		// pager's scrollX is the one on screen.
		pager.computeScroll();
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page shown");
	}

	private void swipeToNextDay() {
		ViewPager pager = DrinkFragment.instance.getView().findViewById(R.id.viewpager);
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 200, 0));
		// The drag runs from near the right edge to the left in 20 px steps. Event times grow with
		// the distance, so the pager sees a fling to the next page.
		for (int x = w - 30; x > 10; x -= 20) pager.dispatchTouchEvent(MotionEvent.obtain(t, t + w - x, MotionEvent.ACTION_MOVE, x, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + w, MotionEvent.ACTION_UP, 10, 200, 0));
		// One second of idle lets the page settle before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Draws the screen once, as a frame on the device would. */
	private void frame() {
		View decor = main.get().getWindow().getDecorView();
		// The bitmap matches the decor size, so the whole screen is drawn.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	private void typeWeight(String text) {
		AppRun.typeWeight(page().findViewById(R.id.unit_edit_weight), text);
	}

	private void confirm(String message) {
		// Idling first lets the confirm dialog appear before it is read and its positive button is
		// pressed.
		AppRun.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	private static List<String> drinkRows(View page) {
		ListView list = page.findViewById(R.id.listview);
		// The kind list must be visible, and its rows are built before being read as "kind
		// percent" strings.
		assertEquals(View.VISIBLE, list.getVisibility());
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(text(list.getChildAt(i), R.id.text_water_kind) + " " + text(list.getChildAt(i), R.id.text_water_percent));
		}
		return rows;
	}

	private static List<Dialog> successDialogs() {
		List<Dialog> found = new ArrayList<Dialog>();
		// Only dialogs of type DialogSuccess count, so other popups shown during a test do not
		// change the count.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof DialogSuccess) found.add(dialog);
		}
		return found;
	}

	private static String dateText(Calendar day) {
		// The home tab shows days in the form "Feb.29.2024".
		return new SimpleDateFormat("MMM.dd.yyyy").format(day.getTime());
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
