/*
 * Collects a four-character PIN twice, and when both entries match, stores it in prefs, marks the
 * user logged in and opens the main menu as a fresh task. Filling the first field moves focus to
 * the repeat field. The Done action validates and saves, and Back calls goBack. The secure flag
 * stays off until the PIN is saved, and the back key is ignored.
 */
package com.gallara.rxlocal.ui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Menu;
import android.widget.EditText;

import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocalmobile.R;

public class PinCreateActivity extends BaseSecureCustomActionMenuActivity
{
    protected EditText editPin;
    protected EditText editPinRepeat;

    /**
     * Both fields are capped at this length by an InputFilter, and validation demands exactly this
     * length.
     */
    private final int MAX_PIN_LENGTH = 4;


    @Override
    public void onBackPressed() {}

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Called before super.onCreate, so the flag is already false while the base class's
        // onCreate runs.
        setIsSecure(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pin_create);

        editPin = (EditText) findViewById(R.id.editPin);
        editPin.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PIN_LENGTH)});
        editPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                int textLength = editable.length();
                // Focus jumps once the filter lets the field reach the cap; editPinRepeat is
                // assigned below, before any typing can reach this listener.
                if (textLength == MAX_PIN_LENGTH)
                {
                    editPinRepeat.requestFocus();
                }
            }
        });
        editPinRepeat = (EditText) findViewById(R.id.editPinRepeat);
        editPinRepeat.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_PIN_LENGTH)});

        editPin.requestFocus();
        showKeyboard();
    }

    private boolean validateForm()
    {
        boolean isAllValid = true;

        String pinText = editPin.getText().toString();
        boolean isPinValid = pinText.length() == MAX_PIN_LENGTH;
        SetValidation(editPin, isPinValid, getString(R.string.pin_length_error));
        isAllValid &= isPinValid;

        // The repeat is compared with the first field's text, not checked for length, so both
        // errors can show together. Example: "12" and "12" fails only the length check.
        boolean isPinRepeatValid = editPinRepeat.getText().toString().equalsIgnoreCase(pinText);
        SetValidation(editPinRepeat, isPinRepeatValid, getString(R.string.pin_match_error));
        isAllValid &= isPinRepeatValid;

        return isAllValid;
    }

    // save the pin number and login
    private void savePinAndLogin()
    {
        if(validateForm())
        {
            RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
            prefs.setPinNumber(editPin.getText().toString());
            prefs.setIsLoggedIn(true);
            final Intent i = new Intent(this, MainMenuActivity.class);
            // These flags clear the whole task, so neither this screen nor login remains beneath
            // the main menu.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            // Secure mode is restored only after the PIN is saved and the main menu started.
            setIsSecure(true);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.create_your_pin).toString());
        super.setActionMenuActionRightText(getText(R.string.done).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft()
    {
        goBack();
    }

    @Override
    public void actionMenuActionRight()
    {
        savePinAndLogin();
    }
}
