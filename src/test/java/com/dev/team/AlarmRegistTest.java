/*
 * Checks how App.onRegist arms alarms and how App.getAlarmFile lists sounds. Times are built from
 * a Calendar and turned into WaterAlarmData's 12-hour fields. The armed trigger time is then read
 * back through AppRun.scheduled by alarm id. The sound checks read the file path carried by the
 * armed PendingIntent's intent.
 */
package com.dev.team;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;

import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmRegistTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void armsTheNextOccurrenceOfTheTwelveHourTime() {
		// Seconds and milliseconds are zeroed because only hour and minute reach the alarm. The
		// past time is moved a day ahead, since a time already gone today must fire tomorrow.
		Calendar soon = hoursFromNowOnTheMinute(2), past = hoursFromNowOnTheMinute(-2);
		past.add(Calendar.DAY_OF_MONTH, 1);
		assertEquals("later today", soon.getTimeInMillis(), arm(1, soon));
		assertEquals("passed: tomorrow", past.getTimeInMillis(), arm(1, past));
		// Hour 12 with the AM flag 0 must arm hour 0, and with the PM flag 1 hour 12.
		assertEquals("AM 12 is midnight", 0, hourOf(arm(new WaterAlarmData(2, 1, 0, 12, 30, 127, 0, 1))));
		assertEquals("PM 12 is noon", 12, hourOf(arm(new WaterAlarmData(2, 1, 1, 12, 30, 127, 0, 1))));
		App.onRegist(app, new WaterAlarmData(3, 0, 0, 7, 0, 127, 0, 1));
		// A second argument of 0 leaves alarm 3 unarmed. Re-arming ids 1 and 2 replaced their
		// earlier alarms, so exactly two remain.
		assertEquals("off: not armed", 2, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void listsBuiltInSoundsThenTheUsersMp3sByName() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name));
		// mkdirs on db also creates the app folder the mp3 files go into.
		new File(folder, "db").mkdirs();
		for (String name : new String[] { "waves.mp3", "Birds.MP3", "notes.txt" }) new File(folder, name).createNewFile();
		AppRun.grantStorage();

		List<String> files = App.getAlarmFile(app);
		// Five built-in sounds come first, then the two mp3 files, with Birds before waves.
		// Birds.MP3 shows that an upper-case extension counts, and notes.txt is left out.
		assertEquals(7, files.size());
		assertEquals("android.resource://" + app.getPackageName() + "/" + R.raw.water_alarm1, files.get(0));
		assertEquals(Arrays.asList(new File(folder, "Birds.MP3").getAbsolutePath(), new File(folder, "waves.mp3").getAbsolutePath()), files.subList(5, 7));

		// the fired alarm carries its own sound; an unknown number falls back to the first
		assertEquals(files.get(6), soundOf(new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 7)));
		assertEquals(files.get(0), soundOf(new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 0)));
		assertEquals(files.get(0), soundOf(new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 8)));
	}

	private String soundOf(WaterAlarmData data) {
		App.onRegist(app, data);
		// The PendingIntent keeps the intent it will send, and that intent's bundle holds the path
		// picked for the sound number.
		return shadowOf(AppRun.scheduled(data.getAlarmID()).operation).getSavedIntent().getBundleExtra("INENT_BUNDLE").getString("INENT_FILE_PATH");
	}

	private static Calendar hoursFromNowOnTheMinute(int hours) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.HOUR_OF_DAY, hours);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}

	private long arm(int alarmId, Calendar at) {
		int hour = at.get(Calendar.HOUR_OF_DAY);
		// Converts 24-hour time to the 12-hour fields: 14:05 gives PM flag 1 and hour 2, and 00:05
		// gives flag 0 and hour 12.
		return arm(new WaterAlarmData(alarmId, 1, hour >= 12 ? 1 : 0, hour % 12 == 0 ? 12 : hour % 12, at.get(Calendar.MINUTE), 127, 0, 1));
	}

	private long arm(WaterAlarmData data) {
		App.onRegist(app, data);
		return AppRun.scheduled(data.getAlarmID()).triggerAtTime;
	}

	private static int hourOf(long millis) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(millis);
		return cal.get(Calendar.HOUR_OF_DAY);
	}
}
