/*
 * Robolectric tests for the first tab's body-measure form. Each test opens the main activity on a
 * fresh database, fills in age, height, weight and goal weight, and presses measure. It then
 * checks the result view, the MyInfoData row saved in AppDB, and the day goal as AppDB and the
 * drink tab read it back. Helpers drive the views the way a user would, and AppRun.idle() runs
 * after each action so posted work finishes before any assertion. The activity field must be set
 * before showTab or any AppDB lookup is used.
 */
package com.dev.team.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dev.team.AppRun;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.ui.DrinkDayView;
import com.dev.team.util.DateUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.MyInfoData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

	/**
	 * Set by openInfoTab, or by a test that opens the activity itself. showTab and the AppDB
	 * lookups read it, so calling them first fails with a NullPointerException.
	 */
	private MainFragmentActivity activity;

	/**
	 * Runs before each test. Assertions such as "dbid 0 means nothing saved" rely on this starting
	 * state.
	 */
	@Before
	public void freshDatabase() {
		AppRun.freshDatabase();
	}

	/**
	 * Tab fragments are tagged from 1, so index 0 finds "tab_1". The idle lets the tab switch
	 * attach the fragment before getView() is read.
	 */
	private View showTab(int index) {
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(index);
		AppRun.idle();
		return activity.getSupportFragmentManager().findFragmentByTag("tab_" + (index + 1)).getView();
	}

	private View openInfoTab() {
		// Opened with AppRun's default setup, unlike the unit-refresh test, which passes its own
		// Intent.
		activity = AppRun.openMain().get();
		return showTab(0);
	}

	/**
	 * Appends rather than replaces text.
	 */
	private static void type(View root, int id, String text) {
		View field = root.findViewById(id);
		// A down/up tap comes before the append, as a user's tap would. The band-edge and
		// empty-goal tests retype fields that already hold a value and expect only the new value
		// to count, so they depend on what this tap does to the field.
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((EditText) field).append(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(View root, int id) {
		root.findViewById(id).performClick();
		AppRun.idle();
	}

	/**
	 * Fills the four fields in the same order the form checks them, then presses measure. The sex
	 * radio is left at its default, which the first test shows is saved as "F".
	 */
	private static void measure(View tab, String age, String height, String weight, String goalWeight) {
		type(tab, R.id.edit_birthday, age);
		type(tab, R.id.edit_height, height);
		type(tab, R.id.edit_weight, weight);
		type(tab, R.id.edit_goal_height, goalWeight);
		click(tab, R.id.measure_button);
	}

	/** Types a new daily goal into the result view's goal field and presses Done. */
	private static void enterGoal(View tab, String goal) {
		// The Done editor action, not a button, is what submits the goal, so onEditorAction is
		// called directly on the field.
		type(tab, R.id.day_goal_water, goal);
		((EditText) tab.findViewById(R.id.day_goal_water)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		AppRun.idle();
	}

	/** The goal the drink tab shows on today's page. */
	private String drinkTabGoalToday() {
		ViewPager pager = showTab(1).findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			DrinkDayView page = (DrinkDayView) pager.getChildAt(i);
			// The page calendar is formatted as four-digit year, two-digit month and two-digit
			// day, and must equal DateUtil.getDate() exactly to count as today's page.
			if (DateUtil.getDate().equals(String.format("%1$tY%1$tm%1$td", page.getCalendar()))) return text(page, R.id.unit_goal_volume);
		}
		throw new AssertionError("no page for today");
	}

	/**
	 * Returns -1 when the marker icon is hidden. Otherwise it returns the first of left, centre or
	 * right alignment set on its RelativeLayout params, or 0 when none is set. This keeps "hidden"
	 * distinct from "unaligned".
	 */
	private static int markerRule(View tab, int iconId) {
		View icon = tab.findViewById(iconId);
		if (icon.getVisibility() != View.VISIBLE) return -1;
		int[] rules = ((RelativeLayout.LayoutParams) icon.getLayoutParams()).getRules();
		for (int verb : new int[] { RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_IN_PARENT, RelativeLayout.ALIGN_PARENT_RIGHT }) {
			// getRules() is indexed by the verb constant, and a non-zero entry means the rule is
			// set.
			if (rules[verb] != 0) return verb;
		}
		return 0;
	}

	@Test
	public void measureSavesProfileAndShowsResult() {
		View tab = openInfoTab();
		measure(tab, "30", "160", "55", "50");

		assertEquals(View.VISIBLE, tab.findViewById(R.id.result_view).getVisibility());
		// 55 kg over 1.6 m squared is about 21.48, asserted as one decimal.
		assertEquals("21.5", text(tab, R.id.bmi_value));
		assertEquals("'Normal'", text(tab, R.id.bmi_grade));
		assertEquals(RelativeLayout.CENTER_IN_PARENT, markerRule(tab, R.id.fragment_bmi_graph_icon2));
		assertEquals("54.0", text(tab, R.id.text_basic_weight));
		assertEquals("48.0", text(tab, R.id.text_beauty_weight));
		assertEquals("-1.0", text(tab, R.id.text_control_weight));
		assertEquals("1,282", text(tab, R.id.text_basic_metabolism_weight));
		assertEquals("1,815ml", text(tab, R.id.text_day_avg_water));
		assertEquals("1,815", text(tab, R.id.day_goal_water));

		// The profile is read straight from the database, so this checks what was stored, not just
		// what the view shows.
		MyInfoData saved = AppDB.getInstance(activity).sMyInfoT();
		// No sex was chosen, so this asserts that the form's default is stored as "F".
		assertEquals("F", saved.getSex());
		assertEquals(30, saved.getAge());
		assertEquals(160, saved.getHeight());
		assertEquals(55f, saved.getNowWeight(), 0.001);
		assertEquals(50f, saved.getGoalWeight(), 0.001);
	}

	@Test
	public void refusesEachEmptyFieldInOrder() {
		View tab = openInfoTab();
		click(tab, R.id.measure_button);
		assertEquals("Enter your age.", ShadowToast.getTextOfLatestToast());
		type(tab, R.id.edit_birthday, "30");
		click(tab, R.id.measure_button);
		assertEquals("Enter your height.", ShadowToast.getTextOfLatestToast());
		type(tab, R.id.edit_height, "160");
		click(tab, R.id.measure_button);
		assertEquals("Enter your weight.", ShadowToast.getTextOfLatestToast());
		type(tab, R.id.edit_weight, "55");
		click(tab, R.id.measure_button);
		assertEquals("Enter your goal weight.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.input_view).getVisibility());
		// Four refused presses must leave no profile row; a dbid of 0 is taken as "none saved".
		assertEquals(0, AppDB.getInstance(activity).sMyInfoT().getDbid());
	}

	@Test
	public void dailyGoalIsStoredForTodayAndUsedByDrinkTab() {
		View tab = openInfoTab();
		measure(tab, "30", "160", "55", "50");
		enterGoal(tab, "2000");

		// The goal is stored per day, keyed by DateUtil.getDate().
		assertEquals(2000.0, AppDB.getInstance(activity).sWaterHistoryGoalDayT(DateUtil.getDate()), 0.001);
		assertEquals("2,000ml", drinkTabGoalToday());
		// Showing tab 0 again after visiting tab 1 checks that the goal field keeps the entered
		// value.
		assertEquals("2,000", text(showTab(0), R.id.day_goal_water));
	}

	@Test
	public void redoRefillsFormAndReopenedTabShowsSavedResult() {
		View tab = openInfoTab();
		// Choosing male here is why the reopened result shows a basal metabolism of 1,466 instead
		// of the 1,282 that the female default gives in the first test.
		click(tab, R.id.radio_man);
		measure(tab, "30", "160", "55", "50");
		click(tab, R.id.measure_redo_button);

		assertEquals(View.VISIBLE, tab.findViewById(R.id.input_view).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.result_view).getVisibility());
		assertTrue(((RadioButton) tab.findViewById(R.id.radio_man)).isChecked());
		assertEquals("30", text(tab, R.id.edit_birthday));
		assertEquals("160", text(tab, R.id.edit_height));
		// Weights come back with one decimal ("55.0") while age and height come back as integers,
		// so the refilled text is not what was typed.
		assertEquals("55.0", text(tab, R.id.edit_weight));
		assertEquals("50.0", text(tab, R.id.edit_goal_height));

		// Leaving and returning rebuilds the tab from the saved profile, not from the form state.
		showTab(1);
		tab = showTab(0);
		assertEquals(View.VISIBLE, tab.findViewById(R.id.result_view).getVisibility());
		assertEquals("21.5", text(tab, R.id.bmi_value));
		assertEquals("1,466", text(tab, R.id.text_basic_metabolism_weight));
	}

	@Test
	public void unitRefreshBeforeAnyProfileIsLoadedRelabelsTheForm() {
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WeightType", "lb");
		// storage not granted: the tab reads no profile
		activity = AppRun.openMain(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).get();
		View tab = showTab(0);
		// Called directly on the static InfoFragment.instance to reach the unit relabel path while
		// no profile has been read.
		InfoFragment.instance.currentChildViewReflresh(false);
		assertEquals("lb", text(tab, R.id.text_height_kg));
	}

	@Test
	public void commaDecimalLocaleGradesTheBmiAndKeepsTheGoal() {
		Locale saved = Locale.getDefault();
		// Germany's locale uses a comma as the decimal separator. The asserts check that the BMI
		// still prints and grades with a dot.
		Locale.setDefault(Locale.GERMANY);
		try {
			View tab = openInfoTab();
			measure(tab, "30", "160", "55", "50");
			assertEquals("21.5", text(tab, R.id.bmi_value));
			assertEquals("'Normal'", text(tab, R.id.bmi_grade));
			// Redo refills the fields with values such as "55.0", and measuring again must parse
			// them under this locale and keep the goal at 1,815.
			click(tab, R.id.measure_redo_button);
			click(tab, R.id.measure_button);
			assertEquals("1,815", text(tab, R.id.day_goal_water));
		} finally {
			// Restored in finally so a failed assert cannot leave the German locale on for later
			// tests.
			Locale.setDefault(saved);
		}
	}

	@Test
	public void poundsAndOuncesAreConvertedBothWays() {
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WeightType", "lb");
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WaterType", "oz");
		View tab = openInfoTab();
		assertEquals("lb", text(tab, R.id.text_height_kg));
		// 176.4 lb times 0.4536 is about 80.01 kg and 165.3 lb is about 74.98 kg, which is what
		// the saved row must hold.
		measure(tab, "40", "180", "176.4", "165.3");

		MyInfoData saved = AppDB.getInstance(activity).sMyInfoT();
		assertEquals(80.01f, saved.getNowWeight(), 0.01);
		assertEquals(74.98f, saved.getGoalWeight(), 0.01);
		assertEquals("24.7", text(tab, R.id.bmi_value));
		assertEquals("lb", text(tab, R.id.text_basic_weight_kg));
		assertEquals("158.7", text(tab, R.id.text_basic_weight));
		assertEquals("-17.7", text(tab, R.id.text_control_weight));
		assertEquals("oz", text(tab, R.id.water_measure));
		assertEquals("89oz", text(tab, R.id.text_day_avg_water));

		enterGoal(tab, "100");
		// 100 oz times about 29.5735 ml gives about 2957.35 ml: the goal is stored in millilitres
		// whatever the display unit.
		assertEquals(2957.35, AppDB.getInstance(activity).sWaterHistoryGoalDayT(DateUtil.getDate()), 0.01);
		assertEquals("100oz", drinkTabGoalToday());
	}

	@Test
	public void emptyGoalEntryKeepsTheStoredGoal() {
		View tab = openInfoTab();
		measure(tab, "30", "160", "55", "50");
		enterGoal(tab, "2000");
		// After this empty entry the stored goal must still be 2000.
		enterGoal(tab, "");

		assertEquals(2000.0, AppDB.getInstance(activity).sWaterHistoryGoalDayT(DateUtil.getDate()), 0.001);
	}

	@Test
	public void markerSitsInTheGradesBandAtBandEdges() {
		View tab = openInfoTab();
		// 23 kg at 100 cm gives a BMI of exactly 23.0, and later 25 and 30 give 25.0 and 30.0. At
		// each edge the test expects the higher grade, with the marker at the left end of that
		// grade's band.
		measure(tab, "30", "100", "23", "20");
		assertEquals("'Overweight'", text(tab, R.id.bmi_grade));
		assertEquals(RelativeLayout.ALIGN_PARENT_LEFT, markerRule(tab, R.id.fragment_bmi_graph_icon3));

		click(tab, R.id.measure_redo_button);
		type(tab, R.id.edit_weight, "25");
		click(tab, R.id.measure_button);
		assertEquals("'Obese'", text(tab, R.id.bmi_grade));
		assertEquals(RelativeLayout.ALIGN_PARENT_LEFT, markerRule(tab, R.id.fragment_bmi_graph_icon4));

		click(tab, R.id.measure_redo_button);
		type(tab, R.id.edit_weight, "30");
		click(tab, R.id.measure_button);
		assertEquals("'Severely obese'", text(tab, R.id.bmi_grade));
		assertEquals(RelativeLayout.ALIGN_PARENT_LEFT, markerRule(tab, R.id.fragment_bmi_graph_icon5));
	}
}
