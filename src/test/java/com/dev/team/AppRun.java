package com.dev.team;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.WaterAlarmFragment;
import com.dev.team.stub.InfoServer;
import com.dev.team.vo.BannerData;
import com.dev.team.vo.TotalPopupDataQueryResponse;
import com.teltator.water15.R;

import org.json.JSONObject;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.net.BindException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * Shared steps of the app's tests: a fresh database, answering the storage permission, waiting,
 * opening the main screen and its alarm tab, the server stand-in and the intents and alarms to check.
 */
public final class AppRun {
	private AppRun() {
	}

	/** AppDB keeps its instance across tests: close it, so that the test starts on its own storage. */
	public static void freshDatabase() {
		AppDB.getInstance(RuntimeEnvironment.getApplication()).close();
	}

	/** A fresh database on granted storage, with the settings' default rows (App.initSettingDB). */
	public static void freshSettingDB() {
		freshDatabase();
		grantStorage();
		App.initSettingDB(RuntimeEnvironment.getApplication());
	}

	/** Closes the database and puts a plain file where its folder was, so it cannot be opened again. */
	public static void breakDatabase() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppDB.getInstance(app).close();
		File folder = app.getDatabasePath(".wateralarm.db").getParentFile();
		for (File file : folder.listFiles()) file.delete();
		if (!folder.delete() || !folder.createNewFile()) throw new AssertionError("database folder not replaced");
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

	/** Types a day weight as a user does: touch the field (which arms its save), type, Done. */
	public static void typeWeight(EditText field, String text) {
		field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		idle();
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

	/** The main screen's intent with the server's popup data and banners (either may be null). */
	public static Intent mainIntent(TotalPopupDataQueryResponse info, BannerData banner) {
		return new Intent(RuntimeEnvironment.getApplication(), MainFragmentActivity.class)
				.putExtra(MainFragmentActivity.INTENT_TOTALPOPUPDATAQUERYRESPONSE, info)
				.putExtra(MainFragmentActivity.INTENT_BANNERDATA, banner);
	}

	/** The server's banner record with every key and no banner; a test puts the ones it shows. */
	public static JSONObject bannerJson() throws Exception {
		return new JSONObject()
				.put("intro_banner_id", 0).put("intro_popup_url", "").put("intro_image_banner_id", 0).put("intro_image_url", "").put("intro_go_url", "")
				.put("intro_bottom_banner_id", 0).put("intro_bottom_url", "").put("intro_bottom_go_url", "")
				.put("close_banner_id", 0).put("close_popup_url", "").put("close_image_banner_id", 0).put("close_image_url", "").put("close_go_url", "");
	}

	/** The next started browser intent. */
	public static Intent nextView(MainFragmentActivity activity) {
		Intent intent;
		while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) return intent;
		}
		throw new AssertionError("no browser opened");
	}

	/**
	 * The stand-in server on an empty info.json in the folder (files beside it are served); another
	 * test run on this machine may hold its port for a moment.
	 */
	public static InfoServer startServer(TemporaryFolder folder) throws Exception {
		File data = folder.newFile("info.json");
		Files.write(data.toPath(), "{}".getBytes("UTF-8"));
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				return new InfoServer(data).start();
			} catch (BindException e) {
				if (System.currentTimeMillis() > end) throw e;
				Thread.sleep(200);
			}
		}
	}

	/** Media players take any source as one second long; each new one's shadow goes to the listener. */
	public static void fakeMediaPlayers(ShadowMediaPlayer.CreateListener listener) {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener(listener);
	}

	/** Opens the main screen on the alarm tab; returns its alarm list. */
	public static ListView openAlarmTab() {
		MainFragmentActivity main = openMain().get();
		FragmentTabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(3);
		idle();
		return WaterAlarmFragment.instance.getView().findViewById(R.id.alarm_list);
	}

	/** The alarm armed for that alarm id, or null. */
	public static ScheduledAlarm scheduled(int alarmId) {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == alarmId) return alarm;
		}
		return null;
	}
}
