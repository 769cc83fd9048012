/*
 * Reads a RegistrationParcel passed in under REGISTRATION_ARG_KEY. On Next it writes the username
 * and password into that parcel and starts ContactInfoActivity with the same parcel under the same
 * key. Nothing is sent to a service here; the parcel only carries the collected fields to the next
 * step. Back leaves without changing the parcel.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

/**
 * Sign-up step that chooses the username and password, then hands the registration on to
 * ContactInfoActivity. Not secure, because the user is logged out while signing up.
 */
public class UserAccountActivity extends BaseCustomActionMenuActivity {

    /**
     * Extra key shared by both sign-up steps; ContactInfoActivity reads the parcel with it.
     */
    public static final String REGISTRATION_ARG_KEY = "registrationArg";

    @InjectView(R.id.editUsername)
    EditText mEditUsername;

    @InjectView(R.id.editPassword)
    EditText mEditPassword;

    @InjectView(R.id.editpasswordRepeat)
    EditText mEditpasswordRepeat;

    private RegistrationParcel registrationArg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_useraccount);
        ButterKnife.inject(this);

        registrationArg = getIntent().getExtras().getParcelable(REGISTRATION_ARG_KEY);
    }

    private void loadNext() {
        // All checks run before the parcel is touched, so an invalid form leaves the parcel
        // unchanged and the user stays on this screen.
        if (validate()) {
            registrationArg.username = mEditUsername.getText().toString();
            registrationArg.password = mEditPassword.getText().toString();

            Intent i = new Intent(this, ContactInfoActivity.class);
            i.putExtra(REGISTRATION_ARG_KEY, registrationArg);
            startActivity(i);
        }
    }

    private boolean validate() {
        boolean isAllValid = true;

        boolean isUsernameValid = !mEditUsername.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditUsername, isUsernameValid, getString(R.string.empty_field_error));
        isAllValid &= isUsernameValid;

        boolean isPasswordValid = !mEditPassword.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditPassword, isPasswordValid, getString(R.string.empty_field_error));
        isAllValid &= isPasswordValid;

        // The comparison is exact and case-sensitive, so "Secret" against "secret" fails. Two
        // empty fields match here, but the empty-password check above has already failed.
        boolean isRepeatValid = mEditpasswordRepeat.getText().toString().equals(mEditPassword.getText().toString());
        SetValidation(mEditpasswordRepeat, isRepeatValid, getString(R.string.password_match_error));
        // Each of the three checks runs regardless of the others, so every failing field shows its
        // error at once.
        isAllValid &= isRepeatValid;

        return isAllValid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.registration).toString());
        super.setActionMenuActionRightText(getText(R.string.next).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        loadNext();
    }
}
