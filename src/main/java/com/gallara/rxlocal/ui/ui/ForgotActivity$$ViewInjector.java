/*
 * Binds the forgot screen's two views: inject finds R.id.label as a TextView and then R.id.text as
 * an EditText in the source, throwing IllegalStateException at the first one that is missing, and
 * reset sets both fields to null.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class ForgotActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, ForgotActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.label);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558521' for field 'label' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.label = (TextView) view;
    view = finder.findById(source, R.id.text);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558522' for field 'text' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.text = (EditText) view;
  }

  public static void reset(ForgotActivity target) {
    target.label = null;
    target.text = null;
  }
}
