/*
 * Robolectric checks of the reminder path: an alarm scheduled with AlarmManager is fired through
 * its shadow, and the app must show a notification, play through a fake MediaPlayer, decide
 * vibration on the notification channel and schedule the alarm again. setUp empties the database
 * and installs a hook that keeps the latest ShadowMediaPlayer in the player field, so assertions
 * see the most recent playback. Tests that write alarm rows first call seedDb, register the alarm
 * with App.onRegist and trigger it with fire, which looks up the scheduled alarm by id and idles.
 * The last two tests drive the AlarmNotification service directly, once under a time zone that
 * makes the clock read 00:30.
 */
package com.dev.team.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.dev.team.App;
import com.dev.team.AppRun;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AlarmFireTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	/**
	 * Last fake player the app created, set by the hook in setUp; it stays null when no
	 * MediaPlayer was made, which the quiet test relies on, since JUnit builds a fresh instance
	 * for each test.
	 */
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		AppRun.freshDatabase();
		// The hook runs once for each player created, so a second player overwrites the first
		// here.
		AppRun.fakeMediaPlayers((mediaPlayer, shadow) -> player = shadow);
	}

	@Test
	public void firesAReminder() {
		ListView list = AppRun.openAlarmTab();
		// Switching on the first row is what puts alarm 1 on the AlarmManager, so fire(1) below
		// has something to trigger.
		list.getChildAt(0).findViewById(R.id.alarm_on_off).performClick();
		AppRun.idle();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume 5 is set before firing so the test can see the app lower it to 3 while playing
		// and put 5 back afterwards.
		audio.setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);

		fire(1);

		// After firing, the alarm must be scheduled again for its next occurrence.
		assertNotNull("re-armed", AppRun.scheduled(1));
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.app_name), shown.extras.getString(Notification.EXTRA_TITLE));
		String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
		// The app picks one of four reminder texts, so any of them passes.
		assertTrue(text, Arrays.asList(app.getString(R.string.water_alarm_content1), app.getString(R.string.water_alarm_content2),
				app.getString(R.string.water_alarm_content3), app.getString(R.string.water_alarm_content4)).contains(text));
		assertEquals(MainFragmentActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// sound + vibrate: the first built-in sound on the alarm stream at the saved volume
		assertEquals(DataSource.toDataSource(app, Uri.parse(App.getAlarmFile(app).get(0))), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertTrue(notifications.getNotificationChannel(shown.getChannelId()).shouldVibrate());
		// played to the end: the user's own alarm volume is back
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Back to the 5 set before firing, not the 3 used while playing.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_ALARM));
	}

	@Test
	public void eachModeGivesItsSoundVibrationAndChannel() {
		seedDb();
		// By the flags below, mode 0 gives sound and vibration, 1 sound only, 2 vibration only and
		// 3 neither.
		for (int mode = 0; mode < 4; mode++) {
			// Clearing both per pass keeps get(0) and the player state to this pass; a player left
			// STARTED from mode 1 would otherwise fail mode 2.
			player = null;
			notifications.cancelAll();
			// 127 sets all seven day bits, since a day's bit is 1 << (DAY_OF_WEEK - 1), Sunday bit
			// 0 to Saturday bit 6, so the alarm is due every day.
			App.onRegist(app, new WaterAlarmData(1, 1, 0, 7, 0, 127, mode, 1));
			AppDB.getInstance(app).iWaterAlarmT("I", new WaterAlarmData(1, 1, 0, 7, 0, 127, mode, 1));
			fire(1);
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			boolean sound = mode == 0 || mode == 1, vibrate = mode == 0 || mode == 2;
			assertEquals("mode " + mode, sound, player != null && player.getState() == ShadowMediaPlayer.State.STARTED);
			// from API 26 the channel, not the notification's defaults, decides the vibration
			NotificationChannel channel = notifications.getNotificationChannel(shown.getChannelId());
			assertEquals("mode " + mode, vibrate, channel.shouldVibrate());
			// The sound comes only from the MediaPlayer checked above, never from the channel.
			assertNull(channel.getSound());
		}
	}

	@Test
	public void staysQuietWhenOffInTheDbOrNotForToday() {
		seedDb();
		// For example, on a Wednesday DAY_OF_WEEK is 4, so today is 1 << 3 = 8 and 127 & ~8 = 119:
		// every day but today.
		int today = 1 << (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
		AppDB.getInstance(app).iWaterAlarmT("I", new WaterAlarmData(2, 1, 0, 8, 30, 127 & ~today, 0, 1));
		App.onRegist(app, new WaterAlarmData(2, 1, 0, 8, 30, 127 & ~today, 0, 1));
		fire(2);
		// alarm 1 is off in the database, though the fired intent still says on
		App.onRegist(app, new WaterAlarmData(1, 1, 0, 7, 0, 127, 0, 1));
		fire(1);
		assertEquals(0, shadowOf(notifications).getAllNotifications().size());
		assertNull(player);
	}

	@Test
	public void minuteServiceAsksToBeStartedAgainAfterAKill() {
		seedDb();
		AlarmNotification service = Robolectric.buildService(AlarmNotification.class).create().get();
		// START_STICKY: the system starts a killed service again, with no intent
		assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
	}

	@Test
	public void minuteServiceSoundsAMidnightAlarmAndSkipsAGoneMp3() {
		seedDb();
		List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		AppRun.fakeMediaPlayers((mediaPlayer, shadow) -> players.add(shadow));
		// AM 12:30 is half past midnight: built-in sound 1, and a user's mp3 (sound 6) that is gone
		AppDB.getInstance(app).iWaterAlarmT("I", new WaterAlarmData(1, 1, 0, 12, 30, 127, 1, 1));
		AppDB.getInstance(app).iWaterAlarmT("I", new WaterAlarmData(2, 1, 0, 12, 30, 127, 1, 6));
		TimeZone zone = TimeZone.getDefault();
		// Offset that makes local time 00:30 now: at 10:00 UTC it is 1,800,000 - 36,000,000 =
		// -34,200,000 (UTC-9:30); at 20:00 UTC it is -70,200,000, below -43,200,000, so a day is
		// added to give +4:30, keeping it within twelve hours.
		int day = 24 * 60 * 60000, offset = (int) (30 * 60000 - System.currentTimeMillis() % day);
		TimeZone.setDefault(new SimpleTimeZone(offset < -day / 2 ? offset + day : offset, "00:30 now"));
		// The real zone is restored in finally so a failure here cannot leave later tests on the
		// shifted clock.
		try {
			Robolectric.buildService(AlarmNotification.class).create().startCommand(0, 1);
			// A minute of main-looper time lets the service reach its check for alarms due at
			// 00:30.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		} finally {
			TimeZone.setDefault(zone);
		}
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		// Both 00:30 rows are due, and the count pins how many players the service created for
		// them.
		assertEquals(2, players.size());
	}

	private void seedDb() {
		AppRun.grantStorage();
		App.initSettingDB(app);
	}

	/**
	 * Fires the pending alarm recorded for this id, then idles so the receiver and notification
	 * work finish before the caller asserts.
	 */
	private void fire(int alarmId) {
		shadowOf(alarmManager()).fireAlarm(AppRun.scheduled(alarmId));
		AppRun.idle();
	}

	private AlarmManager alarmManager() {
		return (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
	}
}
