/*
 * Binds MainMenuActivity's annotated views. It finds the header image and the title text in source
 * through the finder and assigns them to the activity's fields. It also wires the settings
 * button's click to onSettingsClick. Each lookup throws IllegalStateException when its view is
 * absent, because none of them is marked optional. reset nulls the two fields but leaves the
 * settings listener attached.
 */
package com.gallara.rxlocal.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class MainMenuActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainMenuActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.imgHeader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558525' for field 'imgHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgHeader = (ImageView) view;
    view = finder.findById(source, R.id.appTitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558524' for field 'appTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appTitle = (TextView) view;
    view = finder.findById(source, R.id.btnSettings);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558533' for method 'onSettingsClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The listener captures the final target and passes the clicked view to onSettingsClick.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View p0
        ) {
          target.onSettingsClick(p0);
        }
      });
  }

  public static void reset(MainMenuActivity target) {
    target.imgHeader = null;
    target.appTitle = null;
  }
}
