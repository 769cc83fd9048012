/*
 * Binds the sixteen view fields of a PickupOptionsActivity to views found in a layout source, and
 * clears them again. inject looks up each id through the given ButterKnife Finder, throws
 * IllegalStateException as soon as one is missing, and casts each found view to its field's type.
 * reset sets the same sixteen fields to null. inject therefore needs the layout in place before it
 * runs, and reset is meant for when the views are no longer used.
 */
package com.gallara.rxlocal.ui.refill;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;

import com.gallara.rxlocalmobile.R;

public class PickupOptionsActivity$$ViewInjector {
  /**
   * source is whatever the Finder searches, such as the activity itself. The single view variable
   * is reused for every lookup, so each null check and cast concern only the view found just
   * before it.
   */
  public static void inject(ButterKnife.Finder finder, final com.gallara.rxlocal.ui.refill.PickupOptionsActivity target, Object source) {
    View view;
    // Lookups run in field order and stop at the first missing id. Fields earlier in the list may
    // already be assigned when the exception is thrown, and later ones stay untouched.
    view = finder.findById(source, R.id.radioPickup);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558541' for field 'mRadioPickup' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast is not checked against the layout. If the id names a view of another class, a
    // ClassCastException is thrown here instead of the missing-view message.
    target.mRadioPickup = (RadioButton) view;
    view = finder.findById(source, R.id.radioDelivery);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558542' for field 'mRadioDelivery' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRadioDelivery = (RadioButton) view;
    view = finder.findById(source, R.id.radioGroup);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558540' for field 'mRadioGroup' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mRadioGroup = (RadioGroup) view;
    view = finder.findById(source, R.id.txtEarliest);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558545' for field 'mTxtEarliest' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtEarliest = (TextView) view;
    view = finder.findById(source, R.id.txtPickupTime);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558500' for field 'mTxtPickupTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtPickupTime = (TextView) view;
    view = finder.findById(source, R.id.txtDelivery);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558546' for field 'mTxtDelivery' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtDelivery = (TextView) view;
    view = finder.findById(source, R.id.txtDeliveryAddress);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558547' for field 'mTxtDeliveryAddress' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtDeliveryAddress = (TextView) view;
    view = finder.findById(source, R.id.txtCall);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558548' for field 'mTxtCall' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtCall = (TextView) view;
    view = finder.findById(source, R.id.txtPhoneNumber);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558549' for field 'mTxtPhoneNumber' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtPhoneNumber = (TextView) view;
    view = finder.findById(source, R.id.txtInaccuracyWarning);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558551' for field 'mTxtInaccuracyWarning' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtInaccuracyWarning = (TextView) view;
    // The activity steps between this flipper's children with showNext and showPrevious, so the
    // layout's child order decides which panel each radio button reaches.
    view = finder.findById(source, R.id.viewFlipper);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558544' for field 'mViewFlipper' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mViewFlipper = (ViewFlipper) view;
    view = finder.findById(source, R.id.comments);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558543' for field 'mComments' was not found. If this view is optional add '@Optional' annotation.");
    }
    // This is the only field bound as an EditText. The activity reads the same view's text by id
    // when a refill is submitted.
    target.mComments = (EditText) view;
    view = finder.findById(source, R.id.txtLoadError);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558538' for field 'mTxtLoadError' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtLoadError = (TextView) view;
    view = finder.findById(source, R.id.txtPrescriptionCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558539' for field 'mTxtPrescriptionCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtPrescriptionCount = (TextView) view;
    view = finder.findById(source, R.id.txtRecentlySubmittedWarning);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558552' for field 'mTxtRecentlySubmittedWarning' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtRecentlySubmittedWarning = (TextView) view;
    view = finder.findById(source, R.id.txtDeliveryDisclaimer);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131558550' for field 'mTxtDeliveryDisclaimer' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mTxtDeliveryDisclaimer = (TextView) view;
  }

  /**
   * After reset, any activity code that reads these fields sees null until inject runs again.
   */
  public static void reset(com.gallara.rxlocal.ui.refill.PickupOptionsActivity target) {
    target.mRadioPickup = null;
    target.mRadioDelivery = null;
    target.mRadioGroup = null;
    target.mTxtEarliest = null;
    target.mTxtPickupTime = null;
    target.mTxtDelivery = null;
    target.mTxtDeliveryAddress = null;
    target.mTxtCall = null;
    target.mTxtPhoneNumber = null;
    target.mTxtInaccuracyWarning = null;
    target.mViewFlipper = null;
    target.mComments = null;
    target.mTxtLoadError = null;
    target.mTxtPrescriptionCount = null;
    target.mTxtRecentlySubmittedWarning = null;
    target.mTxtDeliveryDisclaimer = null;
  }
}
