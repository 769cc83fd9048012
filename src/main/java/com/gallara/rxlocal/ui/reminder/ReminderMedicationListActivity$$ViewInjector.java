package com.gallara.rxlocal.ui.reminder;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

/**
 * Binds the medication list of ReminderMedicationListActivity.
 * It runs from ButterKnife.inject(this) in onCreate.
 */
public class ReminderMedicationListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final ReminderMedicationListActivity target, Object source) {
        View view;
        view = finder.findById(source, android.R.id.list);
        // A missing required view fails here with an exception instead of leaving the field null.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + android.R.id.list + "' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.mListView = (ExpandableListView) view;
    }

    /**
     * After reset the field is null until inject runs again.
     */
    public static void reset(ReminderMedicationListActivity target) {
        target.mListView = null;
    }
}
