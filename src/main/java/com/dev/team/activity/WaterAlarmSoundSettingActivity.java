/*
 * Lets the user pick an alarm sound from a list passed in the launching intent, previews each
 * choice and saves it. onCreate reads the list and starting index, marks that entry checked and
 * builds the adapter around mHandler. The adapter reports a selection change as a message carrying
 * the old and new positions; the handler moves the check flag, refreshes the list and calls
 * alarmPlay. alarmPlay reuses one MediaPlayer, applies the saved alarm volume and plays the chosen
 * file from App.getAlarmFile. Saving writes mp3Number through AppDB, passes every stored alarm to
 * App.onRegist, updates WaterAlarmFragment when it exists and closes the screen.
 */
package com.dev.team.activity;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.dev.team.App;
import com.dev.team.adapter.WaterSoundListAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.fragment.WaterAlarmFragment;
import com.dev.team.ui.DialogAlarmVolumeControl;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.WaterSoundNameData;
import com.mocoplex.adlib.AdlibManager;
import com.teltator.water15.R;

import java.io.IOException;
import java.util.ArrayList;

public class WaterAlarmSoundSettingActivity extends Activity implements View.OnClickListener {

	private static final String TAG = WaterAlarmSoundSettingActivity.class.getSimpleName();

	private ListView sound_list;

	private WaterSoundListAdapter adapter;

	/**
	 * Created in initDefaultData, reused by alarmPlay for every preview and released in onDestroy;
	 * alarmPlay builds a new one if this is null.
	 */
	public MediaPlayer mediaPlayer;

	/**
	 * Backing list of the adapter, taken from the "INTENT_SOUNDDATA" extra; the handler flips the
	 * check flags on these same objects.
	 */
	private ArrayList<WaterSoundNameData> soundData;

	private Button back_button;

	private Button btnVolume;

	private Button water_sound_save;

	/**
	 * Position in soundData of the current choice; every place that sets it also sets mp3Number to
	 * soundIndex + 1.
	 */
	private int soundIndex;

	/**
	 * 1-based sound number (soundIndex + 1), starting from the index the intent passed.
	 */
	public int mp3Number = 1;

	/**
	 * 인스턴스
	 */
	public static WaterAlarmSoundSettingActivity instance;
	
	/** 애드립 광고 매니저. */
	private AdlibManager _amanager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** 이 클래스 타입의 인스턴스를 저장한다. */
		instance = this;

		setContentView(R.layout.activity_water_sound_setting);

		// Must run before initDefaultView, because the adapter is built around soundData and the
		// check flag set here.
		initDefaultData();

		initDefaultView();

		/** 애드립 광고 뷰를 설정한다. */
		_amanager = new AdlibManager(App.ADLIB_API_KEY);
		_amanager.onCreate(this);
		_amanager.setAdsContainer(R.id.layout_adview);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		/** 광고 컨테이너뷰를 제거한다. */
		if (_amanager != null) {
			_amanager.destroyAdsContainer();
		}
		
