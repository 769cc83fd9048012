/*
 * Changes the signed-in user's password on the server. Pressing save first asks for the current
 * password through SettingsHelper, and the entered password goes to saveAndExit. When
 * validateFields passes, saveAndExit sends the stored security token, the current password and the
 * new password to SecurityService.changeInformation. A reply without isError replaces the stored
 * security token and closes the screen. Error replies and network failures go to handleError, and
 * a failed validation shows validation_warning instead.
 */
package com.gallara.rxlocal.ui.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChangePasswordActivity extends BaseCustomActionMenuActivity {
	@InjectView(R.id.editNewPassword) EditText mEditNewPassword;
	@InjectView(R.id.editNewPasswordRepeat) EditText mEditNewPasswordRepeat;
    /**
     * Set by RxLocalApp.inject in onCreate; it is null until then.
     */
    @Inject SecurityService mSecurityService;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
        // Views are bound first, then dependency injection fills mSecurityService, both after
        // setContentView.
        ButterKnife.inject(this);
        RxLocalApp.from(this).inject(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		setActionMenuActionLeftText(getText(R.string.settings).toString());
		setActionMenuActionTitleText(getText(R.string.change_password).toString());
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
	
	/**
	 * The new security token from the server replaces the stored one before finish; a null result
	 * shows unexpected_error and keeps the screen open.
	 */
	private void processResult(SecurityToken result) {
		if (result != null) {
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			prefs.setSecurityToken(result);
			finish();
		}else {
			toastError(R.string.unexpected_error);
		}
	}
	

	/**
	 * Public so the password listener can call it with the current password the user typed.
	 */
	public void saveAndExit(String currentPassword) {
		if (validateFields()) {
			
			SecurityToken securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
			String newPassword = null;
			// An empty field sends null as the new password, not an empty string.
			if (!(TextUtils.isEmpty(mEditNewPassword.getText()))){
				newPassword = mEditNewPassword.getText().toString();
			}
			
			ChangeInformationRequest changeInformationRequest = new ChangeInformationRequest();
			changeInformationRequest.securityToken = securityToken;
			changeInformationRequest.newPassword = newPassword;
			changeInformationRequest.currentPassword = currentPassword;
			
            // Both callback paths hide the loading indicator before handling the outcome.
            showLoading();
            Callback<SecurityToken> callback = new Callback<SecurityToken>() {
                @Override public void success(SecurityToken securityToken, Response response) {
                    ((RxLocalApp)getApplication()).reportNetworkPerformance(response);
                    hideLoading();
                    // A reply can arrive without a network failure and still be marked isError; it
                    // then goes to handleError.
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

            mSecurityService.changeInformation(changeInformationRequest, callback);

		} else {
			toastError(R.string.validation_warning);
		}
	}

	private void getCurrentPassword(){
		SettingsHelper.askCurrentPassword(this, new SettingsHelper.CurrentPasswordListener(){
			@Override public void onPasswordEntered(String password) {
				saveAndExit(password);				
			}
		});
	}

	private boolean validateFields() {
		boolean allValid = true;
		
		return allValid;
	}
}
