/*
 * Binds ChangePasswordActivity's new password field and its repeat field, looked up by resource id
 * in the given source. inject throws IllegalStateException naming the field when either view is
 * missing, so ButterKnife.inject must run after setContentView. reset sets both fields back to
 * null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangePasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePasswordActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editNewPassword);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558486' for field 'mEditNewPassword' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditNewPassword = (EditText) view;
    view = finder.findById(source, R.id.editNewPasswordRepeat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558487' for field 'mEditNewPasswordRepeat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditNewPasswordRepeat = (EditText) view;
  }

  /**
   * Drops the view references held by the activity.
   */
  public static void reset(ChangePasswordActivity target) {
    target.mEditNewPassword = null;
    target.mEditNewPasswordRepeat = null;
  }
}
