/*
 * Lets the signed-in user accept or decline the terms of use from the custom action bar, with
 * Decline on the left and Accept on the right. Accepting sends the stored security token to
 * SecurityService. Only a reply without an error clears the stored requires-terms flag and closes
 * the screen. A service or network error leaves the screen open and passes the error to
 * handleError.
 */
package com.gallara.rxlocal.auth;

import android.os.Bundle;
import android.view.Menu;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows the terms of use. Accepting them finishes with RESULT_OK once the service has recorded
 * it; declining or going back finishes with RESULT_CANCELED, which makes the caller log out.
 */
public class TermsOfUseActivity extends BaseCustomActionMenuActivity {

    @Inject
    SecurityService mSecurityService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_use);
        // mSecurityService comes from RxLocalModule's singleton and stays null until this line
        // runs.
        RxLocalApp.from(this).inject(this);
    }

    private void accept() {
        showLoading();
        mSecurityService.acceptTermsOfUse(RxLocalPrefs.getSharedPrefs(this).getSecurityToken(), new Callback<ServiceResult>() {
            @Override
            public void success(ServiceResult serviceResult, Response response) {
                ((RxLocalApp) getApplication()).reportNetworkPerformance(response);
                hideLoading();
                // A reply with isError set counts as a failure: the stored flag stays true and the
                // screen stays open.
                if (serviceResult.isError) {
                    handleError(serviceResult);
                } else {
                    // Cleared before finish, so the stored flag already reads false when this
                    // screen closes.
                    RxLocalPrefs.getSharedPrefs(TermsOfUseActivity.this).setRequiresAcceptanceOfTermsOfUse(false);
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Both callbacks call hideLoading before anything else, so the loading indicator
                // is gone before an error is shown.
                hideLoading();
                handleError(retrofitError);
            }
        });
    }

    private void decline() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.decline).toString());
        super.setActionMenuActionTitleText(getText(R.string.terms_of_use).toString());
        super.setActionMenuActionRightText(getText(R.string.accept).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        decline();
    }

    @Override
    public void actionMenuActionRight() {
        accept();
    }
}
