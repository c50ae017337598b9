/*
 * A settings dialog for choosing how alarms sound. Each of its four mode buttons writes a code
 * from 0 to 3 into the first alarm row returned by AppDB and saves that row. After any click,
 * including the close icon, it reloads every alarm, unregisters each one with App and registers it
 * again, then dismisses.
 */
package com.dev.team.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.dev.team.App;
import com.dev.team.db.AppDB;
import com.dev.team.util.LogUtil;
import com.dev.team.vo.WaterAlarmData;
import com.teltator.water15.R;

import java.util.ArrayList;

public class WaterSoundSelectDialog extends Dialog implements OnClickListener {

    private Context context;

    // UI
    private Button soundVibrateButton, soundButton, vibrateButton, muteButton;
    private ImageView settingCloseButton;

    /**
     * Loaded once in the constructor and then loaded again after every click, so the
     * re-registration loop works on the stored rows.
     */
    private ArrayList<WaterAlarmData> listData;

    /**
     * The single row that the mode buttons change. It is always the first element of the list
     * loaded at construction.
     */
    private WaterAlarmData data;

    public WaterSoundSelectDialog(Context context) {
        super(context);
        this.context = context;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_water_sound_select);

        soundVibrateButton = (Button) findViewById(R.id.sound_vibrate_button);
        soundVibrateButton.setOnClickListener(this);
        soundButton = (Button) findViewById(R.id.sound_button);
        soundButton.setOnClickListener(this);
        vibrateButton = (Button) findViewById(R.id.vibrate_button);
        vibrateButton.setOnClickListener(this);
        muteButton = (Button) findViewById(R.id.mute_button);
        muteButton.setOnClickListener(this);

        settingCloseButton = (ImageView) findViewById(R.id.setting_close);
        settingCloseButton.setOnClickListener(this);

        // The alarm table must hold at least one row here, because get(0) on an empty list throws
        // IndexOutOfBoundsException and the dialog is never built.
        listData  = AppDB.getInstance(context).sALLWaterAlarmT();
        data = listData.get(0);

    }

    @Override
    public void onClick(View v) {

        // Each mode button sets its own code in the same object: 0 for sound and vibrate, 1 for
        // sound, 2 for vibrate, 3 for mute. It then passes that object with "S" to iWaterAlarmT.
        if (v.equals(soundVibrateButton)) {
            data.setAlarmSoundSelect(0);
            AppDB.getInstance(context).iWaterAlarmT("S", data);
        }
        else if (v.equals(soundButton)) {
            data.setAlarmSoundSelect(1);
            AppDB.getInstance(context).iWaterAlarmT("S", data);
        }
        else if (v.equals(vibrateButton)) {
            data.setAlarmSoundSelect(2);
            AppDB.getInstance(context).iWaterAlarmT("S", data);
        }
        else if (v.equals(muteButton)) {
            data.setAlarmSoundSelect(3);
            AppDB.getInstance(context).iWaterAlarmT("S", data);
        }
        else if (v.equals(settingCloseButton)) {
            dismiss();
        }

        // Reached after every branch, the close icon included, so the alarms are re-registered
        // even when no mode was chosen.
        listData  = AppDB.getInstance(context).sALLWaterAlarmT();

        for(int i=0; i<listData.size(); i++) {
            LogUtil.e("listData.getAlarmID() = " + listData.get(i).getAlarmID());
            LogUtil.e("alarmData.getAlarmSound() = " + listData.get(i).getAlarmSound());
            LogUtil.e("listData.getAlarmSoundSelect() = " + listData.get(i).getAlarmSoundSelect());
            // Unregistering each alarm before registering it again means the registration is
            // rebuilt from the freshly loaded row and its new sound code.
            App.onUnregist(context, listData.get(i));
            App.onRegist(context, listData.get(i));
        }

        // Any click ends here, so the dialog closes as soon as a choice is made.
        dismiss();
    }
}
