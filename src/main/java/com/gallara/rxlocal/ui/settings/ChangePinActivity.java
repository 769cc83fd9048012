/*
 * Sets a new PIN on the device, stored in RxLocalPrefs without any server call. Both fields are
 * capped at MAX_PIN_LENGTH characters, and focus moves to the repeat field once the first field is
 * full. Save runs validateForm and only then stores the PIN and finishes. Back asks for
 * confirmation before leaving without saving, while the left action leaves at once.
 */
package com.gallara.rxlocal.ui.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

public class ChangePinActivity extends BaseSecureCustomActionMenuActivity {	
	@InjectView(R.id.editPin) EditText mEditPin;
	@InjectView(R.id.editPinRepeat) EditText mEditPinRepeat;
	/**
	 * One value drives the input cap, the focus jump and the length check, so the three stay in
	 * step.
	 */
	private final int MAX_PIN_LENGTH = 4;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_change_pin);
        ButterKnife.inject(this);
		
		mEditPin = ((EditText)findViewById(R.id.editPin));
		// LengthFilter stops input past four characters, so typing a fifth character, or pasting a
		// longer value, keeps only four.
		mEditPin.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_PIN_LENGTH) });
		mEditPin.addTextChangedListener(new TextWatcher() {			
			@Override public void onTextChanged(CharSequence s, int start, int before, int count) {}			
			@Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}			
			@Override 
			public void afterTextChanged(Editable s) {
				// Fires when the fourth character is entered, e.g. typing 1, 2, 3, 4 moves focus
				// to the repeat field.
				if (s.length() == MAX_PIN_LENGTH){
					mEditPinRepeat.requestFocus();
				}
			}
		});
		mEditPinRepeat = ((EditText)findViewById(R.id.editPinRepeat));	
		mEditPinRepeat.setFilters(new InputFilter[] { new InputFilter.LengthFilter(MAX_PIN_LENGTH) });
	}
	
	/**
	 * Both fields are checked and marked on every call, even when the first fails, so all errors
	 * show at once. The PIN must have the four digits that the PIN screen reads, and the repeat
	 * must match it, ignoring case.
	 */
	private boolean validateForm(){
		boolean isAllValid = true;
		String pin = mEditPin.getText().toString();
		boolean isPinValid = pin.length() == MAX_PIN_LENGTH;
		SetValidation(mEditPin, isPinValid, getString(R.string.pin_length_error));
		isAllValid &= isPinValid;

		String pinRepeat = mEditPinRepeat.getText().toString();
		boolean isPinRepeatValid = pinRepeat.equalsIgnoreCase(pin);
		SetValidation(mEditPinRepeat, isPinRepeatValid, getString(R.string.pin_match_error));
		isAllValid &= isPinRepeatValid;
		
		return isAllValid;
	}
	
	@Override
	public void onBackPressed() {
		// The "no" button has no listener, so it only closes the dialog and the screen stays open.
		new AlertDialog.Builder(this)
			.setTitle(R.string.cancel)
			.setMessage(R.string.cancel_change_pin)
			.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

				@Override public void onClick(DialogInterface dialog, int which) {
					cancel();
				}
			})
			.setNegativeButton(R.string.no, null)
			.show();
	}
	
	private void cancel(){
		finish();		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);		
		super.setActionMenuActionLeftText(getText(R.string.settings).toString());
		super.setActionMenuActionTitleText(getText(R.string.change_pin).toString());
		super.setActionMenuActionRightText(getText(R.string.save).toString());
		return true;
	}
	
	@Override
	public void actionMenuActionLeft() {
		cancel();		
	}
	
	@Override
	public void actionMenuActionRight() {
		savePin();
	}
	
	/**
	 * Any options item goes to savePin and is reported handled, whether or not the PIN passed
	 * validation.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		savePin();	
		return true;
	}
	
	/**
	 * On a failed check the errors set by SetValidation stay on the fields and the screen stays
	 * open.
	 */
	private void savePin(){
		if (validateForm()){
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			prefs.setPinNumber(mEditPin.getText().toString());
			finish();
		}
	}
}