		// Stopped and released before being dropped so the native player does not keep playing
		// after the screen closes.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Puts the alarm stream back to its maximum, undoing the saved volume alarmPlay applied;
		// flag 0 shows no volume UI.
		audiomanager.setStreamVolume(AudioManager.STREAM_ALARM, audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM),
				0);


		if (instance != null) {
			instance = null;
		}
	}

	private void initDefaultData() {
		// Both extras are required in practice: without the list, or with an index outside it, the
		// get on the next line throws and the screen never opens.
		soundData = (ArrayList<WaterSoundNameData>) getIntent().getSerializableExtra("INTENT_SOUNDDATA");
		soundIndex = getIntent().getIntExtra("INTENT_SOUNDINDEX", 0);
		soundData.get(soundIndex).setCheck(true);
		// Example: an INTENT_SOUNDINDEX of 2 checks the third row and gives mp3Number 3.
		mp3Number = soundIndex + 1;

		mediaPlayer = new MediaPlayer();
	}

	private void initDefaultView() {
		back_button = (Button) findViewById(R.id.btn_back);
		back_button.setOnClickListener(this);

		btnVolume = (Button) findViewById(R.id.btn_volume);
		btnVolume.setOnClickListener(this);

		sound_list = (ListView) findViewById(R.id.water_sound_list);
		// mHandler is how the adapter reports a newly tapped row back to this activity.
		adapter = new WaterSoundListAdapter(this, soundData, mHandler);
		sound_list.setAdapter(adapter);

		water_sound_save = (Button) findViewById(R.id.water_sound_save);
		water_sound_save.setOnClickListener(this);

		adapter.notifyDataSetChanged();
	}

	private Handler mHandler = new Handler() {
		/**
		 * msg.arg1 - 이전 선택 position, msg.arg2 - 새로 선택된 position
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int beforeIndex = msg.arg1;
			soundIndex = msg.arg2;

			mp3Number = soundIndex + 1;
			// The old flag is cleared before the new one is set, so tapping the already checked
			// row (arg1 == arg2) leaves it checked.
			soundData.get(beforeIndex).setCheck(false);
			soundData.get(soundIndex).setCheck(true);

			LogUtil.d(TAG, "beforeIndex - " + beforeIndex);
			LogUtil.d(TAG, "soundIndex - " + soundIndex);

			adapter.notifyDataSetChanged();

			// Each tap previews the sound right away; there is no separate play button.
			alarmPlay();

		};
	};

	@Override
	public void onClick(View v) {
		if (v.equals(back_button)) {

			// Button back
			finish();

		} else if (v.equals(water_sound_save)) {

			// Button Save
			WaterAlarmData alarmData = new WaterAlarmData();
			// Only the sound number is set on this record before it is handed to iWaterAlarmT.
			alarmData.setAlarmSound(mp3Number);

			AppDB.getInstance(this).iWaterAlarmT("A", alarmData);

			ArrayList<WaterAlarmData> alarmDB = AppDB.getInstance(this).sALLWaterAlarmT();
			for (int i = 0; i < alarmDB.size(); i++) {
				LogUtil.e("alarmData.getAlarmID() = " + alarmDB.get(i).getAlarmID());
				LogUtil.e("alarmData.getAlarmSound() = " + alarmDB.get(i).getAlarmSound());
				LogUtil.e("alarmData.getAlarmSound() = " + alarmDB.get(i).getAlarmSoundSelect());

				// Every alarm row now in the database is passed to App.onRegist, not only the one
				// just written.
				App.onRegist(this, alarmDB.get(i));
			}

			Toast.makeText(this, "저장 되었습니다.", Toast.LENGTH_SHORT).show();

			if (WaterAlarmFragment.instance != null) {
				// mp3Number - 1 maps back to soundIndex, so the fragment receives the name of the
				// row that was checked.
				WaterAlarmFragment.instance.AlarmFileNameChange(soundData.get(mp3Number - 1).getSoundName());
				WaterAlarmFragment.instance.SelectButtonTextChange();
			}

			finish();
		} else if (v.equals(btnVolume)) {

			// Water Alarm Volume
			DialogAlarmVolumeControl alarmVolume = new DialogAlarmVolumeControl(instance);
			alarmVolume.show();

		}
	}

	private void alarmPlay() {


		// reset returns the player to its idle state so setDataSource below can be called again
		// for a new file.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
		} else {
			mediaPlayer = new MediaPlayer();
		}

		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer pl) {

				LogUtil.d(TAG, "onPrepared");

				pl.start();
			}

		});

		AudioManager audiomanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		String savedAlarmVolume = App.getAlarmVolume(getBaseContext());
		// The volume is kept as a string; an empty value means none was saved and the current
		// stream volume is left as is. Example: "7" sets the alarm stream to level 7 for the
		// preview.
		if (!savedAlarmVolume.isEmpty()) {
			audiomanager.setStreamVolume(AudioManager.STREAM_ALARM,
                    Integer.parseInt(savedAlarmVolume), 0);
		}

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {

				LogUtil.d(TAG, "onCompletion");

				// After one play-through the alarm stream goes back to its maximum, as in
				// onDestroy.
				audiomanager.setStreamVolume(AudioManager.STREAM_ALARM,
						audiomanager.getStreamMaxVolume(AudioManager.STREAM_ALARM), 0);
			}
		});

		try {
			ArrayList<String> alarmList = App.getAlarmFile(this);
			// getNum is 1-based; numbers below 6 are opened as a Uri through the context, higher
			// ones as a plain path. Example: num 3 opens alarmList.get(2) as a Uri, num 7 opens
			// alarmList.get(6) as a path.
			if (soundData.get(soundIndex).getNum() < 6) {
				mediaPlayer.setDataSource(getBaseContext(),
                        Uri.parse(alarmList.get(soundData.get(soundIndex).getNum() -1)));
				// The stream type is set before prepare so playback uses the alarm stream whose
				// volume was set above.
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
			} else {
				mediaPlayer.setDataSource(alarmList.get(soundData.get(soundIndex).getNum() -1));
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				mediaPlayer.prepare();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
