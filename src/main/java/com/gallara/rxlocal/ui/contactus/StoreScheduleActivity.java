/*
 * Displays a store's weekly opening hours, read from the launching intent's "hours" extra, as a
 * list with one row per day. onCreate inflates the layout and finds the ListView.
 * onCreateOptionsMenu sets up the action bar and then calls LoadAdapter, which turns each
 * MobileLocationHoursCollection.Day into a Schedule and marks closed days and today's row.
 * LoadAdapter then attaches an ArrayAdapter whose getView renders every row from the shared
 * schedules list. Each row's colors follow its Schedule's status: today is highlighted, closed
 * days are red with white text, and the rest are transparent.
 */
package com.gallara.rxlocal.ui.contactus;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocal.location.MobileLocationHoursCollection;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.SecureActivityProxy;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Shows the store's week of hours that it was handed as a list, one row per Schedule, built in
 * LoadAdapter.
 */
public class StoreScheduleActivity extends BaseSecureCustomActionMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        SecureActivityProxy.onCreate(this);

        setContentView(R.layout.activity_smart_schedule);

        mScheduleListView = (ListView) findViewById(R.id.listView);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.hours).toString());

        // we don't want anything for the right
        super.removeActionMenuRight();
        // Runs after onCreate has set mScheduleListView, which LoadAdapter attaches the adapter
        // to.
        LoadAdapter();
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        //This will never happen. We Remove the Right Option.
    }

    ListView mScheduleListView;

    private ArrayAdapter<Schedule> SchedulesAdapter;

    public void LoadAdapter() {
        // Precondition: the launching intent carries a MobileLocationHoursCollection under
        // "hours"; its days list is read directly, and rows appear in that list's order.
        MobileLocationHoursCollection hours = getIntent().getParcelableExtra("hours");
        // Monday = 0, the order of the date enum
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        // The today value above maps Calendar.DAY_OF_WEEK, which runs Sunday=1 to Saturday=7, onto
        // the date enum: Monday gives (2+5)%7=0 and Sunday gives (1+5)%7=6, matching the enum
        // ordinals.
        for (MobileLocationHoursCollection.Day day : hours.days) {
            Schedule schedule = new Schedule();
            // valueOf needs day.day to match a constant name exactly, such as "Monday"; any other
            // string throws IllegalArgumentException.
            schedule.date = date.valueOf(day.day);
            if (day.hours.isEmpty()) {
                // An empty line1 on a Closed day shows just "Closed", else "Closed (reason)".
                schedule.status = status.Closed;
                schedule.line1 = day.closedReason == null ? "" : day.closedReason;
            } else {
                // Open days show at most two hour strings, the first in text2 and a second, if
                // present, in text3; later entries are not shown, and open rows keep a null
                // status.
                schedule.line1 = day.hours.get(0);
                schedule.line2 = day.hours.size() > 1 ? day.hours.get(1) : null;
            }
            // Today's row shows "Today" instead of the day name, on the highlight background; closed,
            // it says so in its hours.
            if (schedule.date.ordinal() == today) {
                if (schedule.status == status.Closed) {
                    // Worked example: a closed today with reason "Holiday" gets line1 "Closed
                    // (Holiday)", and without a reason just "Closed"; the status then becomes
                    // Today, so getView draws it on the highlight instead of red.
                    schedule.line1 = status.Closed + (schedule.line1.isEmpty() ? "" : " (" + schedule.line1 + ")");
                }
                schedule.status = status.Today;
            }
            schedules.add(schedule);
        }

        // getView reads the activity's schedules list by position, the same list handed to the
        // adapter as its backing data.
        SchedulesAdapter = new ArrayAdapter<Schedule>(this, R.layout.list_row_single_two_columns, schedules) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View rowView;

                // Rows are recycled, so every branch below sets the background and the third
                // label's visibility explicitly, so no color or visibility carries over from an
                // earlier row.
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.list_row_single_two_columns, parent, false);
                }
                else {
                    rowView = convertView;
                }

                final Schedule schedule = schedules.get(position);


                TextView label1 = (TextView) rowView.findViewById(R.id.text1);

                if (schedule.date != null) {
                    if (schedule.status != status.Today) {
                        // Rows other than today show the enum name, e.g. "Tuesday"; today's row
                        // shows "Today".
                        label1.setText(schedule.date.toString());
                    } else {
                        label1.setText(schedule.status.toString());
                    }
                    label1.setTextColor(Color.BLACK);
                } else {
                    label1.setText("");
                }
                TextView label2 = (TextView) rowView.findViewById(R.id.text2);

                label2.setText(schedule.line1.toString());
                label2.setTextColor(Color.parseColor(getString(R.string.Green_Color)));

                if (schedule.status == status.Today) {
                    rowView.setBackgroundColor(Color.parseColor(getString(R.string.Color_Highlight_row)));
                } else if ((schedule.status == status.Closed)) {
                    rowView.setBackgroundColor(Color.parseColor(getString(R.string.Color_row_red)));
                    label1.setTextColor(Color.WHITE);
                    label2.setTextColor(Color.WHITE);
                    // Non-today closed rows build their text here, "Closed (reason)" when the
                    // reason is non-blank, else "Closed"; today's closed text was built in
                    // LoadAdapter instead.
                    if (schedule.line1 != null && !schedule.line1.trim().equals("")) {
                        label2.setText(schedule.status.toString() + " (" + schedule.line1 + ")");
                    }else{
                        label2.setText(schedule.status.toString());
                    }

                } else {
                    rowView.setBackgroundColor(Color.TRANSPARENT);
                }


                TextView label3 = (TextView) rowView.findViewById(R.id.text3);

                // line2 is null for closed days and for days with fewer than two hour entries.
                if (schedule.line2 == null) {
                    label3.setVisibility(View.GONE);
                } else {
                    label3.setVisibility(View.VISIBLE);
                    label3.setText(schedule.line2.toString());
                    label3.setTextColor(Color.parseColor(getString(R.string.Green_Color)));
                }

                return rowView;
            }
        };

        mScheduleListView.setAdapter(SchedulesAdapter);
    }

    /**
     * Filled by LoadAdapter and read by getView; it is the adapter's backing list.
     */
    ArrayList<Schedule> schedules = new ArrayList<Schedule>();

    /**
     * Constant order matters: ordinals Monday=0 to Sunday=6 are compared with today, and the names
     * must match the Day strings for valueOf.
     */
    public enum date {Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday}

    /**
     * Status drives row styling in getView; open rows keep a null status and fall through to the
     * transparent case.
     */
    public enum status {Open, Closed, Today}

    /**
     * One list row: date gives the left label, line1 and line2 the hour texts, and status the
     * styling.
     */
    public class Schedule {
        int ColorID;
        date date;
        status status;
        String line1;
        String line2;

    }

}
