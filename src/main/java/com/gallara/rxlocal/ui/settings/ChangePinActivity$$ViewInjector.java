/*
 * Binds ChangePinActivity's PIN field and its repeat field, looked up by resource id in the given
 * source. inject throws IllegalStateException naming the field when either view is missing. reset
 * sets both fields back to null.
 */
package com.gallara.rxlocal.ui.settings;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ChangePinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePinActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editPin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558488' for field 'mEditPin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPin = (EditText) view;
    view = finder.findById(source, R.id.editPinRepeat);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558489' for field 'mEditPinRepeat' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPinRepeat = (EditText) view;
  }

  /**
   * Drops the view references held by the activity.
   */
  public static void reset(ChangePinActivity target) {
    target.mEditPin = null;
    target.mEditPinRepeat = null;
  }
}
