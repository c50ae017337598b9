/*
 * Drives the alarm sound screen opened from the alarm tab. Its list shows the built-in sounds,
 * then the user's mp3 files, and a tap plays that row's sound on the alarm stream. The volume
 * dialog stores a level, and save writes the chosen sound number to every alarm row and updates
 * the alarm tab's label. AppRun fakes the media players, so each new player's shadow lands in the
 * player field.
 */
package com.dev.team.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.AppRun;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.WaterAlarmFragment;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AlarmSoundTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the most recently created MediaPlayer, set by the create listener in setUp.
	 */
	private ShadowMediaPlayer player;

	@Before
	public void setUp() {
		// A new database per test keeps alarm rows and sound choices from another test out.
		AppRun.freshDatabase();
		AppRun.fakeMediaPlayers((mediaPlayer, shadow) -> player = shadow);
	}

	@Test
	public void picksASoundAndTheVolume() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_folder_name));
		folder.mkdirs();
		File rain = new File(folder, "rain.mp3");
		rain.createNewFile();
		new File(folder, "notes.txt").createNewFile();

		WaterAlarmSoundSettingActivity screen = openSoundScreen();
		ListView list = screen.findViewById(R.id.water_sound_list);
		// Five built-in sounds plus rain.mp3; notes.txt is not listed.
		assertEquals(6, list.getAdapter().getCount());
		assertEquals(app.getString(R.string.water_alarm_mp3_file1), rowText(list, 0));
		// The mp3 row shows the file name without its extension.
		assertEquals("rain", rowText(list, 5));

		list.getChildAt(1).findViewById(R.id.sound_setting_layout).performClick();
		AppRun.idle();
		// List positions follow App.getAlarmFile's order, so row 1 plays that list's entry 1, a
		// resource URI.
		assertEquals(DataSource.toDataSource(app, Uri.parse(App.getAlarmFile(app).get(1))), player.getDataSource());
		list.getChildAt(5).findViewById(R.id.sound_setting_layout).performClick();
		AppRun.idle();
		assertEquals(DataSource.toDataSource(rain.getAbsolutePath()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(AudioManager.STREAM_ALARM, player.getTheAudioStreamType());

		screen.findViewById(R.id.btn_volume).performClick();
		SeekBar volume = ShadowDialog.getLatestDialog().findViewById(R.id.volume_bar);
		// One step right on the seek bar, after which the stored volume reads 4.
		volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		assertEquals("4", App.getAlarmVolume(app));

		screen.findViewById(R.id.water_sound_save).performClick();
		assertTrue(screen.isFinishing());
		// Row 5 is stored as sound 6, so stored sound numbers start at 1.
		for (WaterAlarmData row : AppDB.getInstance(app).sALLWaterAlarmT()) assertEquals(6, row.getAlarmSound());
		TextView label = WaterAlarmFragment.instance.getView().findViewById(R.id.text_sound_select);
		assertEquals("rain", label.getText().toString());
	}

	@Test
	public void saveWithoutATapKeepsTheSoundItOpenedWith() {
		// Storage and the default setting rows are set up here, then an alarm row with sound 3 is
		// added so the screen opens on that sound.
		AppRun.grantStorage();
		App.initSettingDB(app);
		WaterAlarmData sound3 = new WaterAlarmData();
		sound3.setAlarmSound(3);
		AppDB.getInstance(app).iWaterAlarmT("A", sound3);
		WaterAlarmSoundSettingActivity screen = openSoundScreen();
		screen.findViewById(R.id.water_sound_save).performClick();
		// No row was tapped, so save must write back sound 3 rather than some default.
		assertEquals(3, AppDB.getInstance(app).sALLWaterAlarmT().get(0).getAlarmSound());
	}

	private static String rowText(ListView list, int position) {
		return ((TextView) list.getChildAt(position).findViewById(R.id.sound_text)).getText().toString();
	}

	/**
	 * The tab's click only records the start intent. The screen is then built from that intent so
	 * it gets the same extras.
	 */
	private static WaterAlarmSoundSettingActivity openSoundScreen() {
		AppRun.openAlarmTab();
		WaterAlarmFragment.instance.getView().findViewById(R.id.layout_sound_select).performClick();
		Intent intent = AppRun.started(WaterAlarmSoundSettingActivity.class).get(0);
		WaterAlarmSoundSettingActivity screen = Robolectric.buildActivity(WaterAlarmSoundSettingActivity.class, intent).setup().get();
		AppRun.idle();
		return screen;
	}
}
