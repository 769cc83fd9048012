/*
 * newInstance stores the hour, the minute and the device's 24-hour setting as fragment arguments.
 * onCreateDialog builds a TimePickerDialog from those arguments. The picked time reaches whatever
 * listener was set before the dialog was created.
 */
package com.gallara.rxlocal.ui.reminder;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;

/**
 * A time picker opened at the given hour and minute, in the device's 12- or 24-hour format. The
 * picked time goes to the listener set with setTimeSetListener.
 */
public class TimeDialogFragment extends DialogFragment {

    private static final String ARG_HOUR = "hour";
    private static final String ARG_MINUTE = "minute";
    private static final String ARG_IS_24_HOUR = "is24Hour";

    private TimePickerDialog.OnTimeSetListener mTimeSetListener;

    public static TimeDialogFragment newInstance(Context context, int hour, int minute) {
        TimeDialogFragment fragment = new TimeDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_HOUR, hour);
        args.putInt(ARG_MINUTE, minute);
        // The 12- or 24-hour choice is read once here, from the given context, and not when the
        // dialog is shown.
        args.putBoolean(ARG_IS_24_HOUR, DateFormat.is24HourFormat(context));
        fragment.setArguments(args);
        return fragment;
    }

    public void setTimeSetListener(TimePickerDialog.OnTimeSetListener listener) {
        mTimeSetListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The listener field is read at this moment, so it has to be set before the dialog is
        // created. TimePickerDialog takes the hour as 0 to 23.
        return new TimePickerDialog(getActivity(), mTimeSetListener, args.getInt(ARG_HOUR),
                args.getInt(ARG_MINUTE), args.getBoolean(ARG_IS_24_HOUR));
    }
}
