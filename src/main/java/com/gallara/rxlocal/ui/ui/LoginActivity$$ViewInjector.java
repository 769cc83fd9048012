/*
 * Binds the login screen's views and click handlers onto a LoginActivity. inject looks up each
 * required view by resource id in source through the ButterKnife Finder, casts it into the
 * matching field of target, and attaches click listeners that forward to the activity's login and
 * forgot handlers. reset undoes only the field assignments.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.gallara.rxlocalmobile.R;

public class LoginActivity$$ViewInjector {
  /**
   * Lookups run in order and a missing view throws at once, so fields bound before the failure
   * stay set while later ones stay null.
   */
  public static void inject(Finder finder, final LoginActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editUsername);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558526' for field 'mEditUsername' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditUsername = (android.widget.EditText) view;
    view = finder.findById(source, R.id.editPassword);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558527' for field 'mEditPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPassword = (android.widget.EditText) view;
    view = finder.findById(source, R.id.imgHeader);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558525' for field 'imgHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgHeader = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.appTitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558524' for field 'appTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appTitle = (android.widget.TextView) view;
    view = finder.findById(source, R.id.login);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558528' for method 'onLoginClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The anonymous listener captures target, which is why the parameter is final; each click
    // passes the clicked view straight to onLoginClick.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onLoginClick(p0);
        }
      });
    view = finder.findById(source, R.id.forgot);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558529' for method 'onForgotClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onForgotClick(p0);
        }
      });
  }

  /**
   * Nulls only the four view fields; the click listeners set in inject stay on their views and
   * still call back into target.
   */
  public static void reset(LoginActivity target) {
    target.mEditUsername = null;
    target.mEditPassword = null;
    target.imgHeader = null;
    target.appTitle = null;
  }
}
