/*
 * Binds ChangeInfoActivity's email field and scroll view, looked up by resource id in the given
 * source. inject throws IllegalStateException naming the field when either view is missing, so
 * ButterKnife.inject must follow setContentView. reset sets both fields back to null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangeInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangeInfoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editEmail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558485' for field 'mEditEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditEmail = (EditText) view;
    view = finder.findById(source, R.id.scrollView);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558456' for field 'mScrollView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mScrollView = (ScrollView) view;
  }

  /**
   * Drops the view references held by the activity.
   */
  public static void reset(ChangeInfoActivity target) {
    target.mEditEmail = null;
    target.mScrollView = null;
  }
}
