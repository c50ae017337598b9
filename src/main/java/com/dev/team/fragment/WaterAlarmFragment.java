/*
 * Shows the water alarm list and the alarm's sound settings, and lets the user pick a sound mode
 * or a sound file. When the view is created it asks for storage read and write permission through
 * TedPermission. On grant it sets up the settings database; on denial it returns to the main tab.
 * Each resume, once permission is held, it rebuilds the sound name list, reloads the alarm rows
 * from AppDB into the list view, and updates the sound labels from the first row. Closing the
 * sound mode dialog reloads the list and labels; tapping the sound row opens a setting screen with
 * the sound list and the current index.
 */
package com.dev.team.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.team.App;
import com.dev.team.activity.MainFragmentActivity;
import com.dev.team.activity.WaterAlarmSoundSettingActivity;
import com.dev.team.adapter.WaterAlarmAdapter;
import com.dev.team.db.AppDB;
import com.dev.team.permissions.tedpermission.PermissionListener;
import com.dev.team.permissions.tedpermission.TedPermission;
import com.dev.team.ui.WaterSoundSelectDialog;
import com.dev.team.util.LogUtil;
import com.dev.team.util.StringUtil;
import com.dev.team.vo.WaterAlarmData;
import com.dev.team.vo.WaterSoundNameData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterAlarmFragment extends BaseTabChildFragment implements View.OnClickListener {
    /**
     * Set in onCreateView, so it holds the most recently created instance; cleared when that
     * instance is destroyed.
     */
    public static WaterAlarmFragment instance = null;
    /**
     * Sound choices in display order; position i holds the sound numbered i + 1, matching the
     * 1-based sound number stored in alarm rows. Rebuilt on every resume by mp3FileView.
     */
    public ArrayList<WaterSoundNameData> soundData;
    private Context ctx = null;

    /**
     * Request code for the sound setting screen started from onClick.
     */
    private static int REQUEST_CODE = 1;
    /**
     * Volume written to preferences when no alarm volume has been saved yet.
     */
    private static final int DEFAULT_VOLUME = 3;

    private ListView alarmList;
    /**
     * Alarm rows from AppDB; only the first row is read for the sound mode and the sound number.
     */
    private ArrayList<WaterAlarmData> listData;
    private WaterAlarmAdapter waterAdapter;

    private WaterSoundNameData soundNameData;

    private LinearLayout layoutSoundSelect;
    private Button alarmSelectButton;
    private TextView textSoundSelect;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_water_alarm, container, false);
        ctx = getActivity();
        instance = this;

        layoutSoundSelect = (LinearLayout) view.findViewById(R.id.layout_sound_select);
        layoutSoundSelect.setOnClickListener(this);

        alarmSelectButton = (Button) view.findViewById(R.id.alarm_select_button);
        alarmSelectButton.setOnClickListener(this);

        textSoundSelect = (TextView) view.findViewById(R.id.text_sound_select);

        alarmList = (ListView) view.findViewById(R.id.alarm_list);

        // Seeds the volume preference only while it is empty, so a saved volume is not overwritten
        // here.
        if(App.getAlarmVolume(ctx).isEmpty()) StringUtil.setAppPreferences(ctx, "WaterAlarmVolume", String.valueOf(DEFAULT_VOLUME));

        // The permission result arrives later through the listener, so the rest of onCreateView
        // runs without waiting for it.
        new TedPermission(getActivity())
                .setPermissionListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        App.initSettingDB(getActivity());
                    }

                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // On denial, switches the host to its main tab after 100 ms; the cast
                        // requires the host activity to be a MainFragmentActivity.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ((MainFragmentActivity) getActivity()).goMainTab();
                            }
                        }, 100L);
                    }
                })
                .setDeniedTitle(R.string.label_notification)
                .setDeniedCloseButtonText(R.string.label_cancel)
                .setDeniedMessage(String.format(getString(R.string.string_permissions_text), getString(R.string.app_name)))
                .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();

        return view;
    }

    @Override
    public void onDestroy() {
        // Clears the shared reference only if it still points here, so destroying an older
        // fragment leaves a newer one reachable.
        if (instance == this) instance = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        try {
            LogUtil.e("************************************************************");
            // Without storage permission the views stay empty until a later resume finds
            // permission held. Any failure is logged instead of ending the resume.
            if(App.checkPermission(ctx)) {
                initDefaultView();
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        super.onResume();
    }

    /**
     * Order matters: soundData must be built before SelectButtonTextChange looks up a sound name
     * by its index.
     */
    private void initDefaultView() {
        mp3FileView();
        setListView();
        SelectButtonTextChange();
    }

    private void setListView() {

        try {
            // A database error leaves an empty list, so the adapter still gets a non-null list.
            listData = AppDB.getInstance(ctx).sALLWaterAlarmT();
        } catch (SQLiteException e) {
            listData = new ArrayList<>();
        }
        waterAdapter = new WaterAlarmAdapter(ctx, listData);
        alarmList.setAdapter(waterAdapter);
    }

    @Override
    public void onClick(View view) {
        if (view.equals(alarmSelectButton)) {
            WaterSoundSelectDialog dialog = new WaterSoundSelectDialog(ctx);
            // The dialog's effect is picked up on dismiss: rows are reread so the list and labels
            // match the database after it closes.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setListView();
                    SelectButtonTextChange();
                }
            });
            dialog.show();
        } else if (view.equals(layoutSoundSelect)) {
            Intent intent = new Intent(ctx, WaterAlarmSoundSettingActivity.class);
            intent.putExtra("INTENT_SOUNDDATA", soundData);

            // Stored sound numbers are 1-based and list positions 0-based: a stored 3 sends index
            // 2. No rows, or a stored 0, sends index 0.
            int alarmSound = (listData != null && listData.size() > 0 && listData.get(0).getAlarmSound() > 0) ? listData.get(0).getAlarmSound() - 1 : 0;
            intent.putExtra("INTENT_SOUNDINDEX", alarmSound);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Resets the label to its default text, then reads the first alarm row. Sound mode 0 to 3
     * picks the button label, and mode 3 uses a different label color from modes 0 to 2. Any other
     * value leaves the button text unchanged. With no rows, get(0) throws and the outer catch
     * keeps the default label.
     */
    public void SelectButtonTextChange() {

        textSoundSelect.setText(getString(R.string.water_alarm_sound_setting_text));

        try {
            listData = AppDB.getInstance(ctx).sALLWaterAlarmT();
            LogUtil.d("listData = " + listData.toString());

            if (listData.get(0).getAlarmSoundSelect() == 0) {
                alarmSelectButton.setText(getString(R.string.water_alarm_sou_vib));
                textSoundSelect.setTextColor(Color.parseColor("#f3616e"));
            } else if (listData.get(0).getAlarmSoundSelect() == 1) {
                alarmSelectButton.setText(getString(R.string.water_alarm_sou));
                textSoundSelect.setTextColor(Color.parseColor("#f3616e"));
            } else if (listData.get(0).getAlarmSoundSelect() == 2) {
                alarmSelectButton.setText(getString(R.string.water_alarm_vib));
                textSoundSelect.setTextColor(Color.parseColor("#f3616e"));
            } else if (listData.get(0).getAlarmSoundSelect() == 3) {
                alarmSelectButton.setText(getString(R.string.water_alarm_mute));
                textSoundSelect.setTextColor(Color.parseColor("#a0a0a0"));
            }

            // A number of 1 or more names soundData position number minus one; for example, 6
            // shows position 5, the first file sound. A number past the list end throws and is
            // handled in the catch below.
            int selectAlarmSoundNo = listData.get(0).getAlarmSound();
            if (selectAlarmSoundNo > 0) {
                try {
                    textSoundSelect.setText(soundData.get(selectAlarmSoundNo - 1).getSoundName());
                    layoutSoundSelect.setBackgroundResource(R.drawable.alarm_setup_bg_on);
                } catch (Exception e) {
                    // Stored sound index is invalid: reset to the first sound and reload
                    WaterAlarmData d = new WaterAlarmData();
                    d.setAlarmSound(1);
                    try {
                        // After sound 1 is written, onResume reruns initDefaultView, so the labels
                        // are read again from the database.
                        AppDB.getInstance(ctx).iWaterAlarmT("A", d);
                    } catch (SQLiteException e1) {

                    }
                    onResume();
                }
            } else {
                // A stored number of 0 or less is handled the same way: sound 1 is written and the
                // views are reloaded.
                WaterAlarmData d = new WaterAlarmData();
                d.setAlarmSound(1);
                try {
                    AppDB.getInstance(ctx).iWaterAlarmT("A", d);
                } catch (SQLiteException e) {

                }
                onResume();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Sets the sound label text directly, without touching the database or soundData.
     */
    public void AlarmFileNameChange(String fileName) {
        textSoundSelect.setText(fileName);
    }

    /**
     * Rebuilds soundData from scratch: five built-in names numbered 1 to 5, then the entries of
     * App.getAlarmFile.
     */
    private void mp3FileView() {
        soundData = new ArrayList<>();
        soundNameData = new WaterSoundNameData();

        soundNameData.setSoundName(getString(R.string.water_alarm_mp3_file1));
        soundNameData.setNum(1);
        soundData.add(soundNameData);

        soundNameData = new WaterSoundNameData();
        soundNameData.setSoundName(getString(R.string.water_alarm_mp3_file2));
        soundNameData.setNum(2);
        soundData.add(soundNameData);

        soundNameData = new WaterSoundNameData();
        soundNameData.setSoundName(getString(R.string.water_alarm_mp3_file3));
        soundNameData.setNum(3);
        soundData.add(soundNameData);

        soundNameData = new WaterSoundNameData();
        soundNameData.setSoundName(getString(R.string.water_alarm_mp3_file4));
        soundNameData.setNum(4);
        soundData.add(soundNameData);

        soundNameData = new WaterSoundNameData();
        soundNameData.setSoundName(getString(R.string.water_alarm_mp3_file5));
        soundNameData.setNum(5);
        soundData.add(soundNameData);

        ArrayList<String> list = App.getAlarmFile(getActivity());
        // Starts at 5, skipping the first five file entries, so entry i lands at position i in
        // soundData with number i + 1. The shown name is the last path segment with ".mp3"
        // removed; for example, "alarms/rain.mp3" becomes "rain".
        for (int i = 5; i < list.size(); i++) {
            soundNameData = new WaterSoundNameData();
            String s = list.get(i);
            String[] ss = s.split("/");
            s = ss[ss.length - 1];
            soundNameData.setSoundName(s.replace(".mp3", ""));
            soundNameData.setNum(i + 1);
            soundData.add(soundNameData);
        }
    }
}
