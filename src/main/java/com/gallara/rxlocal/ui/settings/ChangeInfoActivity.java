/*
 * Changes the signed-in user's email address on the server. Pressing save first asks for the
 * current password through SettingsHelper, and the entered password goes to saveAndExit.
 * saveAndExit sends the stored security token, that password and the email to
 * SecurityService.changeInformation with a callback. A successful reply without isError replaces
 * the stored security token and closes the screen, while error replies and network failures go to
 * handleError.
 */
package com.gallara.rxlocal.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangeInfoActivity extends BaseSecureCustomActionMenuActivity {

	private static final int MENU_POS_SAVE = 1;
	@InjectView(R.id.editEmail) EditText mEditEmail;
	@InjectView(R.id.scrollView) ScrollView mScrollView;
    /**
     * Set by RxLocalApp.inject in onCreate; it is null until then.
     */
    @Inject SecurityService securityService;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_information);
        // Fills securityService before ButterKnife binds the views, and both run after
        // setContentView so the views can be found.
        RxLocalApp.from(this).inject(this);
		ButterKnife.inject(this);
	}

	/**
	 * A null result shows unexpected_error and keeps the screen open.
	 */
	private void processResult(SecurityToken result) {
		if (result != null) {
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			prefs.setSecurityToken(result);
			finish();

		} else {
			toastError(R.string.unexpected_error);
		}
	}

	public void saveAndExit(String currentPassword) {
		SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
		String emailAddress = null;
		// An empty field sends null as the new email, not an empty string.
		if (!(TextUtils.isEmpty(mEditEmail.getText()))){
			emailAddress = mEditEmail.getText().toString();
		}
		
		ChangeInformationRequest changeInformationRequest = new ChangeInformationRequest();
		changeInformationRequest.securityToken = securityToken;
		changeInformationRequest.currentPassword = currentPassword;
		changeInformationRequest.newEmailAddress = emailAddress;
		
        // Both callback paths hide the loading indicator before handling the outcome.
        showLoading();
        Callback<SecurityToken> callback = new Callback<SecurityToken>() {
            @Override public void success(SecurityToken securityToken, Response response) {
                ((RxLocalApp)getApplication()).reportNetworkPerformance(response);
                hideLoading();
                // A reply can arrive without a network failure and still be marked isError; it
                // then goes to handleError, not processResult.
                if (securityToken.isError) {
                    handleError(securityToken);
                } else {
                    processResult(securityToken);
                }
            }

            @Override public void failure(RetrofitError retrofitError) {
                hideLoading();
                handleError(retrofitError);
            }
        };

        securityService.changeInformation(changeInformationRequest, callback);
	}
	
	/**
	 * Save only asks for the password; the request is sent from the listener once a password is
	 * entered.
	 */
	private void getCurrentPassword(){
		SettingsHelper.askCurrentPassword(this, new SettingsHelper.CurrentPasswordListener(){
			@Override public void onPasswordEntered(String password) {
				saveAndExit(password);				
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		setActionMenuActionLeftText(getText(R.string.settings).toString());
		setActionMenuActionTitleText(getText(R.string.change_info).toString());
		setActionMenuActionRightText(getText(R.string.save).toString());
		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
		getCurrentPassword();
	}
}
