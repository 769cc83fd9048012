/*
 * Describes one medication reminder and computes when it next fires. It holds patient medication
 * groups, a RepeatType, the day data for that type and the times of day. The day data is weekday
 * indices for WEEKLY, a day of the month for MONTHLY and a date for ONCE. The description methods
 * turn these fields into display text, and getNextTime scans days forward, asking firesOn for
 * each. The object round-trips as JSON through RxLocalApp.GSON, so its field names are the stored
 * form.
 */
package com.gallara.rxlocal.reminder;

import android.content.Context;
import android.text.TextUtils;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.rxlocalmobile.R;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

/**
 * A medication reminder: which medications, how it repeats and at which times of day.
 */
public class Reminder {

    /**
     * Set once in the constructor and carried through JSON, so it names the same reminder across
     * saves.
     */
    private String id;
    private ArrayList<PatientReminderMedCollection> medications = new ArrayList<PatientReminderMedCollection>();
    private RepeatType repeatType = RepeatType.DAILY;
    /** Weekday indices, 0 = Sunday to 6 = Saturday. */
    private ArrayList<Integer> days = new ArrayList<Integer>();
    /**
     * Read only when repeatType is MONTHLY; its default of 0 matches no day of any month.
     */
    private int dayOfMonth;
    /**
     * Read only for ONCE; this date supplies the day, and each entry in times supplies the hour
     * and minute.
     */
    private Date onceDate;
    /** Only the hour and minute of each entry are used. */
    private ArrayList<Date> times = new ArrayList<Date>();

    public Reminder() {
        id = UUID.randomUUID().toString();
    }

    public static Reminder fromJsonString(String json) {
        return RxLocalApp.GSON.fromJson(json, Reminder.class);
    }

    public String toJsonString() {
        return RxLocalApp.GSON.toJson(this);
    }

    public String getId() {
        return id;
    }

    public ArrayList<PatientReminderMedCollection> getMedications() {
        return medications;
    }

    public void setMedications(ArrayList<PatientReminderMedCollection> medications) {
        this.medications = medications;
    }

    public int getTotalMedicationCount() {
        int count = 0;
        for (PatientReminderMedCollection collection : medications) {
            count += collection.getMedications().size();
        }
        return count;
    }

    public RepeatType getRepeatType() {
        return repeatType;
    }

    public void setRepeatType(RepeatType repeatType) {
        this.repeatType = repeatType;
    }

    public ArrayList<Integer> getDays() {
        return days;
    }

