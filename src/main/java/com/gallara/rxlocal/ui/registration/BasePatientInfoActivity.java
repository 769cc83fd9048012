/*
 * Collects a patient's last name, Rx number and date of birth for registration and carries the
 * chosen pharmacy location into a RegistrationParcel. onCreate creates the parcel and then
 * loadLocation copies the location's ids into it. A subclass calls inflateInterface after setting
 * its layout, because Validate and the date picker rely on the EditText fields it binds. Touching
 * the date field opens a DatePickerDialog seeded from year, month and day, and its listener writes
 * the chosen date back to those fields and to the text. onInformationValidated stores the returned
 * token and location in preferences and opens settings.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Debug;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.settings.SettingsActivity;
import com.gallara.rxlocalmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public abstract class BasePatientInfoActivity extends BaseSecureCustomActionMenuActivity implements
		View.OnTouchListener {

	protected static final String TAG = "Step1Activity";

	/**
	 * Validate and RxInfoActivity parse the date text with this pattern; the picker writes
	 * unpadded text such as "3-7-1980 ", which still parses because parse(String) ignores text
	 * after a match.
	 */
	protected static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy";

	protected static final String ARG_LOCATION = "location";
	private static final String ARG_PICKED_DATE = "pickedDate";

	protected static final String PHARMACY_SOFTWARE_TYPE = "PharmacySoftwareType";
	protected static final String SITEID_KEY = "SiteID";
	protected static final String NEWTECHLOCATIONID_KEY = "NewTechLocationID";

	/**
	 * Passed to showDialog from onTouch and matched in onCreateDialog.
	 */
	protected static final int DATE_DIALOG_ID = 999;

	protected EditText editLastName;
	protected EditText editRxNumber;
	protected EditText editDateOfBirth;

	/**
	 * Year, month and day of the picked date; month is zero-based like Calendar.MONTH, so the
	 * displayed text adds 1.
	 */
	protected int year;
	protected int month;
	protected int day;

	/**
	 * Set by loadLocation and may stay null when neither an argument nor an intent extra supplies
	 * one.
	 */
	protected RegistrationLocation location;

	protected RegistrationParcel registrationArg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The parcel has to exist before loadLocation writes the location ids into it.
		registrationArg = new RegistrationParcel();

		loadLocation();

	}

	/**
	 * Subclasses call this after setContentView so the views exist; the date defaults to today so
	 * the picker first opens on the current date.
	 */
	protected void inflateInterface() {
		editDateOfBirth = (EditText) findViewById(R.id.editDateOfBirth);
		editDateOfBirth.setOnTouchListener(this);
		editLastName = (EditText) findViewById(R.id.editLastName);
		editRxNumber = (EditText) findViewById(R.id.editRxNumber);
		// get the current date
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		// With a debugger attached, sample values are filled in so Validate can pass without
		// typing.
		if (Debug.isDebuggerConnected()) {
			// Test data
			editLastName.setText("doe");
			editRxNumber.setText("11111");
			editDateOfBirth.setText("10-11-2012");
		}
	}

	protected void loadLocation() {
		this.loadLocation(null);
	}

	/**
	 * An explicit loc wins over the ARG_LOCATION extra; if neither is present, location keeps its
	 * previous value and the parcel is left untouched.
	 */
	protected void loadLocation(RegistrationLocation loc) {
		Bundle extras = getIntent().getExtras();

		if (loc != null) {
			location = loc;
		} else {
			if (extras != null) {
				location = extras.getParcelable(ARG_LOCATION);
			}
		}

		if (location != null) {
			registrationArg.locationId = location.newTechLocationId;
			registrationArg.siteId = location.siteId;
			registrationArg.pharmacySoftwareType = location.pharmacySoftwareType;
		}

	}

	public void onNextClick(View v) {
	}

	// The picked date is sent from these fields, so it must outlive recreation like the field text.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putIntArray(ARG_PICKED_DATE, new int[] { year, month, day });
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Reads the array that onSaveInstanceState always writes, in year, month, day order.
		int[] date = savedInstanceState.getIntArray(ARG_PICKED_DATE);
		year = date[0];
		month = date[1];
		day = date[2];
	}

	/**
	 * Every field is checked and marked through SetValidation before returning, so all errors show
	 * at once; the result is the AND of the three field results.
	 */
	protected boolean Validate() {
		// Based on all fields validation
		boolean isAllValid = true;
		boolean isNameValid;
		boolean isRxNumberValid;
		boolean isDateValid;

		if (editLastName == null || editRxNumber == null)
			goBack();

		// Last Name
		if (!editLastName.getText().toString().equalsIgnoreCase("")) {
			isNameValid = true;
		} else {
			isNameValid = false;
		}

		SetValidation(editLastName, isNameValid,
				getString(R.string.empty_field_error));
		//
		// if isNameValid is false then isAllValid should be false!
		isAllValid &= isNameValid;

		//
		// Check RX if valid then pass
		if (!editRxNumber.getText().toString().equalsIgnoreCase("")) {
			isRxNumberValid = true;
		} else {
			isRxNumberValid = false;
		}
		SetValidation(editRxNumber, isRxNumberValid,
				getString(R.string.empty_field_error));

		// parseInt rejects any text outside int range, such as 3000000000, or with non-digits;
		// that replaces the field's message with the too-long error.
		try {
			Integer.parseInt(editRxNumber.getText().toString());
		} catch (NumberFormatException ex) {
			Crashlytics.logException(ex);
			isRxNumberValid = false;
			SetValidation(editRxNumber, isRxNumberValid,
					getString(R.string.rxnumber_too_long));
		}
		//
		// if isRxNumberValid is false then isAllValid should be false!
		isAllValid &= isRxNumberValid;

		//
		// Check Date of birth if valid then pass
		SimpleDateFormat formatter;
		if (!editDateOfBirth.getText().toString().equalsIgnoreCase("")) {
			isDateValid = true;
		} else {
			isDateValid = false;
		}

		// Only non-empty text is parsed; a parse failure is logged and marks the date invalid.
		if (isDateValid) {
			try {
				formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
				formatter.parse(editDateOfBirth.getText().toString());
			} catch (ParseException e) {
				Crashlytics.logException(e);
				isDateValid = false;
			}
		}
		//
		// if isDateValid is false then isAllValid should be false!
		isAllValid &= isDateValid;
		SetValidation(editDateOfBirth, isDateValid,
				getString(R.string.date_field_error));
		//
		return isAllValid;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any touch opens the picker, and returning true consumes the event so the field's own
		// touch handling does not run.
		showDialog(DATE_DIALOG_ID);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			return new DatePickerDialog(this, datePickerListener, year, month,
					day);
		}
		// Unknown dialog ids get no dialog.
		return null;
	}

	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

		// called when a date is chosen in the dialog
		@Override
		public void onDateSet(DatePicker view, int selectedYear,
				int monthOfYear, int dayOfMonth) {
			year = selectedYear;
			month = monthOfYear;
			day = dayOfMonth;
			// For example, 1980, month 2 and day 7 become "3-7-1980 ".
			editDateOfBirth.setText((month + 1) + "-" + day + "-" + year + " ");
			// Clears any error that an earlier Validate left on the field.
			editDateOfBirth.setError(null);
		}
	};

	protected void onInformationValidated(SecurityPerson person) {
		// Saves the returned token and location, then opens settings with CLEAR_TOP so activities
		// above an existing settings screen are removed.
		RxLocalPrefs.getSharedPrefs(this).setSecurityToken(person.securityToken);
		RxLocalPrefs.getSharedPrefs(this).setLocation(person.location);
		startActivity(new Intent(this, SettingsActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
	}

}
