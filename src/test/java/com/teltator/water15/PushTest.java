/*
 * Push handling checks: a broadcast to GcmBroadcastReceiver must queue one job for
 * GcmJobIntentService, and running that work must post a notification whose title and text come
 * from the push extras. Since Robolectric only records scheduled jobs, the tests call onHandleWork
 * themselves with the push intent; the second test skips the broadcast and shows the app name used
 * when the title extra is missing.
 */
package com.teltator.water15;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dev.team.AppRun;
import com.teltator.water15.receiver.GcmBroadcastReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushBroadcastIsShownAsNotification() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// an empty extra (no link) does not keep the push from being queued
		Intent push = new Intent(app, GcmBroadcastReceiver.class).putExtra("title", "Water time").putExtra("message", "Have a glass now")
				.putExtra("link", (String) null);
		app.sendBroadcast(push);
		// Idling delivers the broadcast to the receiver before the jobs are read.
		AppRun.idle();

		// the receiver enqueues the work with the job scheduler ...
		List<JobInfo> jobs = ((JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE)).getAllPendingJobs();
		assertEquals(1, jobs.size());
		assertEquals(GcmJobIntentService.class.getName(), jobs.get(0).getService().getClassName());
		// ... which Robolectric only records: run the work as the scheduler would
		Robolectric.buildService(GcmJobIntentService.class).create().get().onHandleWork(push);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Running the work once posts exactly one notification.
		assertEquals(1, shadowOf(notifications).size());
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Water time", shadowOf(shown).getContentTitle().toString());
		assertEquals("Have a glass now", shadowOf(shown).getContentText().toString());
	}

	@Test
	public void pushWithoutTitleIsTitledWithTheAppName() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// No title extra is set here.
		Intent push = new Intent(app, GcmBroadcastReceiver.class).putExtra("message", "Have a glass now");
		Robolectric.buildService(GcmJobIntentService.class).create().get().onHandleWork(push);

		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The title falls back to the app name.
		assertEquals(app.getString(R.string.app_name), shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
	}
}
