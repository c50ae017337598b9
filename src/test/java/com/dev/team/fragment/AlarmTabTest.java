/*
 * Drives the alarm tab's list and its edit dialog under Robolectric and checks three things: the
 * AppDB rows, the system alarm AppRun reports as armed, and the row's look. A row is opened with
 * alarm_setting_layout, edited and saved, or toggled with alarm_on_off. Every test starts from a
 * fresh database. The scheduled alarm for list row 0 is looked up as AppRun.scheduled(1) and row 1
 * as scheduled(2).
 */
package com.dev.team.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dev.team.AppRun;
import com.dev.team.db.AppDB;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AlarmTabTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshDb() {
		AppRun.freshDatabase();
	}

	@Test
	public void setsAnAlarm() {
		ListView list = AppRun.openAlarmTab();
		list.getChildAt(1).findViewById(R.id.alarm_setting_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Hour 21 with minute 5 is 9:05 PM.
		TimePicker picker = dialog.findViewById(R.id.water_time_picker);
		picker.setHour(21);
		picker.setMinute(5);
		// a new alarm has every day selected: unselect them all, then Save is refused
		for (int id : new int[] { R.id.water_sun, R.id.water_mon, R.id.water_tue, R.id.water_wed, R.id.water_thu, R.id.water_fri, R.id.water_sat }) {
			dialog.findViewById(id).performClick();
		}
		dialog.findViewById(R.id.water_save).performClick();
		// With no weekday chosen, Save shows the weekday message and leaves the dialog open.
		assertEquals(app.getString(R.string.message_weekday_setting), ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		dialog.findViewById(R.id.water_mon).performClick();
		dialog.findViewById(R.id.water_wed).performClick();
		dialog.findViewById(R.id.water_save).performClick();
		AppRun.idle();

		WaterAlarmData saved = alarm(1);
		// Hour 21 is stored as AmPm 1 with AlarmTime 9, and minute 5 as AlarmDate 5. The day value
		// 10 for Monday plus Wednesday and 127 for every day fit one bit per weekday with Sunday
		// lowest, which makes Monday 2 and Wednesday 8.
		assertEquals("on, PM, 9:05, Mon+Wed", "1 1 9:5 10",
				saved.getOnOffState() + " " + saved.getAmPmState() + " " + saved.getAlarmTime() + ":" + saved.getAlarmDate() + " " + saved.getAlarmDay());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(AppRun.scheduled(2).triggerAtTime);
		// The armed trigger keeps the 24-hour time 21:05.
		assertEquals("21:5", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));

		View row = list.getChildAt(1);
		// The clock text may contain non-breaking spaces, so they are removed before comparing.
		assertEquals("09:05", ((TextView) row.findViewById(R.id.alarm_clock_text)).getText().toString().replace("\u00A0", ""));
		assertEquals(R.drawable.ico_am_on1, shadowOf(row.findViewById(R.id.alarm_pm).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.ico_am_off1, shadowOf(row.findViewById(R.id.alarm_am).getBackground()).getCreatedFromResId());
		// Selected days use the first colour and unselected days the second.
		assertEquals(Color.parseColor("#6bbcdd"), ((TextView) row.findViewById(R.id.alarm_monday)).getCurrentTextColor());
		assertEquals(Color.parseColor("#bbbcbd"), ((TextView) row.findViewById(R.id.alarm_sunday)).getCurrentTextColor());
	}

	@Test
	public void switchesAnAlarmOnAndOff() {
		ListView list = AppRun.openAlarmTab();
		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();
		// Switching on a seeded alarm selects every day (127) and arms it at 7:00.
		assertEquals("on, every day", "1 127", alarm(0).getOnOffState() + " " + alarm(0).getAlarmDay());
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(AppRun.scheduled(1).triggerAtTime);
		assertEquals("7:0", at.get(Calendar.HOUR_OF_DAY) + ":" + at.get(Calendar.MINUTE));
		assertEquals(R.drawable.ico_alarm_on, shadowOf(list.getChildAt(0).findViewById(R.id.alarm_on_off).getBackground()).getCreatedFromResId());

		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();
		assertEquals(0, alarm(0).getOnOffState());
		// Switching it off again clears both the stored state and the armed alarm.
		assertNull(AppRun.scheduled(1));
	}

	@Test
	public void setsTheAlertModeForAllAlarms() {
		ListView list = AppRun.openAlarmTab();
		// Row 0 is switched on first, so there is an armed alarm whose intent can be inspected.
		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		Button mode = WaterAlarmFragment.instance.getView().findViewById(R.id.alarm_select_button);
		mode.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.vibrate_button).performClick();
		AppRun.idle();

		assertEquals(app.getString(R.string.water_alarm_vib), mode.getText().toString());
		// The vibrate choice applies to every alarm row, not just the active one. 2 is the stored
		// vibrate value.
		for (WaterAlarmData row : AppDB.getInstance(app).sALLWaterAlarmT()) assertEquals(2, row.getAlarmSoundSelect());
		// INENT_BUNDLE and INENT_WATERALARM_DATA are the extra keys the armed PendingIntent
		// carries, and the alarm data inside must already hold the new mode.
		Bundle extras = shadowOf(AppRun.scheduled(1).operation).getSavedIntent().getBundleExtra("INENT_BUNDLE");
		assertEquals(2, ((WaterAlarmData) extras.getParcelable("INENT_WATERALARM_DATA")).getAlarmSoundSelect());

		// an alarm switched on after the choice is stored and armed with the chosen mode
		list.getChildAt(1).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();
		assertEquals("on, vibrate", "1 2", alarm(1).getOnOffState() + " " + alarm(1).getAlarmSoundSelect());
		extras = shadowOf(AppRun.scheduled(2).operation).getSavedIntent().getBundleExtra("INENT_BUNDLE");
		assertEquals(2, ((WaterAlarmData) extras.getParcelable("INENT_WATERALARM_DATA")).getAlarmSoundSelect());
	}

	@Test
	public void noonAndMidnightKeepTheirTimeWhenReopenedAndSaved() {
		ListView list = AppRun.openAlarmTab();
		int[] hours = { 12, 0 };
		String[] stored = { "PM 12:30", "AM 12:30" };
		for (int row = 0; row < 2; row++) {
			for (int open = 0; open < 2; open++) {
				list.getChildAt(row).findViewById(R.id.alarm_setting_layout).performClick();
				Dialog dialog = ShadowDialog.getLatestDialog();
				// Only the first opening sets the time. The second opening saves whatever the
				// dialog rebuilt from the stored values, which catches a 12 o'clock that changes
				// on reopening.
				if (open == 0) ((TimePicker) dialog.findViewById(R.id.water_time_picker)).setHour(hours[row]);
				if (open == 0) ((TimePicker) dialog.findViewById(R.id.water_time_picker)).setMinute(30);
				dialog.findViewById(R.id.water_save).performClick();
				// One second of idle lets the dialog close before the row is opened again.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			}
			WaterAlarmData saved = alarm(row);
			// Hour 12 must stay PM 12:30 and hour 0 must stay AM 12:30 after both saves.
			assertEquals(stored[row], (saved.getAmPmState() == 1 ? "PM " : "AM ") + saved.getAlarmTime() + ":" + saved.getAlarmDate());
		}
	}

	@Test
	public void saveThatCannotBeStoredShowsTheStorageMessageAndKeepsTheDialogOpen() throws Exception {
		ListView list = AppRun.openAlarmTab();
		list.getChildAt(1).findViewById(R.id.alarm_setting_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The database is broken after the dialog has opened, so only the save itself meets the
		// failure.
		AppRun.breakDatabase();
		try {
			dialog.findViewById(R.id.water_save).performClick();
			assertEquals(app.getString(R.string.message_app_not_externalstoragestate), ShadowToast.getTextOfLatestToast());
			assertTrue(dialog.isShowing());
			// A failed save must not arm an alarm for row 1.
			assertNull(AppRun.scheduled(2));
		} finally {
			// Closing the singleton lets the next test open a working database.
			AppDB.getInstance(app).close();
		}
	}

	private WaterAlarmData alarm(int index) {
		// Rows come from the database in the same order as the list, so an index here matches the
		// list row.
		return AppDB.getInstance(app).sALLWaterAlarmT().get(index);
	}
}
