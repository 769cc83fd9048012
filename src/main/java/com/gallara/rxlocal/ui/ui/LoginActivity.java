/*
 * Shows the login form, sends the entered credentials to SecurityService and routes the user to
 * the next screen based on the reply. onCreate binds views, injects dependencies and jumps to the
 * main menu when prefs already mark the user logged in. login validates both fields, builds
 * UserCredentials with the stored device id and configured site id, and on reply either calls
 * handleError or passes the SecurityPerson to processLoginResult. That method stores session data
 * in prefs and opens terms of use, PIN creation or a device-authorization screen. Terms acceptance
 * comes back through onActivityResult, leading to PIN creation or log-out.
 */
package com.gallara.rxlocal.ui.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.security.UserCredentials;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthUnavailableActivity;
import com.gallara.rxlocal.ui.ui.deviceAuth.DeviceAuthVerifyIdentityActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.RxLocalLogger;
import com.gallara.util.deviceInfo.DeviceInfoProvider;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends BaseCustomActionMenuActivity implements TextView.OnEditorActionListener
{
	@InjectView(R.id.editUsername)
	EditText mEditUsername;
	@InjectView(R.id.editPassword)
	EditText mEditPassword;
	@InjectView(R.id.imgHeader)
	ImageView imgHeader;
	@InjectView(R.id.appTitle)
	TextView appTitle;

	private static final String USERNAME_KEY = "Username";
	private static final String PASSWORD_KEY = "Password";
	private static final String SITE_ID_KEY = "SiteID";
	private static final String SECURITY_TOKEN_KEY = "SecurityToken";
	private static final String LOCATION_KEY = "Location";
	private static final String LOGON_NAME_KEY = "LogonName";
    private static final String REQUIRE_PIN_AUTH_KEY = "requirePinAuth";
	private static final int MENU_POS_REGISTER = 1;
    private static final int MENU_POS_FORGOT_USERNAME = 2;
	private static final int MENU_POS_FORGOT_PASS = 3;
	/**
	 * Error codes from SecurityPerson.errorCodes that login does not treat as plain errors; they
	 * lead to device-authorization screens instead.
	 */
	private static final int NO_EMAIL_OR_MOBILE_REGISTERED = 101;
	private static final int DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT = 301;
	private static final int DEVICE_NOT_AUTHORIZED_FOR_RECORD = 302;
    /**
     * Request code for the terms-of-use screen, compared only against requestCode in
     * onActivityResult, never against error codes.
     */
    private static final int REQ_TERMS_OF_USE = 101;

	/**
	 * Filled by RxLocalApp.inject in onCreate and onResume; securityService must be set before
	 * login runs.
	 */
	@Inject
	DeviceInfoProvider mDeviceInfoProvider;
	@Inject
	SecurityService securityService;

	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        // exit if already logged in
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);

        // The layout must be in place before ButterKnife.inject, which throws if any required view
        // is missing from it.
        setContentView(R.layout.activity_login);

        ButterKnife.inject(this);

        RxLocalApp.from(this).inject(this);

		// Formats whatever is typed into the username field as a phone number.
		mEditUsername.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		// Lets the keyboard's Go action on the password field submit through onEditorAction.
		mEditPassword.setOnEditorActionListener(this);

        // loadMainActivity finishes this activity, but onCreate still continues to the title check
        // below.
        if (prefs.getIsLoggedIn())
        {
            loadMainActivity();
        }

        // With an empty app title string the title view is hidden and the header image height is
        // set from getDPI(80).
        if (getString(R.string.appTitle).isEmpty())
        {
            appTitle.setVisibility(View.GONE);
            imgHeader.getLayoutParams().height = getDPI(80);
        }
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Injection repeats on every resume, not only at creation.
		RxLocalApp.from(this).inject(this);
	}

    /**
     * Empty on purpose so the back key does nothing on the login screen.
     */
    @Override
    public void onBackPressed() {}

    private void loadMainActivity()
    {
        // Reached only when prefs already mark the user logged in; it passes requirePinAuth=true
        // and finishes so login does not stay under the main menu.
        final Intent i = new Intent(this, MainMenuActivity.class);
        i.putExtra(REQUIRE_PIN_AUTH_KEY, true);
        startActivity(i, android.R.anim.fade_in, 0);
        finish();
    }

	private void loadDeviceAuthVerifyIdentityActivity()
	{
		final Intent i = new Intent(this, DeviceAuthVerifyIdentityActivity.class);
		startActivity(i);
	}

    private void loadTermsOfUse()
    {
        final Intent i = new Intent(this, TermsOfUseActivity.class);
        // The result returns to onActivityResult under REQ_TERMS_OF_USE.
        startActivityForResult(i, REQ_TERMS_OF_USE);
    }

    private void loadPinCreation()
    {
        final Intent i = new Intent(this, PinCreateActivity.class);
        startActivity(i);
    }

    private void loadDeviceAuthUnavailable()
    {
        final Intent i = new Intent(this, DeviceAuthUnavailableActivity.class);
        startActivity(i);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            case REQ_TERMS_OF_USE:
            {
                // Only RESULT_OK continues to PIN creation; any other result, including a
                // cancelled screen, calls the base class's logOut.
                if (resultCode == RESULT_OK)
                {
                    loadPinCreation();
                }
                else
                {
                    logOut();
                }
                break;
            }
        }
    }

	/**
	 * Session fields are saved before branching, so an error reply still overwrites the stored
	 * token, logon name, location and terms flag. Success goes to terms of use when required,
	 * otherwise to PIN creation; an error with code 101 opens the unavailable screen, 301 or 302
	 * opens identity verification, and other errors open nothing. The form is cleared on every
	 * path. login calls this only for success or those three codes.
	 */
	@SuppressWarnings("ConstantConditions")
	protected void processLoginResult(final SecurityPerson person)
	{
		RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
		prefs.setSecurityToken(person.securityToken);
		prefs.setLogonName(person.logonName);
		prefs.setLocation(person.location);
        prefs.setRequiresAcceptanceOfTermsOfUse(person.requiresAcceptanceOfTermsOfUse);

        if (!person.isError)
        {
            if (person.requiresAcceptanceOfTermsOfUse)
            {
                loadTermsOfUse();
            }
            else
            {
                loadPinCreation();
            }
        }
		else if (person.errorCodes.contains(NO_EMAIL_OR_MOBILE_REGISTERED))
		{
			// Code 101 is tested first, so a reply carrying both 101 and 301 lands here, not on
			// identity verification.
			loadDeviceAuthUnavailable();
		}
		else if (person.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT) || person.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_RECORD))
		{
			loadDeviceAuthVerifyIdentityActivity();
		}
        clear();
	}

    private void clear()
    {
        // remove username and password, and set focus on username
        mEditUsername.setText(null);
        mEditPassword.setText(null);
        mEditUsername.requestFocus();
    }

    /**
     * Does nothing when validateForm fails; otherwise the loading indicator shown here is hidden
     * first thing in both callback paths.
     */
    public void login()
	{
		if (validateForm())
		{
			showLoading();

            final Callback<SecurityPerson> cb = new Callback<SecurityPerson>()
			{
                @Override
                public void success(final SecurityPerson securityPerson, final Response response)
				{
                    ((RxLocalApp)getApplication()).reportNetworkPerformance(response);
					hideLoading();
					// Errors without 101, 301 or 302 go to handleError; replies carrying any of
					// those, and successes, continue to processLoginResult. Example: isError with
					// errorCodes [302] skips handleError and opens identity verification.
					if (securityPerson.isError &&
                            !securityPerson.errorCodes.contains(NO_EMAIL_OR_MOBILE_REGISTERED) &&
                            !securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_ACCOUNT) &&
                            !securityPerson.errorCodes.contains(DEVICE_NOT_AUTHORIZED_FOR_RECORD))
					{
						handleError(securityPerson);
					}
					else
					{
						processLoginResult(securityPerson);
					}
				}

				@Override
				public void failure(final RetrofitError retrofitError)
				{
					hideLoading();
					handleError(retrofitError);
				}
			};

			String username = mEditUsername.getText().toString();
			String password = mEditPassword.getText().toString();
			String deviceID = RxLocalPrefs.getSharedPrefs(this).getDeviceId();
            // When the siteId resource is 0, siteID is sent as null rather than "0"; any other
            // value, for example 12, is sent as the string "12".
            String siteID = Integer.toString(getResources().getInteger(R.integer.siteId));
            if(getResources().getInteger(R.integer.siteId) == 0)
            {
                siteID = null;
            }
			UserCredentials creds = new UserCredentials(username, password, deviceID, siteID);
			// The request is asynchronous; the reply arrives later in cb, so no code here depends
			// on it.
			securityService.validateCredentials(creds, cb);


		}
	}

	/**
	 * The positive button opens the username flow, the negative one the password flow, and the
	 * neutral one just cancels; the message is empty, so the title carries the prompt.
	 */
	public void forgot()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setMessage("").setCancelable(true).setPositiveButton(R.string.username, new
				DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						forgotUsername();
					}
				}).setNegativeButton(R.string.password, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				forgotPassword();
			}
		}).setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				dialog.cancel();
			}
		});

		final AlertDialog alert = builder.create();

		alert.setTitle(R.string.forgot_my_username_or_password);

		alert.show();
	}



	private void signUp()
	{
		final Intent i = new Intent(this, StateListActivity.class);

		RxLocalLogger.log("Sign Up: Choosing locations");
		startActivity(i);
	}

	private void forgotPassword()
	{
		final Intent i = new Intent(this, ForgotActivity.class);
        // The enum goes in as a Serializable extra under the key "forgotType".
        i.putExtra("forgotType", ForgotActivity.ForgotType.Password);
		startActivity(i);
	}

    private void forgotUsername()
	{
		final Intent i = new Intent(this, ForgotActivity.class);
        i.putExtra("forgotType", ForgotActivity.ForgotType.Username);
		startActivity(i);
	}

	/**
	 * Both fields are checked and marked even when the first fails, because each SetValidation
	 * runs before the non-short-circuiting &=. A field passes only if non-empty, so spaces count
	 * as filled. Example: empty username with password "x" marks the username and returns false.
	 */
	public boolean validateForm()
	{
		boolean isAllValid = true;

		boolean isUsernameValid = !mEditUsername.getText().toString().equalsIgnoreCase("");
		SetValidation(mEditUsername, isUsernameValid, getString(R.string.empty_field_error));

		isAllValid &= isUsernameValid;

		boolean isPasswordValid = !mEditPassword.getText().toString().equalsIgnoreCase("");
		SetValidation(mEditPassword, isPasswordValid, getString(R.string.empty_field_error));

		isAllValid &= isPasswordValid;

		return isAllValid;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event)
	{
		switch (actionId)
		{
			case EditorInfo.IME_ACTION_GO:
				login();
				break;
		}
		// Returns false even after Go, so the event is not reported as consumed and the default
		// editor handling still runs.
		return false;
	}

    @OnClick(R.id.login)
    public void onLoginClick(final View view)
	{
		login();
	}

    @OnClick(R.id.forgot)
    public void onForgotClick(final View view)
	{
		forgot();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        // Keeps only the right action, labelled sign up, which leads to signUp through
        // actionMenuActionRight.
        super.setActionMenuActionRightText(getText(R.string.sign_up).toString());
        super.removeActionMenuLeft();
        super.removeActionMenuTitle();
        super.removeActionMenuLeftIcon();
        return true;
    }

    /**
     * Left empty because the left action is removed in onCreateOptionsMenu.
     */
    @Override
    public void actionMenuActionLeft()
    {
    }

    @Override
    public void actionMenuActionRight()
    {
        signUp();
    }
}
