/*
 * Receives the partly filled RegistrationParcel from UserAccountActivity and adds the email, the
 * phone and the stored device id. It then sends the parcel with SecurityService.registerAccount,
 * but only after validation passes, with the loading indicator shown until a reply arrives. A
 * reply flagged isError and a transport failure both go to handleError and leave the user on this
 * screen to try again. Success shows a dialog whose OK button goes home to the login screen.
 */
package com.gallara.rxlocal.ui.registration;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Last sign-up step: takes the email and mobile phone and registers the account. A confirmation
 * then returns to the login screen.
 */
public class ContactInfoActivity extends BaseCustomActionMenuActivity {

    @InjectView(R.id.editEmail)
    EditText mEditEmail;

    @InjectView(R.id.editPhone)
    EditText mEditPhone;

    @Inject
    SecurityService mSecurityService;

    private RegistrationParcel registrationArg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_contactinfo);
        RxLocalApp.from(this).inject(this);
        ButterKnife.inject(this);

        // The parcel is read under UserAccountActivity's key, so this screen must be started with
        // that extra already put there.
        registrationArg = getIntent().getExtras().getParcelable(UserAccountActivity.REGISTRATION_ARG_KEY);
    }

    private void register() {
        if (validate()) {
            registrationArg.emailAddress = mEditEmail.getText().toString();
            registrationArg.phoneNumber = mEditPhone.getText().toString();
            // The device id comes from the stored prefs rather than from the form.
            registrationArg.deviceId = RxLocalPrefs.getSharedPrefs(this).getDeviceId();

            showLoading();
            mSecurityService.registerAccount(registrationArg, new Callback<ServiceResult>() {
                @Override
                public void success(ServiceResult serviceResult, Response response) {
                    ((RxLocalApp) getApplication()).reportNetworkPerformance(response);
                    hideLoading();
                    // A successful HTTP reply can still carry a service-level error, so isError is
                    // checked before confirming.
                    if (serviceResult.isError) {
                        handleError(serviceResult);
                    } else {
                        showConfirmation();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();
                    handleError(retrofitError);
                }
            });
        }
    }

    private void showConfirmation() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.success)
                .setMessage(R.string.registration_complete)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        goHome(HomeType.Login);
                    }
                })
                .create()
                .show();
    }

    private boolean validate() {
        boolean isAllValid = true;

        // Only empty text fails this check; a field holding just spaces passes.
        boolean isEmailValid = !mEditEmail.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditEmail, isEmailValid, getString(R.string.empty_field_error));
        // The non-short-circuit &= lets both checks run, so SetValidation marks every empty field
        // in one pass. For example, with both fields empty both get the error and the result is
        // false.
        isAllValid &= isEmailValid;

        boolean isPhoneValid = !mEditPhone.getText().toString().equalsIgnoreCase("");
        SetValidation(mEditPhone, isPhoneValid, getString(R.string.empty_field_error));
        isAllValid &= isPhoneValid;

        return isAllValid;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.registration).toString());
        super.setActionMenuActionRightText(getText(R.string.submit).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        register();
    }
}
