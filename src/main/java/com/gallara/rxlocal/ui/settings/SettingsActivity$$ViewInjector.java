/*
 * Binds the settings screen's list: inject looks up R.id.list in the given source and stores it as
 * mListView, throwing IllegalStateException when it is not found, and reset sets that field back
 * to null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SettingsActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.list);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558510' for field 'mListView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mListView = (ListView) view;
  }

  public static void reset(SettingsActivity target) {
    target.mListView = null;
  }
}
