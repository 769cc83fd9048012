/*
 * Binds ContactInfoActivity's email and phone EditText fields by view id, throwing
 * IllegalStateException if either view is missing; reset sets both fields back to null.
 */
package com.gallara.rxlocal.ui.registration;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ContactInfoActivity$$ViewInjector {
  /**
   * Email is bound before phone, so a missing phone view leaves mEditEmail already assigned when
   * the exception is thrown.
   */
  public static void inject(ButterKnife.Finder finder, ContactInfoActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.editEmail);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.editEmail + "' for field 'mEditEmail' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditEmail = (EditText) view;
    view = finder.findById(source, R.id.editPhone);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" + R.id.editPhone + "' for field 'mEditPhone' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mEditPhone = (EditText) view;
  }

  public static void reset(ContactInfoActivity target) {
    target.mEditEmail = null;
    target.mEditPhone = null;
  }
}
