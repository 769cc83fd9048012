/*
 * When a reminder's alarm fires, opens the reminder screen in a new task with the reminder's id,
 * then sets that reminder's next alarm through the app's ReminderManager.
 */
package com.gallara.rxlocal.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.ui.reminder.IncomingReminderActivity;

/**
 * Receives a reminder's alarm: shows the reminder and sets its alarm to the next time.
 */
public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String reminderId = intent.getStringExtra(IncomingReminderActivity.REMINDER_ID_EXTRA);
        Intent i = new Intent(context, IncomingReminderActivity.class);
        i.putExtra(IncomingReminderActivity.REMINDER_ID_EXTRA, reminderId);
        // A receiver has no activity task of its own, so NEW_TASK is required to start an activity
        // from it.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);

        ReminderManager rm = RxLocalApp.from(context).getReminderManager();
        Reminder reminder = rm.getById(reminderId);
        // An id no longer in the list gives null, and nothing is rescheduled.
        if (reminder != null) {
            rm.schedule(reminder);
        }
    }
}
