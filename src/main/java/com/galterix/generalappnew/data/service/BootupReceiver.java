/*
 * Handles an incoming broadcast by passing its context to ScheduleUtil.schedule, so scheduling
 * runs whenever this receiver is triggered.
 */
package com.galterix.generalappnew.data.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galterix.generalappnew.util.ScheduleUtil;

public class BootupReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ScheduleUtil.schedule(context);
    }
}
