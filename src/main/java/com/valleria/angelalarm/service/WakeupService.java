package com.valleria.angelalarm.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valleria.angelalarm.activity.AlarmingActivity;
import com.valleria.angelalarm.activity.ReminderActivity;
import com.valleria.angelalarm.utils.WakeLocker;

/**
 * Receives the broadcasts that MyAlarmService and AlarmingActivity.snooze arm, wakes the device and
 * opens the screen that rings.
 */
public class WakeupService extends BroadcastReceiver {

    public static final class WakeupAction {
        public static final String snoozeAction = "com.kp.idol.alarm.action.SNOOZE";
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent screen;
        if (WakeupAction.snoozeAction.equals(intent.getAction())) {
            // AlarmingActivity is single-task, so this reaches onNewIntent of the snoozed one.
            screen = new Intent(context, AlarmingActivity.class);
        } else if (intent.hasExtra("ID_ALARM")) {
            screen = new Intent(context, AlarmingActivity.class)
                    .putExtra("ID_ALARM", intent.getLongExtra("ID_ALARM", -1));
        } else if (intent.hasExtra("ID_REMINDER")) {
            screen = new Intent(context, ReminderActivity.class)
                    .putExtra("ID_REMINDER", intent.getLongExtra("ID_REMINDER", -1));
        } else {
            return;
        }
        // The lock is released when the screen is stopped or snoozed.
        WakeLocker.acquire(context);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(screen);
    }
}
