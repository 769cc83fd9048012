/*
 * Lets the user add a patient by last name, prescription number and date of birth, then returns a
 * result to the calling screen. onCreate injects PatientService and the three fields before
 * attaching the touch listener. Touching the birth-date field opens a DatePickerDialog, whose
 * listener stores the picked date and writes it into the field. The right action runs addPatient,
 * which validates the fields and sends a PatientAddRequest. A result without an error finishes
 * with RESULT_OK, while back finishes with RESULT_CANCELED.
 */
package com.gallara.rxlocal.ui.patient;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.patient.PatientAddRequest;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class PatientAddActivity extends BaseSecureCustomActionMenuActivity implements View.OnTouchListener {

    @Inject
    public PatientService mPatientService;

    private static final int DATE_DIALOG_ID = 99; // any arbitrary var self made for the code self.
    private static final String DATE_FORMAT_PATTERN = "MM-dd-yyyy";
    private static final String ARG_BIRTH_DATE = "selectedBirthDate";
    /**
     * The date the picker opens on: today at creation, then the last picked day; month is
     * zero-based, as Calendar uses it.
     */
    int year, month, day;
    /**
     * Stays null until a date is picked, and is kept across recreation. The request sends this
     * value, not the field text.
     */
    Date selectedBirthDate;

    @InjectView(R.id.editLastName)
    EditText mEditLastName;

    @InjectView(R.id.editRxNumber)
    EditText mEditRxNumber;

    @InjectView(R.id.editDateOfBirth)
    EditText mEditDateOfBirth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_add);
        // register for injection
        RxLocalApp.from(this).inject(this);
        // Must run before the listener is set below, since it assigns mEditDateOfBirth;
        // RxLocalApp's inject supplies mPatientService.
        ButterKnife.inject(this);

        mEditDateOfBirth.setOnTouchListener(this);

        // set date to current date:
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // year, month and day are reset to today on recreation; only the picked date itself is
        // restored from the saved state.
        if (savedInstanceState != null) {
            selectedBirthDate = (Date) savedInstanceState.getSerializable(ARG_BIRTH_DATE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null date is stored as is, so restoring before any pick yields null again.
        outState.putSerializable(ARG_BIRTH_DATE, selectedBirthDate);
    }

    public void addPatient() {
        if (validate()) {
            String lastName = mEditLastName.getText().toString();
            String rxNumber = mEditRxNumber.getText().toString();
            SecurityToken token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
            PatientAddRequest req = new PatientAddRequest(token, lastName, rxNumber, selectedBirthDate);

            // The success and failure callbacks each call hideLoading before handling the result,
            // so every outcome ends the loading state.
            showLoading();
            mPatientService.addPatient(req, new retrofit.Callback<ServiceResult>() {
                @Override
                public void success(ServiceResult serviceResult, Response response) {
                    ((RxLocalApp)getApplication()).reportNetworkPerformance(response);
                    hideLoading();
                    // A delivered response can still report an error through isError; only a
                    // result without one ends the screen with RESULT_OK.
                    if (serviceResult.isError) {
                        handleError(serviceResult);
                    } else {
                        dismissAlert();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    handleError(retrofitError);
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // send a CANCEL back to the parent that we didn't do anything.
        setResult(RESULT_CANCELED);
        // super.onBackPressed is not called; finish ends the activity with the canceled result.
        finish();
    }

    private void dismissAlert() {
        setResult(RESULT_OK);
        finish();
    }

    protected boolean validate() {
        // Uses &= instead of returning early, so every field is checked and SetValidation shows or
        // clears each field's own error.
        boolean isAllValid = true;
        boolean isNameValid, isRxNumberValid, isDateValid;

        isNameValid = !mEditLastName.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditLastName, isNameValid, getString(R.string.empty_field_error));
        isAllValid &= isNameValid;

        isRxNumberValid = !mEditRxNumber.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditRxNumber, isRxNumberValid, getString(R.string.empty_field_error));
        isAllValid &= isRxNumberValid;

        // Empty text counts as invalid and is never parsed.
        isDateValid = !mEditDateOfBirth.getText().toString().equalsIgnoreCase("");

        if (isDateValid) {
            try {
                final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT_PATTERN);
                // parse(String) reads from the start and accepts trailing text and unpadded
                // numbers, so picker text such as "3-5-1990 " parses under MM-dd-yyyy; the parsed
                // value is discarded.
                dateFormat.parse(mEditDateOfBirth.getText().toString());
            } catch (ParseException e) {
                Crashlytics.logException(e);
                isDateValid = false;
            }
        }

        isAllValid &= isDateValid;
        SetValidation(mEditDateOfBirth, isDateValid, getString(R.string.date_field_error));

        return isAllValid;
    }

    // behavior for selection of the date:
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch event on the field opens the picker, and returning true consumes the event so
        // the field itself does not handle it.
        showDialog(DATE_DIALOG_ID);
        return true;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dpd;
        switch (id) {
            case DATE_DIALOG_ID:
                // The Activity creates a managed dialog once per id and reuses it, so the start
                // date comes from year, month and day at first creation.
                dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
                break;
            default:
                // Unknown ids yield no dialog.
                dpd = null;
                break;
        }
        return dpd;
    }

    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int selectedYear, int monthOfYear, int dayOfMonth) {
            year = selectedYear;
            month = monthOfYear;
            day = dayOfMonth;

            // remember the picked date for the request
            Calendar c = Calendar.getInstance();
            // The picked day at midnight, so the service reads it as that calendar day.
            c.set(year, monthOfYear, day, 0, 0, 0);
            selectedBirthDate = c.getTime();

            // The field shows month+1 because monthOfYear is zero-based: picking 5 March 1990
            // (monthOfYear 2) writes "3-5-1990 " with a trailing space.
            mEditDateOfBirth.setText(new StringBuilder()
                    .append(month + 1).append("-").append(day).append("-").append(year)
                    .append(" "));

            // Clears any error SetValidation put on the field, now that it holds a date.
            mEditDateOfBirth.setError(null);
        }

    };

    /*****************************************
     * START ActionMenu OVERRIDES
     **************************************************/
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.cancel).toString());
        super.setActionMenuActionTitleText(getText(R.string.add_patient).toString());
        // The right action is submit, wired to addPatient below.
        super.setActionMenuActionRightText(getText(R.string.submit).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        addPatient();
    }

}
