package com.dev.team.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.dev.team.AppRun;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.WaterAlarmFragment;
import com.teltator.water15.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class AlarmRestartTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void registersEnabledAlarmsAgainWhenTheMainScreenStarts() {
		AppDB.getInstance(app).close();
		MainFragmentActivity main = AppRun.openMain().get();
		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		AppRun.idle();
		ListView list = WaterAlarmFragment.instance.getView().findViewById(R.id.alarm_list);
		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();

		// the device restarts: its alarms are gone, the database keeps alarm 1 on
		alarms.cancel(scheduled(1).operation);
		AppRun.openMain();
		assertNotNull(scheduled(1));
		assertNull("alarm 2 is off", scheduled(2));
	}

	private ScheduledAlarm scheduled(int alarmId) {
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == alarmId) return alarm;
		}
		return null;
	}
}
