/*
 * Checks that opening the main screen arms again the alarms the database holds as on. Alarm 1 is
 * switched on from the alarm tab, and its AlarmManager entry is cancelled as a restart would.
 * Reopening must then arm alarm 1 but not alarm 2.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;

import com.dev.team.AppRun;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmRestartTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void registersEnabledAlarmsAgainWhenTheMainScreenStarts() {
		AppRun.freshDatabase();
		ListView list = AppRun.openAlarmTab();
		// The first row's switch turns alarm 1 on and arms it.
		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();

		// the device restarts: its alarms are gone, the database keeps alarm 1 on
		alarms.cancel(AppRun.scheduled(1).operation);
		AppRun.openMain();
		assertNotNull(AppRun.scheduled(1));
		assertNull("alarm 2 is off", AppRun.scheduled(2));
	}
}
