package com.teltator.water15.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dev.team.util.LogUtil;
import com.teltator.water15.GcmJobIntentService;

public class GcmBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // getExtras() is null when the intent carries no extras, and the loop below then
            // throws into the catch.
            Bundle bundle = intent.getExtras();
            //여기서 넘어오는 키 값들이 Gcm정보를 가지고 있다
            for (String key : bundle.keySet()) {
                //각 Key값에 따라서 뽑아온다
                Object value = bundle.get(key);
                LogUtil.i("GcmBroadcastReceiver.java | onReceive |" + String.format("%s : %s (%s)", key, value.toString(), value.getClass().getName()) + "|");
            }
            LogUtil.i("GcmBroadcastReceiver.java, | onReceive |=================|");
        } catch (Exception e) {
            // 로그 중 오류는 무시한다
        }
        // Enqueued even when logging an extra failed.
        GcmJobIntentService.enqueueWork(context, intent);
    }
}