    /**
     * Copies the array, so later changes to the caller's array do not reach the reminder.
     */
    public void setDays(int[] days) {
        this.days = new ArrayList<Integer>();
        for (int day : days) {
            this.days.add(day);
        }
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public void setDayOfMonth(int dayOfMonth) {
        this.dayOfMonth = dayOfMonth;
    }

    public Date getOnceDate() {
        return onceDate;
    }

    public void setOnceDate(Date onceDate) {
        this.onceDate = onceDate;
    }

    public ArrayList<Date> getTimes() {
        return times;
    }

    public void setTimes(ArrayList<Date> times) {
        this.times = times;
    }

    /**
     * A reminder needs at least one time.
     */
    public boolean validate() {
        // The day data is not checked, so a WEEKLY reminder with no days passes, and getNextTime
        // then returns null for it.
        return times.size() > 0;
    }

    /**
     * The medication names, generics by their dispensed item, separated by commas.
     */
    public String getMedicationsDescription(Context context) {
        ArrayList<String> names = new ArrayList<String>();
        for (PatientReminderMedCollection collection : medications) {
            for (ReminderMedication med : collection.getMedications()) {
                // Generics are named by their dispensed item and other drugs by drug name.
                names.add(med.isGeneric() ? med.getDispensedItemName() : med.getDrugName());
            }
        }
        if (names.isEmpty()) {
            return context.getString(R.string.no_medications_specified);
        }
        return TextUtils.join(", ", names);
    }

    /**
     * For example "Every day", "Every Mon, Wed", "Monthly on day 15" or "Once on 3/14/2025".
     */
    public String getRepeatDescription(Context context) {
        switch (repeatType) {
        case ONCE:
            // Needs onceDate to be set whenever repeatType is ONCE.
            return context.getString(R.string.reminder_repeat_once,
                    android.text.format.DateFormat.getDateFormat(context).format(onceDate));
        case WEEKLY:
            ArrayList<Integer> sorted = new ArrayList<Integer>(days);
            Collections.sort(sorted);
            // getShortWeekdays is indexed by Calendar constants, so index 0 maps to
            // Calendar.SUNDAY (1). For example, days [3, 1] sort to [1, 3] and show as "Mon, Wed"
            // in an English locale.
            String[] weekdays = new DateFormatSymbols().getShortWeekdays();
            ArrayList<String> names = new ArrayList<String>();
            for (Integer day : sorted) {
                names.add(weekdays[Calendar.SUNDAY + day]);
            }
            return context.getString(R.string.reminder_repeat_weekly, TextUtils.join(", ", names));
        case MONTHLY:
            return context.getString(R.string.reminder_repeat_monthly, dayOfMonth);
        default:
            return context.getString(R.string.reminder_repeat_daily);
        }
    }

    /**
     * The times in the device's time format, joined by separator.
     */
    public String getTimesDescription(Context context, String separator) {
        DateFormat format = android.text.format.DateFormat.getTimeFormat(context);
        ArrayList<String> texts = new ArrayList<String>();
        for (Date time : times) {
            texts.add(format.format(time));
        }
        return TextUtils.join(separator, texts);
    }

    /**
     * The first moment after now at which this reminder fires, or null if there is none.
     */
    public Date getNextTime(Date now) {
        Calendar day = Calendar.getInstance();
        // ONCE starts from onceDate; every other type starts from the current day.
        day.setTime(repeatType == RepeatType.ONCE ? onceDate : now);
        // A year and a day covers every weekday and every day of the month.
        int dayCount = repeatType == RepeatType.ONCE ? 1 : 367;
        // For ONCE only onceDate's own day is checked, so if all its times are at or before now
        // the result is null.
        Date next = null;
        // Stops after the first day that yields a time after now, because any time on a later day
        // comes later still.
        for (int i = 0; i < dayCount && next == null; i++) {
            if (firesOn(day)) {
                for (Date time : times) {
                    Calendar t = Calendar.getInstance();
                    t.setTime(time);
                    // The candidate keeps this day's date and takes only the hour and minute from
                    // the time entry, so the date stored in times does not matter.
                    Calendar c = (Calendar) day.clone();
                    c.set(Calendar.HOUR_OF_DAY, t.get(Calendar.HOUR_OF_DAY));
                    c.set(Calendar.MINUTE, t.get(Calendar.MINUTE));
                    c.set(Calendar.SECOND, 0);
                    c.set(Calendar.MILLISECOND, 0);
                    // Only a time strictly after now counts, and the earliest such time on the day
                    // wins. Example: DAILY, now 10:30, times 09:00 and 14:00 gives today at 14:00;
                    // with 09:00 alone it gives tomorrow at 09:00.
                    if (c.getTime().after(now) && (next == null || c.getTime().before(next))) {
                        next = c.getTime();
                    }
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return next;
    }

    private boolean firesOn(Calendar day) {
        switch (repeatType) {
        case WEEKLY:
            // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting SUNDAY gives the 0 to 6 index
            // kept in days.
            return days.contains(day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY);
        case MONTHLY:
            // A dayOfMonth of 31 never matches in a shorter month, so such months pass without a
            // firing.
            return day.get(Calendar.DAY_OF_MONTH) == dayOfMonth;
        default:
            return true;
        }
    }
}
