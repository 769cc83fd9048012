package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

/**
 * Binds the store list of LocationListActivity.
 * It runs from ButterKnife.inject(this) in onCreate.
 */
public class LocationListActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final LocationListActivity target, Object source) {
        View view;
        view = finder.findById(source, android.R.id.list);
        // A missing required view fails here with an exception instead of leaving the field null.
        if (view == null) {
            throw new IllegalStateException("Required view with id '" + android.R.id.list + "' for field 'listView' was not found. If this view is optional add '@Optional' annotation.");
        }
        target.listView = (ListView) view;
    }

    /**
     * After reset the field is null until inject runs again.
     */
    public static void reset(LocationListActivity target) {
        target.listView = null;
    }
}
