/*
 * Holds the reminders in memory, loading them once from a JSON string in private SharedPreferences
 * when constructed, and keeps one AlarmManager alarm per reminder. AddOrUpdate and Delete change
 * only the in-memory list and the alarm. Nothing is written back until saveReminders runs, which
 * also re-sets every alarm. Each alarm is a broadcast PendingIntent to ReminderReceiver that
 * carries the reminder id, so set and cancel for one reminder address the same alarm.
 */
package com.gallara.rxlocal.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.ui.reminder.IncomingReminderActivity;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Keeps the reminders as one JSON list in SharedPreferences, with one alarm per reminder at its
 * next time.
 */
public class ReminderManager {

    private static final String PREFS_NAME = "Reminders";
    private static final String REMINDERS = "Reminders";

    private final Context context;
    private final SharedPreferences prefs;
    private final ArrayList<Reminder> reminders = new ArrayList<Reminder>();

    public ReminderManager(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String json = prefs.getString(REMINDERS, null);
        if (json != null) {
            // The TypeToken keeps the generic element type, so Gson builds Reminder objects rather
            // than plain maps.
            List<Reminder> saved = RxLocalApp.GSON.fromJson(json, new TypeToken<ArrayList<Reminder>>() {}.getType());
            reminders.addAll(saved);
        }
    }

    /**
     * The live list: adapters built on it see later changes.
     */
    public List<Reminder> getAll() {
        return reminders;
    }

    public Reminder getById(String id) {
        for (Reminder reminder : reminders) {
            if (reminder.getId().equals(id)) {
                return reminder;
            }
        }
        return null;
    }

    public void Delete(Reminder reminder) {
        // The alarm is cancelled only when the reminder was actually in the list; remove matches
        // it through Reminder's equals.
        if (reminders.remove(reminder)) {
            getAlarmManager().cancel(getAlarmIntent(reminder));
        }
    }

    /**
     * Replaces the reminder with the same id, or appends it.
     */
    public void AddOrUpdate(Reminder reminder) {
        Reminder existing = getById(reminder.getId());
        if (existing == null) {
            reminders.add(reminder);
        } else {
            // Replacing at the old index keeps the list order unchanged.
            reminders.set(reminders.indexOf(existing), reminder);
        }
        schedule(reminder);
    }

    public void saveReminders() {
        // apply writes to disk in the background; the alarms below are re-set without waiting for
        // it.
        prefs.edit().putString(REMINDERS, RxLocalApp.GSON.toJson(reminders)).apply();
        for (Reminder reminder : reminders) {
            schedule(reminder);
        }
    }

    /**
     * Sets the reminder's alarm to its next time, or cancels it when there is none.
     */
    void schedule(Reminder reminder) {
        // When getNextTime gives null for the current moment, any pending alarm is cancelled
        // instead of set.
        Date next = reminder.getNextTime(new Date());
        if (next == null) {
            getAlarmManager().cancel(getAlarmIntent(reminder));
        } else {
            // set replaces a pending alarm with a matching PendingIntent, so rescheduling a
            // reminder does not stack a second alarm.
            getAlarmManager().set(AlarmManager.RTC_WAKEUP, next.getTime(), getAlarmIntent(reminder));
        }
    }

    private AlarmManager getAlarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent getAlarmIntent(Reminder reminder) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra(IncomingReminderActivity.REMINDER_ID_EXTRA, reminder.getId());
        // The id's hash code as request code ties the PendingIntent to the reminder, and
        // FLAG_UPDATE_CURRENT refreshes the extra of an existing one instead of creating another.
        return PendingIntent.getBroadcast(context, reminder.getId().hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
