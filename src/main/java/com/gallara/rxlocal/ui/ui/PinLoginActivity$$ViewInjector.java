/*
 * Binds the PIN login screen's views into a PinLoginActivity. inject looks up each view by
 * resource id through the ButterKnife Finder and stores it in the matching activity field. For the
 * five text fields and the layout, it also routes clicks to target.onTouch. reset clears those
 * same fields back to null. A missing view throws IllegalStateException and stops binding at that
 * point, so any fields later in the sequence stay unset.
 */
package com.gallara.rxlocal.ui.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PinLoginActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PinLoginActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.txtMaster);
    // A missing required view fails here with a message naming the field and handler, so the
    // activity never continues with txtMaster unset and then fails later in onCreate when the text
    // listener is added.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558562' for field 'txtMaster' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.txtMaster = (EditText) view;
    // Despite the handler's name, this is a click listener. It captures the final target, so every
    // click on this view calls the activity's onTouch with the clicked view as p0.
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    // The four PIN character fields and the layout below repeat the same pattern: look up, fail if
    // absent, assign, then forward clicks to onTouch.
    view = finder.findById(source, R.id.editPinChar1);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558558' for field 'editPinChar1' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar1 = (EditText) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558559' for field 'editPinChar2' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar2 = (EditText) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar3);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558560' for field 'editPinChar3' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar3 = (EditText) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.editPinChar4);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558561' for field 'editPinChar4' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.editPinChar4 = (EditText) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    view = finder.findById(source, R.id.pin_login_layout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558556' for field 'layout' and method 'onTouch' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.layout = (LinearLayout) view;
    view.setOnClickListener(new android.view.View.OnClickListener() {
      @Override public void onClick(
        android.view.View p0
      ) {
        target.onTouch(p0);
      }
    });
    // imgHeader and appTitle get no listener. They are bound only so that onCreate can hide the
    // title and resize the header image.
    view = finder.findById(source, R.id.imgHeaderLogo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558557' for field 'imgHeader' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgHeader = (ImageView) view;
    view = finder.findById(source, R.id.appTitle);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558524' for field 'appTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.appTitle = (TextView) view;
  }

  /**
   * Nulls the same eight fields that inject assigns. The click listeners stay attached to the
   * views and still hold a reference to target.
   */
  public static void reset(PinLoginActivity target) {
    target.txtMaster = null;
    target.editPinChar1 = null;
    target.editPinChar2 = null;
    target.editPinChar3 = null;
    target.editPinChar4 = null;
    target.layout = null;
    target.imgHeader = null;
    target.appTitle = null;
  }
}
