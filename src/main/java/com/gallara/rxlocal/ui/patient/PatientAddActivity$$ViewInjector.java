/*
 * Binds PatientAddActivity's three EditText fields to views found by id in the given source, and
 * clears them again. inject looks up each id through the ButterKnife Finder and casts the view to
 * EditText, throwing IllegalStateException naming the id and field when a view is missing; reset
 * sets the same fields back to null.
 */
package com.gallara.rxlocal.ui.patient;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PatientAddActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.patient.PatientAddActivity target, Object source) {
        View view;
        view = finder.findById(source, R.id.editLastName);
        // Every field here is required; the first missing view aborts the injection, leaving later
        // fields unassigned.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.editLastName + "' for field 'mEditLastName' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditLastName = (EditText) view;
        view = finder.findById(source, R.id.editRxNumber);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.editRxNumber + "' for field 'mEditRxNumber' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditRxNumber = (EditText) view;
        view = finder.findById(source, R.id.editDateOfBirth);
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + R.id.editDateOfBirth + "' for field 'mEditDateOfBirth' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mEditDateOfBirth = (EditText) view;
    }

    public static void reset(com.gallara.rxlocal.ui.patient.PatientAddActivity target) {
        target.mEditLastName = null;
        target.mEditRxNumber = null;
        target.mEditDateOfBirth = null;
    }
}
