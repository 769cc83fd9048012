/*
 * Lets the user edit the daily times of one reminder, which arrives as JSON in the "times" intent
 * extra. onCreate loads the reminder, binds its time list to a ListView through an adapter that
 * formats each Date with the device time format, and opens a time picker at once when the list
 * starts empty. Tapping a row re-picks that time, long-pressing offers delete, and the extra
 * button adds a time; every edit changes mTimes and then notifies the adapter. Saving puts mTimes
 * into the reminder, stores it through the app's ReminderManager and reopens the reminder list in
 * a cleared task.
 */
package com.gallara.rxlocal.ui.reminder;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.ReminderManager;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class TimeListActivity extends BaseSecureCustomActionMenuActivity
		implements AdapterView.OnItemClickListener {

	/**
	 * Extra key for the reminder JSON; loadReminder reads the same "times" literal.
	 */
	public static final String TIMES_KEY = "times";	
	/**
	 * Item id of the delete entry, added in onCreateContextMenu and matched in
	 * onContextItemSelected.
	 */
	private final int MENU_POS_DELETE = 1;
	/**
	 * Backing list of the adapter, so each change must be followed by notifyDataSetChanged to
	 * redraw the rows.
	 */
	ArrayList<Date> mTimes;
	ArrayAdapter<Date> mAdapter;
	ListView mListView;
	ActionMode mActionMode;
	/**
	 * Hour and minute from when onCreate ran, used as the starting value of every add picker.
	 */
	int mHour;
	int mMinute;
	DateFormat mFormatter;
	/**
	 * Set when an add picker opens and cleared after its first onTimeSet, so one add dialog adds
	 * at most one time.
	 */
	boolean mAddNextTime = false;
	private Reminder reminder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time);

		final TextView addTime = (TextView) findViewById(R.id.AddTime);
		addTime.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				actionMenuActionExtra();
			}

		});
		showHomeAsUp();
		// Read once, so later add dialogs still open at the time the screen was created, not at
		// the current time.
		Calendar c = Calendar.getInstance();
		mHour = c.get(Calendar.HOUR_OF_DAY);
		mMinute = c.get(Calendar.MINUTE);

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		registerForContextMenu(mListView);

		// Follows the user's 12 or 24 hour setting, e.g. 14:05 shows as "2:05 PM" or "14:05".
		mFormatter = android.text.format.DateFormat.getTimeFormat(this);
		// Must run before the adapter is built, because the adapter is handed mTimes.
		loadReminder();

		mAdapter = new ArrayAdapter<Date>(this, R.layout.list_row_single,	mTimes) {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses a recycled row when the list gives one and inflates a new row only
				// otherwise.
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.list_row_single,
							null);
				}

				Date _time = mTimes.get(position);
				String _formattedTime = mFormatter.format(_time);

				TextView tv = (TextView) convertView.findViewById(R.id.text1);
				tv.setText(_formattedTime);

				return convertView;
			}
		};

		mListView.setAdapter(mAdapter);

		// An empty list opens the picker straight away, so the user starts by adding a first time.
		if (mTimes.size() == 0)
			promptForTime();
	}

	/**
	 * Parses the reminder from the extra and takes mTimes from it; with no extra, neither field is
	 * set here.
	 */
	private void loadReminder() {
		String jsonReminder = null;

		Bundle _params = getIntent().getExtras();
		if (_params != null)
			jsonReminder = _params.getString("times");

		if (jsonReminder != null) {
			reminder = Reminder.fromJsonString(jsonReminder);

			if (_params != null) {
				mTimes = reminder.getTimes();				
			} else {
				mTimes = new ArrayList<Date>();
			}
		}
	}

	/**
	 * The Date carries today's date, but the list shows only its time part, e.g. picking 8:30 adds
	 * today at 08:30:00.
	 */
	private void addTime(int _hour, int _minute) {
		Date _time = new Date();
		_time.setHours(_hour);
		_time.setMinutes(_minute);
		_time.setSeconds(0);
		mTimes.add(_time);
		mAdapter.notifyDataSetChanged();
	}

	/**
	 * Nothing is saved unless validate passes; on failure the screen stays open.
	 */
	private void saveAndExit() {
		if (validate()) {
			updateReminderObject();
			saveReminderObject();
		}
	}

	private void promptForTime() {
		promptForTime(mHour, mMinute);
	}

	/**
	 * The listener adds only while mAddNextTime is still true and then clears it, so a second
	 * onTimeSet from the same dialog adds nothing.
	 */
	private void promptForTime(int _hour, int _minute) {		
		mAddNextTime = true;
		TimeDialogFragment tdf = TimeDialogFragment.newInstance(this, _hour, _minute);
		tdf.setTimeSetListener(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				if (mAddNextTime)
					addTime(hourOfDay, minute);				
				mAddNextTime = false;
			}
		});
		tdf.show(getSupportFragmentManager(), "time picker dialog fragment");
	}

	/**
	 * Opens the picker at the row's own hour and minute and, on set, replaces that entry with a
	 * new today-dated Date at the chosen time.
	 */
	private void updateTime(final int position) {
		final Date _time = mTimes.get(position);		
		TimeDialogFragment tdf = TimeDialogFragment.newInstance(this, _time.getHours(), _time.getMinutes());
		tdf.setTimeSetListener(new TimePickerDialog.OnTimeSetListener() {

			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Date _time = new Date();
				_time.setHours(hourOfDay);
				_time.setMinutes(minute);
				_time.setSeconds(0);
				mTimes.set(position, _time);
				mAdapter.notifyDataSetChanged();
			}
		});
		tdf.show(getSupportFragmentManager(), "time picker dialog fragment");
	}

	private void deleteTime(int position) {
		mTimes.remove(position);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Only the time list gets a menu: its header is the pressed row's formatted time and
		// delete is its single item.
		if (v.getId() == android.R.id.list) {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
			Date _time = mTimes.get(info.position);
			menu.setHeaderTitle(android.text.format.DateFormat.getTimeFormat(this).format(_time));
			menu.add(0, MENU_POS_DELETE, 0, R.string.delete);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		setActionMenuActionLeftText(getText(R.string.repeat).toString());
		setActionMenuActionTitleText(getText(R.string.times).toString());
		setActionMenuActionRightText(getText(R.string.save).toString());
		return true;
	}

	public void actionMenuActionExtra() {
		promptForTime();
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
		saveAndExit();
	}

	/**
	 * AddOrUpdate hands the reminder to ReminderManager, saveReminders persists it, then restart
	 * leaves this screen.
	 */
	private void saveReminderObject() {		
		RxLocalApp app = (RxLocalApp)getApplication();
		ReminderManager rm = app.getReminderManager();
		rm.AddOrUpdate(reminder);
		rm.saveReminders();
		restart();
	}

	private void restart() {
		RxLocalLogger.log("Reminders selected on main menu.");
		Intent mainIntent = new Intent(this, ReminderListActivity.class);
		// NEW_TASK with CLEAR_TASK starts the reminder list in a cleared task, so back does not
		// return to this screen after a save.
		mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(mainIntent);
		finish();
	}

	/**
	 * Returns true when reminder.validate passes; otherwise the result is whether the reminder has
	 * any times. E.g. a failed validate with zero times gives false and a no_times_specified
	 * toast, while a failed validate with two times still gives true.
	 */
	private boolean validate() {
		boolean isAllValid = true;
		if (!reminder.validate()){
			boolean hasTimes = reminder.getTimes().size() > 0;
			isAllValid &= hasTimes;

			if (!hasTimes){
				toastError(R.string.no_times_specified, Toast.LENGTH_LONG, Gravity.BOTTOM);
			}
		}
		
		return isAllValid;
	}

	private void updateReminderObject() {
		reminder.setTimes(mTimes);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Returns true for any item; only the delete id changes the list.
		switch (item.getItemId()) {
		case MENU_POS_DELETE:
			deleteTime(info.position);
			break;
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		updateTime(position);
	}


}
