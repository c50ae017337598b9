/*
 * Robolectric tests for the statistics tab's three views: month calendar, drinks by kind, and
 * weight chart. Each test seeds AppDB through db(), which grants storage and reopens the shared
 * database, then opens the main activity on the tab at index 2 and reads the page a ViewPager has
 * scrolled into view. Native graphics mode and a fixed 360x640dp screen make drawn pixels
 * repeatable, so the pie and weight chart are checked by sampling bitmap pixels. Two tests cover
 * the storage failures: a denied permission sends the user to tab "tab_2", and a broken database
 * shows the storage message.
 */
package com.dev.team.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dev.team.AppRun;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.adapter.CalendarGridAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.TedPermissionActivity;
import com.dev.team.ui.ChartPolygonalLineViewOld;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.DayInfo;
import com.dev.team.vo.MyInfoData;
import com.dev.team.vo.WaterHistoryData;
import com.dev.team.vo.WaterKindData;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/** The statistics tab (tab 3): month calendar, drinks by kind, weight chart and their navigation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StatisticTabTest {

	/**
	 * Each test gets a new instance, so this is the test's own "now". Seeded days and expected
	 * month titles all derive from it.
	 */
	private final Calendar now = Calendar.getInstance();

	@Test
	public void monthCalendarShowsDayTotalsAgainstTheGoal() {
		AppDB db = db();
		db.iWaterInfoT("I", profile(0f, 1000));
		int today = now.get(Calendar.DATE);
		// Picks a second day in the same month that is never today: day 2 when today is the 1st,
		// otherwise day 1.
		int other = today == 1 ? 2 : 1;
		drink(db, "W", 700, today);
		drink(db, "W", 350, today);
		drink(db, "W", 180, other);

		// Today totals 700 + 350 = 1,050 ml against a day goal of 1000, so it shows the success
		// icon. The other day's 180 ml shows the fail icon.
		View page = shown(openStatistics().findViewById(R.id.viewpager_drink));
		assertEquals(month(now), text(page, R.id.text_year_month));

		ViewGroup grid = page.findViewById(R.id.gridview);
		Calendar first = (Calendar) now.clone();
		first.set(Calendar.DATE, 1);
		// Counts the cells before the 1st, since the grid starts on Sunday. A month whose 1st
		// falls on Wednesday (DAY_OF_WEEK 4) has 3 leading cells.
		int lead = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		assertEquals("01", text(grid.getChildAt(lead), R.id.text_day));
		View todayCell = grid.getChildAt(lead + today - 1);
		assertEquals("1,050ml", text(todayCell, R.id.text_totla_water_volume));
		assertEquals(R.drawable.calendar_succes_ico, icon(todayCell));
		assertEquals(0xffbad5e3, ((ColorDrawable) todayCell.findViewById(R.id.layout_body).getBackground()).getColor());
		View otherCell = grid.getChildAt(lead + other - 1);
		assertEquals("180ml", text(otherCell, R.id.text_totla_water_volume));
		assertEquals(R.drawable.calendar_fail_ico, icon(otherCell));

		// a shorter list of cells given to the grid is the list it shows
		CalendarGridAdapter cells = (CalendarGridAdapter) ((GridView) grid).getAdapter();
		// Keeps the seven cells starting at the 1st, to show that the adapter renders whatever
		// list it is handed.
		cells.setGridLists(new ArrayList<DayInfo>(cells.getGridLists().subList(lead, lead + 7)));
		cells.notifyDataSetChanged();
		AppRun.idle();
		assertEquals(7, grid.getChildCount());
		assertEquals("01", text(grid.getChildAt(0), R.id.text_day));
	}

	@Test
	public void kindsShowThePieAndSharesWithTheCaffeineRow() {
		AppDB db = db();
		db.iWaterKindT("i", new WaterKindData("C", "ICON_COFFEE", 300.0, true));
		// Same day, 700 ml water and 300 ml coffee out of 1,000 ml total gives 70% and 30%. The
		// coffee also appears as a 30% caffeine/sugar row listed first.
		drink(db, "W", 700, 1);
		drink(db, "C", 300, 1);

		View root = openStatistics();
		root.findViewById(R.id.tbtn_statistic_02).performClick();
		AppRun.idle();
		assertEquals(View.GONE, root.findViewById(R.id.viewpager_drink).getVisibility());
		View page = shown(root.findViewById(R.id.viewpager_kind));

		ListView list = page.findViewById(R.id.listview);
		assertEquals(3, list.getChildCount());
		assertEquals("Caffeine/sugar (30%)", row(list, 0));
		assertEquals("Water (70%)", row(list, 1));
		assertEquals("Coffee (30%)", row(list, 2));

		// the pie starts at 3 o'clock and runs clockwise: water 70%, then coffee
		Bitmap pie = draw(page.findViewById(R.id.view_chart_circle));
		// Samples at half the pie's radius, and uses c for both x and y, which assumes a square
		// view.
		int r = pie.getWidth() / 4, c = pie.getWidth() / 2;
		// With screen y pointing down, 60 degrees lies clockwise from 3 o'clock, inside water's
		// span of 0 to 252 degrees (70% of 360). The 300 degrees below lies in coffee's span of
		// 252 to 360 degrees.
		assertEquals(0xff6bbcdd, pie.getPixel(c + (int) (r * Math.cos(Math.toRadians(60))), c + (int) (r * Math.sin(Math.toRadians(60)))));
		assertEquals(0xffa0714e, pie.getPixel(c + (int) (r * Math.cos(Math.toRadians(300))), c + (int) (r * Math.sin(Math.toRadians(300)))));
	}

	@Test
	public void weightShowsTheChartWithGoalBandInPounds() {
		StringUtil.setAppPreferences(RuntimeEnvironment.getApplication(), "WeightType", "lb");
		AppDB db = db();
		db.iWaterInfoT("I", profile(65f, 2000));
		// The current weight is 68.5 kg: 68.5 kg is about 151.0 lb, and the 1.5 kg loss from the
		// profile's 70 kg is about 3.3 lb, shown as -3.3.
		db.uDayWeightWaterHistoryT(70f, day(now, 2));
		db.uDayWeightWaterHistoryT(68.5f, day(now, 20));

		View root = openStatistics();
		root.findViewById(R.id.tbtn_statistic_03).performClick();
		AppRun.idle();
		View page = shown(root.findViewById(R.id.viewpager_weight));
		assertEquals("151.0", text(page, R.id.text_now_weight));
		assertEquals("-3.3", text(page, R.id.text_loss_weight));
		assertEquals("lb", text(page, R.id.unit_weight01));
		assertEquals("lb", text(page, R.id.unit_weight02));

		Bitmap chart = draw(page.findViewById(R.id.view_chart));
		int h = chart.getHeight();
		assertEquals(0xffeaf5fb, chart.getPixel(2, 5));				// above the goal
		assertEquals(0xfffdedef, chart.getPixel(2, (int) (h * 0.85)));	// below the goal
		boolean line = false;
		// Scans one full column at 11/32 of the width for the line's colour, so the check does not
		// depend on the exact height of the line there.
		for (int y = 0; y < h; y++) line |= chart.getPixel(11 * chart.getWidth() / 32, y) == 0xfffd7882;
		assertTrue("the line between day 2 and day 20", line);
	}

	@Test
	public void oldWeightChartWithWrapContentHeightTakesItsBound() {
		View chart = new ChartPolygonalLineViewOld(RuntimeEnvironment.getApplication());
		// Under an AT_MOST bound of 500, wrap-content height must resolve to the whole 500.
		chart.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.AT_MOST));
		assertEquals(500, chart.getMeasuredHeight());
	}

	@Test
	public void togglesArrowsSwipeAndMonthPickerChangeTheVisibleMonth() {
		Calendar last = (Calendar) now.clone();
		// Setting the 1st before stepping back a month keeps a late day such as the 31st from
		// rolling over into the wrong month.
		last.set(Calendar.DATE, 1);
		last.add(Calendar.MONTH, -1);
		AppDB db = db();
		db.iWaterHistoryT("i", new WaterHistoryData(kind(db, "W", 700), day(last, 10) + "0900"));

		View root = openStatistics();
		root.findViewById(R.id.tbtn_statistic_02).performClick();
		AppRun.idle();
		assertTrue(((ToggleButton) root.findViewById(R.id.tbtn_statistic_02)).isChecked());
		ViewPager pager = root.findViewById(R.id.viewpager_kind);
		assertEquals(View.VISIBLE, pager.getVisibility());
		// The current month has no drinks, so its kind page shows the no-data text.
		assertEquals(View.VISIBLE, shown(pager).findViewById(R.id.text_no_data).getVisibility());

		shown(pager).findViewById(R.id.img_left).performClick();
		AppRun.idle();
		assertEquals(month(last), text(shown(pager), R.id.text_year_month));
		assertEquals("Water (100%)", row(shown(pager).findViewById(R.id.listview), 0));

		// A negative drag moves content left, bringing the next page, so this returns from the
		// previous month to the current one.
		swipe(pager, -pager.getWidth() * 3 / 4);
		assertEquals(month(now), text(shown(pager), R.id.text_year_month));
		assertEquals(View.VISIBLE, shown(pager).findViewById(R.id.text_no_data).getVisibility());

		shown(pager).findViewById(R.id.text_year_month).performClick();
		AppRun.idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The system DatePicker's day column is looked up by its framework id name and must be
		// hidden, leaving only month and year.
		int dayColumn = Resources.getSystem().getIdentifier("day", "id", "android");
		assertEquals(View.GONE, picker.getDatePicker().findViewById(dayColumn).getVisibility());
		picker.updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), 1);
		picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		assertEquals(month(last), text(shown(pager), R.id.text_year_month));
		assertEquals("Water (100%)", row(shown(pager).findViewById(R.id.listview), 0));
	}

	@Test
	public void deniedStorageSendsTheUserBackToTheHomeTab() {
		MainFragmentActivity activity = AppRun.openMain(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)).get();
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		AppRun.idle();
		// Switching to the statistics tab without storage starts the permission activity. The
		// newest such start is rebuilt so its result can be delivered.
		List<Intent> asks = AppRun.started(TedPermissionActivity.class);
		TedPermissionActivity ask = Robolectric.buildActivity(TedPermissionActivity.class, asks.get(asks.size() - 1)).setup().get();
		String[] storage = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };
		ask.onRequestPermissionsResult(10, storage, new int[] { PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED });
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Idles the main looper for 200 ms, past the immediate idle, so delayed work after the
		// dialog's negative button runs before the tab is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("tab_2", tabs.getCurrentTabTag());
	}

	@Test
	public void unreadableStorageShowsTheStorageMessage() throws Exception {
		db();
		MainFragmentActivity activity = AppRun.openMain().get();
		// Broken after the activity opens and before the tab is shown, so the fragment meets the
		// failure when it reads the database.
		AppRun.breakDatabase();
		try {
			((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
			AppRun.idle();
			assertEquals(activity.getString(R.string.message_app_not_externalstoragestate), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			// Closed in finally so the broken shared instance is not reused by later tests.
			AppDB.getInstance(activity).close();
		}
	}

	private View openStatistics() {
		MainFragmentActivity activity = AppRun.openMain().get();
		FragmentTabHost tabs = activity.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(2);
		AppRun.idle();
		// Read through the static StatisticFragment.instance, so this works only after the tab
		// switch has created the fragment.
		return StatisticFragment.instance.getView();
	}

	private AppDB db() {
		AppRun.grantStorage();
		AppDB.getInstance(RuntimeEnvironment.getApplication()).close();	// the static instance outlives the test's storage
		AppDB db = AppDB.getInstance(RuntimeEnvironment.getApplication());
		// Seeds the default kinds that kind() searches. drink() calls need a "W" kind for each
		// volume used: 700, 350 and 180.
		db.initDefaultWaterKindSave();
		return db;
	}

	private MyInfoData profile(float goalWeight, double goalDay) {
		MyInfoData info = new MyInfoData();
		info.setSex("M");
		info.setAge(30);
		info.setHeight(175);
		info.setNowWeight(70f);
		info.setGoalWeight(goalWeight);
		info.setGoalDay(goalDay);
		return info;
	}

	/** The newest kind with this code and volume, as the home tab's kind list offers it. */
	private int kind(AppDB db, String code, double volume) {
		for (WaterKindData k : db.sALLWaterKindT()) {
			// Exact double comparison is fine here because every volume used is a whole number.
			if (k.getWaterKind().equals(code) && k.getWaterVolume() == volume) return k.getDbid();
		}
		throw new AssertionError("no kind " + code + " " + volume);
	}

	private void drink(AppDB db, String code, double volume, int dayOfThisMonth) {
		// The stored time is the day's date string followed by "0900".
		db.iWaterHistoryT("i", new WaterHistoryData(kind(db, code, volume), day(now, dayOfThisMonth) + "0900"));
	}

	private String day(Calendar month, int day) {
		// Year and month come from the given calendar, with the day zero-padded to two digits.
		// Locale.US keeps the digits ASCII even while another default locale is set.
		return new SimpleDateFormat("yyyyMM", Locale.US).format(month.getTime()) + String.format(Locale.US, "%02d", day);
	}

	private String month(Calendar month) {
		// Three-letter English month, a dot, then the four-digit year, matching the page titles
		// asserted against it.
		return new SimpleDateFormat("MMM.yyyy", Locale.US).format(month.getTime());
	}

	/** The page the pager shows: the one scrolled into view. */
	private View shown(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			// A page is shown when its left edge equals the pager's scroll offset.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
		}
		throw new AssertionError("no page in view");
	}

	/** A finger drag by dx pixels, then the frames that let the pager settle. */
	private void swipe(ViewPager pager, int dx) {
		pager.beginFakeDrag();
		// Ten equal steps of dx/10 stand in for a continuous finger drag.
		for (int i = 0; i < 10; i++) pager.fakeDragBy(dx / 10f);
		pager.endFakeDrag();
		for (int i = 0; i < 2; i++) {
			// Each pass advances the clock by a second and then lets the pager step its scroller,
			// so the settle animation can finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			pager.computeScroll();
		}
		AppRun.idle();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private String row(ListView list, int i) {
		return text(list.getChildAt(i), R.id.text_water_kind) + " " + text(list.getChildAt(i), R.id.text_water_percent);
	}

	private int icon(View cell) {
		View icon = cell.findViewById(R.id.img_is_success);
		assertEquals(View.VISIBLE, icon.getVisibility());
		// Returns the resource id the background drawable was created from, which the caller
		// compares against the success or fail icon.
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	private Bitmap draw(View view) {
		// Needs a laid-out view, because a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
