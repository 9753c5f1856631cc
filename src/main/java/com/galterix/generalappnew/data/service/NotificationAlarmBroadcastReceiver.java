/*
 * Receives the alarms that ScheduleUtil.scheduleJob registers for this class. For each one it
 * records an analytics event with the labels "Notification", "Open" and "Automatic" through
 * AppUtil, then logs the schedule carried in the intent.
 */
package com.galterix.generalappnew.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galterix.generalappnew.data.model.ScheduleVO;
import com.galterix.generalappnew.util.AppUtil;

public class NotificationAlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MyApp", "Alarm receiver");
        Bundle scheduleData = intent.getExtras();
        AppUtil.trackEvent(context, "Notification", "Open", "Automatic");
        // The extras hold the scheduled ScheduleVO's bundle plus the "onetime" flag, and are
        // passed to ScheduleVO's Bundle constructor only to build this log line.
        Log.d("MyApp", "Alarm receiver: " + " Schedule Name: " + new ScheduleVO(scheduleData));
    }
}
