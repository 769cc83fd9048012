/*
 * Edits how a reminder repeats: once, daily, weekly or monthly. The reminder arrives as JSON in
 * the "repeat" extra, and loadReminder restores the radio choice, the highlighted weekdays and the
 * date picker from it. Radio clicks set repeatType and show or hide the weekday row and the date
 * picker. "Next" checks that a weekly reminder has at least one day, copies the picker date, day
 * of month, repeat type and days into the reminder, and starts TimeListActivity with the
 * reminder's JSON under "times".
 */
package com.gallara.rxlocal.ui.reminder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gallara.rxlocal.reminder.Reminder;
import com.gallara.rxlocal.reminder.RepeatType;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReminderRepeatEditActivity extends BaseSecureCustomActionMenuActivity {

	RadioGroup rdoGroup;
	RadioButton rdoOnce;
	RadioButton rdoDaily;
	RadioButton rdoWeekly;
	RadioButton rdoMonthly;
	DatePicker datePicker;
	LinearLayout viewWeekly;
	private Reminder reminder;
	RepeatType repeatType;
	int dayOfMonth;
	ArrayList<Integer> selectedDays;
	Button[] weekdayButtons;

	int defaultTextColor;

	public static final String REMINDER_REPEAT_KEY = "repeat";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder_repeat);
		// Views must be looked up before loadReminder writes to them.
		loadControls();
		showHomeAsUp();
		selectedDays = new ArrayList<Integer>();
		loadReminder();
	}

	private void loadReminder() {
		Bundle extras = getIntent().getExtras();
		String string = null;
		if (extras != null)
			string = extras.getString(REMINDER_REPEAT_KEY);

		// A new reminder leaves repeatType null and the controls at their layout defaults until a
		// radio button is clicked.
		if (string == null) {
			reminder = new Reminder();
		} else {
			reminder = Reminder.fromJsonString(string);
			if (reminder != null) {
				dayOfMonth = reminder.getDayOfMonth();
				repeatType = reminder.getRepeatType();
				ArrayList<Integer> days = reminder.getDays();
				Date onceDate = reminder.getOnceDate();
				// A copy, so weekday toggles change only this screen's list until
				// updateReminderObject stores it.
				selectedDays = new ArrayList<Integer>(days);
				if (repeatType == RepeatType.ONCE) {
					Calendar c = Calendar.getInstance();
					c.setTime(onceDate);
					datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
				} else if (dayOfMonth > 0) {
					// Keeps the picker's current year and month and sets only the day; for
					// example, a dayOfMonth of 15 shows the 15th of the month the picker is on.
					datePicker.updateDate(datePicker.getYear(), datePicker.getMonth(), dayOfMonth);
				}

			}
			// Update the various UI elements
			for (Integer i : selectedDays) {
				// Stored days are indices into weekdayButtons, 0 = Sunday through 6 = Saturday; a
				// value outside 0..6 throws.
				toggleWeekdayButton(weekdayButtons[i], true);
			}
			switch (repeatType) {
			case ONCE:
				rdoOnce.setChecked(true);
				break;
			case DAILY:
				rdoDaily.setChecked(true);
				break;
			case WEEKLY:
				rdoWeekly.setChecked(true);
				break;
			case MONTHLY:
				rdoMonthly.setChecked(true);
				break;
			}
			// Hide/show the correct thing
			switchLayoutStateTo(repeatType);
		}
	}

	private void toggleWeekdayButton(Button b, boolean isSelected) {
		// Selected days are drawn in red; deselected days return to the colour captured in
		// loadControls.
		b.setTextColor(isSelected ? Color.RED : defaultTextColor);
	}

	/**
	 * Only weekly needs a check, at least one day; every other repeat type passes.
	 */
	private boolean validate() {
		boolean isAllValid = true;
		if (repeatType == RepeatType.WEEKLY) {
			isAllValid &= selectedDays.size() > 0;
			SetValidation(rdoWeekly, isAllValid, R.string.no_days_selected);
			if (!isAllValid)
				toastError(R.string.no_days_selected);
		}

		return isAllValid;
	}

	// Convert to int array
	private int[] getDaysArray() {
		int[] result = new int[selectedDays.size()];
		for (int i = 0; i < selectedDays.size(); i++) {
			result[i] = selectedDays.get(i);
		}
		return result;
	}

	private void loadControls() {
		rdoGroup = (RadioGroup) findViewById(R.id.radioGroup);
		rdoOnce = (RadioButton) findViewById(R.id.rdoOnce);
		rdoDaily = (RadioButton) findViewById(R.id.rdoDaily);
		rdoWeekly = (RadioButton) findViewById(R.id.rdoWeekly);
		rdoMonthly = (RadioButton) findViewById(R.id.rdoMonthly);
		datePicker = (DatePicker) findViewById(R.id.datePicker);
		viewWeekly = (LinearLayout) findViewById(R.id.viewWeekly);
		// Weekday buttons
		weekdayButtons = new Button[7];
		weekdayButtons[0] = (Button) findViewById(R.id.sunday);
		weekdayButtons[1] = (Button) findViewById(R.id.monday);
		weekdayButtons[2] = (Button) findViewById(R.id.tuesday);
		weekdayButtons[3] = (Button) findViewById(R.id.wednesday);
		weekdayButtons[4] = (Button) findViewById(R.id.thursday);
		weekdayButtons[5] = (Button) findViewById(R.id.friday);
		weekdayButtons[6] = (Button) findViewById(R.id.saturday);
		// Get the default colour
		defaultTextColor = weekdayButtons[0].getTextColors().getDefaultColor();
	}

	public void switchLayoutStateTo(RepeatType repeatType) {
		switch (repeatType) {
		case ONCE:
			viewWeekly.setVisibility(View.GONE);
			datePicker.setVisibility(View.VISIBLE);
			break;
		case DAILY:
			viewWeekly.setVisibility(View.GONE);
			datePicker.setVisibility(View.GONE);
			break;
		case WEEKLY:
			viewWeekly.setVisibility(View.VISIBLE);
			datePicker.setVisibility(View.GONE);
			break;
		case MONTHLY:
			viewWeekly.setVisibility(View.GONE);
			datePicker.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	private void saveAndExit() {
		if (validate()) {
			updateReminderObject();
			changeTimes();
		}
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
		saveAndExit();
	}

	private void updateReminderObject() {
		if (reminder != null) {
			// All fields are stored whatever the repeat type, so daily or weekly reminders still
			// carry the picker's date and day of month.
			dayOfMonth = datePicker.getDayOfMonth();
			reminder.setDayOfMonth(dayOfMonth);
			reminder.setRepeatType(repeatType);
			Calendar cal = Calendar.getInstance();
			// Sets the time to 00:00:00, but the milliseconds keep the value from the current
			// instant that getInstance returned.
			cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
			reminder.setOnceDate(cal.getTime());
			reminder.setDays(getDaysArray());
		}
	}

	private void changeTimes() {
		Intent i = new Intent(this, TimeListActivity.class);
		i.putExtra("times", reminder.toJsonString());
		// The activity is not finished, so going back from the times screen returns here.
		startActivity(i);
	}

	public void onRadioButtonClick(View v) {
		// An id that matches none of the buttons leaves repeatType unchanged, but the layout is
		// still refreshed.
		if (v.getId() == R.id.rdoOnce) {
			repeatType = RepeatType.ONCE;
		} else if (v.getId() == R.id.rdoDaily) {
			repeatType = RepeatType.DAILY;
		} else if (v.getId() == R.id.rdoWeekly) {
			repeatType = RepeatType.WEEKLY;
		} else if (v.getId() == R.id.rdoMonthly) {
			repeatType = RepeatType.MONTHLY;
		}

		switchLayoutStateTo(repeatType);
	}

	public void onWeekdayClick(View v) {
		boolean isSelected;
		// The button's tag holds its day index, the same 0..6 scheme used by weekdayButtons.
		int dayTag = Integer.parseInt(v.getTag().toString());
		if (selectedDays.contains(dayTag)) {
			isSelected = false;
			// Boxing the value makes remove act on the object, not on the position; remove(int)
			// would treat dayTag as an index.
			selectedDays.remove(new Integer(dayTag));
		} else {
			isSelected = true;
			selectedDays.add(dayTag);
		}
		Button button = (Button) v;
		toggleWeekdayButton(button, isSelected);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		super.setActionMenuActionLeftText(getText(R.string.medications).toString());
		super.setActionMenuActionTitleText(getText(R.string.repeat).toString());
		super.setActionMenuActionRightText(getText(R.string.next).toString());
		return true;
	}
}
