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

import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.SecureActivityProxy;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

/**
 * Shows a fixed week of store hours as a list, one row per Schedule, built in LoadAdapter.
 */
public class StoreScheduleActivity extends BaseSecureCustomActionMenuActivity {

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);

        SecureActivityProxy.onCreate(this);

        setContentView(R.layout.activity_smart_schedule);

        mLocationListView = (ListView) findViewById(R.id.listView);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.hours).toString());

        // we don't want anything for the right
        super.removeActionMenuRight();
        // Runs after onCreate has set mLocationListView, which LoadAdapter attaches the adapter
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

    ListView mLocationListView;

    private ArrayAdapter<Schedule> LocationsAdapter;

    public void LoadAdapter() {
        // Marking Monday as Today makes its row show "Today" instead of the day name, on the
        // highlight background.
        Schedule todayA = new Schedule();
        todayA.date = date.Monday;
        todayA.status = status.Today;
        todayA.line1 = "8:00 am - 11:00 am";
        todayA.line2 = "1:00 pm - 5:00 pm";

        // Status left null renders as an open day: day name, green hours and no background change.
        Schedule tuesdayA = new Schedule();
        tuesdayA.date = date.Tuesday;
        tuesdayA.line1 = "8:00 am - 11:00 am";
        tuesdayA.line2 = "1:00 pm - 5:00 pm";

        Schedule wednesdayA = new Schedule();
        wednesdayA.date = date.Wednesday;
        wednesdayA.status = status.Closed;
        wednesdayA.line1 = "Pioneer Day";
        wednesdayA.line2 = null;

        Schedule thursdayA = new Schedule();
        thursdayA.date = date.Thrusday;
        thursdayA.line1 = "8:00 am - 11:00 am";
        thursdayA.line2 = "1:00 pm - 5:00 pm";

        Schedule fridayA = new Schedule();
        fridayA.date = date.Friday;
        fridayA.line1 = "8:00 am - 11:00 am";
        fridayA.line2 = "1:00 pm - 5:00 pm";

        Schedule saturday = new Schedule();
        saturday.date = date.Saturday;
        saturday.line1 = "8:00 am - 11:00 am";
        saturday.line2 = null;

        Schedule sunday = new Schedule();
        sunday.date = date.Sunday;
        sunday.status = status.Closed;
        // An empty line1 on a Closed day shows just "Closed", and a null line2 hides the third
        // column.
        sunday.line1 = "";
        sunday.line2 = null;

        schedules.add(todayA);
        schedules.add(tuesdayA);
        schedules.add(wednesdayA);
        schedules.add(thursdayA);
        schedules.add(fridayA);
        schedules.add(saturday);
        schedules.add(sunday);

        // getView reads the schedules list directly, which is the same list handed to the adapter.
        LocationsAdapter = new ArrayAdapter<Schedule>(this, R.layout.list_row_single_two_columns, schedules) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LayoutInflater inflater = getLayoutInflater();
                View rowView;

                // Reuse a recycled row when the ListView offers one. Inflate only when there is
                // none.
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
                        label1.setText(schedule.date.toString());
                    } else {
                        label1.setText(schedule.status.toString());
                    }
                    label1.setTextColor(Color.BLACK);
                } else {
                    label1.setText("");
                }
                TextView label2 = (TextView) rowView.findViewById(R.id.text2);

                // Every Schedule needs a non-null line1, since toString() is called on it here.
                label2.setText(schedule.line1.toString());
                label2.setTextColor(Color.parseColor(getString(R.string.Green_Color)));

                // Closed rows replace the hours with the status and any reason, e.g. "Closed
                // (Pioneer Day)", in white on red.
                if (schedule.status == status.Today) {
                    rowView.setBackgroundColor(Color.parseColor(getString(R.string.Color_Highlight_row)));
                } else if ((schedule.status == status.Closed)) {
                    rowView.setBackgroundColor(Color.parseColor(getString(R.string.Color_row_red)));
                    label2.setTextColor(Color.WHITE);
                    if (schedule.line1 != null && !schedule.line1.trim().equals("")) {
                        label2.setText(schedule.status.toString() + " (" + schedule.line1 + ")");
                    }else{
                        label2.setText(schedule.status.toString());
                    }

                }


                TextView label3 = (TextView) rowView.findViewById(R.id.text3);

                // A null line2 means a single time range, so the third column is hidden.
                if (schedule.line2 == null) {
                    label3.setVisibility(View.GONE);
                } else {
                    label3.setText(schedule.line2.toString());
                    label3.setTextColor(Color.parseColor(getString(R.string.Green_Color)));
                }

                return rowView;
            }
        };

        mLocationListView.setAdapter(LocationsAdapter);
    }

    ArrayList<Schedule> schedules = new ArrayList<Schedule>();

    /**
     * The constant names are the row labels, through toString(), so renaming one changes the text
     * shown.
     */
    public enum date {Monday, Tuesday, Wednesday, Thrusday, Friday, Saturday, Sunday}

    public enum status {Open, Closed, Today}

    public class Schedule {
        int ColorID;
        date date;
        status status;
        String line1;
        String line2;

    }

}
