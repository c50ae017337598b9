package com.dev.team;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.dev.team.activity.MainFragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Shared steps of the app's tests: answering the storage permission, waiting, opening the main screen. */
public final class AppRun {
	private AppRun() {
	}

	public static void grantStorage() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	/** Runs the main looper until the condition holds (server replies arrive on other threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) return;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static ActivityController<MainFragmentActivity> openMain(Intent intent) {
		ActivityController<MainFragmentActivity> controller = Robolectric.buildActivity(MainFragmentActivity.class, intent).setup();
		idle();
		return controller;
	}

	public static ActivityController<MainFragmentActivity> openMain() {
		grantStorage();
		return openMain(new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class));
	}

	/** The started activities of the given class, taken from the queue of started activities. */
	public static java.util.List<Intent> started(Class<?> activityClass) {
		java.util.List<Intent> found = new java.util.ArrayList<Intent>();
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activityClass.getName())) found.add(intent);
		}
		return found;
	}
}
