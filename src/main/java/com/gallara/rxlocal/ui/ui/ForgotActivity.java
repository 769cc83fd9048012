/*
 * Drives a one-field recovery form that either sends an email address to recover a username or
 * sends a username to recover a password. The mode comes from the launching intent's ForgotType
 * extra and is set in onCreate, which configures the label, hint, input type and action-bar title.
 * Tapping the right action validates that the field is not empty, sends a ForgotRequest through
 * SecurityService and, on a result without errors, shows a confirmation that can only be closed by
 * returning to login.
 */
package com.gallara.rxlocal.ui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.security.ForgotRequest;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ForgotActivity extends BaseCustomActionMenuActivity {

    /**
     * Intent extra key under which callers must put a serializable ForgotType.
     */
    public static final String FORGOT_TYPE_KEY = "forgotType";

    public enum ForgotType {Username, Password}

    /**
     * Set in onCreate and read by onCreateOptionsMenu, which runs later, as the action-bar title.
     */
    private String title;

    @Inject
    SecurityService securityService;

    @InjectView(R.id.label)
    TextView label;

    @InjectView(R.id.text)
    EditText text;

    private ForgotType selectedForgotType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        RxLocalApp.from(this).inject(this);
        ButterKnife.inject(this);

        // If the intent has no extras bundle, getExtras returns null and this line throws; a
        // missing key yields null, which falls into the password branch below.
        selectedForgotType = (ForgotType) getIntent().getExtras().getSerializable(FORGOT_TYPE_KEY);

        // Any value other than Username, null included, configures the form for password recovery.
        if(selectedForgotType == ForgotType.Username){
            label.setText(R.string.enter_email);
            title = getBaseContext().getString(R.string.forgot_username);
            // Email input type so the keyboard offers address characters; the password branch
            // keeps the layout's default input type.
            text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            text.setHint(R.string.email);
            setTitle(R.string.forgot_my);
        } else
        {
            label.setText(R.string.enter_username);
            title = getBaseContext().getString(R.string.forgot_password);
            text.setHint(R.string.username);
        }
    }

    private void completeAndFinish(){
        String message;
        if(selectedForgotType == ForgotType.Username) {
            message = getString(R.string.forgot_username_confirmation);
        }else{
            message = getString(R.string.forgot_password_confirmation);
        }

        // Not cancelable, so the OK button, which goes to the login home, is the only way to
        // dismiss the dialog.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.success)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id)
                    {
                        goHome(BaseActivity.HomeType.Login);
                    }
                })
                .create();

        dialog.show();
    }


    private boolean validate()
    {
        boolean retVal;

        // Only emptiness is checked, so whitespace-only input passes.
        retVal = !TextUtils.isEmpty(text.getText());

        // Applies or clears the empty-field error on the text box according to the result.
        SetValidation(text, retVal, R.string.empty_field_error);

        return retVal;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(title);
        super.setActionMenuActionRightText(getText(R.string.next).toString());
        return true;
    }

    @Override
    public void actionMenuActionLeft() {
        goBack();
    }

    @Override
    public void actionMenuActionRight() {
        forgot();
    }

    public void forgot()
    {
        if(validate()) {
            showLoading();
            Callback<ServiceResult> callback = new Callback<ServiceResult>() {
                @Override
                public void success(ServiceResult serviceResult, Response response) {
                    ((RxLocalApp) getApplication()).reportNetworkPerformance(response);

                    hideLoading();

                    // A successful HTTP response can still carry an application error, which is
                    // handled as an error instead of confirming.
                    if (serviceResult.isError) {
                        handleError(serviceResult);
                    } else {
                        completeAndFinish();
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    hideLoading();
                    handleError(error);
                }
            };

            ForgotRequest requestBody = new ForgotRequest();
            requestBody.value = text.getText().toString();
            // Wire code for the request type: 1 for a username recovery and 2 for a password
            // recovery.
            requestBody.forgotRequestType = selectedForgotType == ForgotType.Username ? 1 : 2;
            securityService.forgot(requestBody, callback);
        }
    }
}
