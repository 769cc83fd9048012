package com.gallara.rxlocal.location;

import android.os.Parcelable;

import com.gallara.util.JsonParcelable;

import java.util.List;

/**
 * A store's opening hours, as the schedule service lists them: the store and its week, Monday first.
 */
public class MobileLocationHoursCollection extends JsonParcelable {

    public String newTechLocationId;
    public List<Day> days;

    /**
     * A day by name (Monday … Sunday) and its one or two time ranges; none when the store is closed,
     * with the reason if it has one.
     */
    public static class Day {
        public String day;
        public List<String> hours;
        public String closedReason;
    }

    public static final Parcelable.Creator<MobileLocationHoursCollection> CREATOR = JsonParcelable.creator(MobileLocationHoursCollection.class);
}
