/*
 * The concrete patient-info screen, which submits the entered details either as a new registration
 * or as a location change for an existing account. After the base setup it binds the views,
 * injects SecurityService and reads the intent action to pick the mode. The Next button runs
 * loadNext, which validates the fields, copies the name and Rx number into the parcel and calls
 * the matching service method. A new registration that succeeds passes the parcel on to
 * UserAccountActivity. A location change that succeeds stores the returned person through the base
 * class, and errors go to handleError.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.crashlytics.android.Crashlytics;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.security.LocationChangeRequest;
import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.rxlocalmobile.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RxInfoActivity extends BasePatientInfoActivity {

	public static final String REGISTRATION_ARG_KEY = "registrationArg";
	/**
	 * Same value as the base ARG_LOCATION, so the location sent by LocationListActivity reaches
	 * loadLocation.
	 */
	public static final String ARG_LOCATION = "location";

	private boolean ChangeLocation;

	@Inject SecurityService mSecurityService;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register_rxinfo);

		// Must follow setContentView because the base class looks up the fields with findViewById.
		super.inflateInterface();

		// initialize injection
		RxLocalApp.from(this).inject(this);

		showHomeAsUp();
		setIsSecure(false);

		String action = getIntent().getAction();
		if (action != null) {
			ChangeLocation = action.equals("action_change_location");
		}

	}

	/**
	 * This no-argument overload is separate from the base version that takes a SecurityPerson;
	 * only the new-account path calls it.
	 */
	protected void onInformationValidated() {

		Intent i = new Intent(this, UserAccountActivity.class);
		i.putExtra(REGISTRATION_ARG_KEY, registrationArg);
		
		startActivity(i);

	};

	/**
	 * Runs only when Validate passes; the Rx number is parsed again to store it as an int in the
	 * parcel.
	 */
	private void loadNext() {
		if (Validate()) {

			registrationArg.lastName = editLastName.getText().toString();
			boolean canContinue = true;
			try {
				registrationArg.rxNumber = Integer.parseInt(editRxNumber
						.getText().toString());
			} catch (NumberFormatException ex) {
				canContinue = false;
				Crashlytics.logException(ex);
			}

			if (canContinue) {

				// Set from "action_change_location" in onCreate; otherwise a new account is
				// registered.
				if (ChangeLocation) {
					UpdateExistingAccount();
				} else {
					registerNewAccount();
				}

			}
		}
	}

	private void UpdateExistingAccount() {

		// The change request sends the Rx number as text and parses the date from the field text;
		// if parsing fails, dateOfBirth stays null.
		String lastName = editLastName.getText().toString();
		String rxNumber = editRxNumber.getText().toString();

		// convert dateofbirth from string to date
		Date dateOfBirth = null;
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT_PATTERN);
		try {
			dateOfBirth = formatter.parse(editDateOfBirth.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
			Crashlytics.logException(e);

		}

		showLoading();

		RxLocalPrefs pref = RxLocalPrefs
				.getSharedPrefs(RxInfoActivity.this);
		// The token comes from preferences saved by an earlier registration.
		SecurityToken securityToken = pref.getSecurityToken();
		LocationChangeRequest req = new LocationChangeRequest(securityToken);
		// Needs a location from loadLocation; its newTechLocationId identifies the new store.
		req.setLocationId(location.newTechLocationId);
		req.setLastName(lastName);
		req.setRxNumber(rxNumber);
		req.setDateOfBirth(dateOfBirth);

		Callback<SecurityPerson> cb = new Callback<SecurityPerson>() {
			@Override
			public void success(SecurityPerson securityPerson, Response response) {
				((RxLocalApp)getApplication()).reportNetworkPerformance(response);
				hideLoading();
				// Handle downstream error message
				if (securityPerson.isError) {
					handleError(securityPerson);
				} else
					onInformationValidated(securityPerson);
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				handleError(retrofitError);
			}
		};

		mSecurityService.changeLocation(req, cb);
	}

	private void registerNewAccount() {

		// Create request
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		c.clear();
		c.set(year, month, day);
		registrationArg.dateOfBirth = c.getTime();

		// The request is built from registrationArg, which now holds the location ids, last name,
		// Rx number and date of birth.
		RegistrationPatientInfoRequest req = registrationArg.getPatientInfoRequest();

		showLoading();



		mSecurityService.registerAccountStep1(req,
				new Callback<ServiceResult>() {

					@Override
					public void failure(RetrofitError retrofitError) {
						hideLoading();
						handleError(retrofitError);
					}

					@Override
					public void success(ServiceResult serviceResult,
							Response response) {
						((RxLocalApp)getApplication()).reportNetworkPerformance(response);
						hideLoading();

						// Handle downstream error message
						if (serviceResult.isError) {
							handleError(serviceResult);
						} else
							onInformationValidated();
					}
				});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		super.setActionMenuActionLeftText(getText(R.string.store).toString());

		// The title shows which mode the screen is in.
		if (ChangeLocation) {
			super.setActionMenuActionTitleText(getText(R.string.change_info)
					.toString());
		} else {
			super.setActionMenuActionTitleText(getText(R.string.registration)
					.toString());
		}

		super.setActionMenuActionRightText(getText(R.string.next).toString());
		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
		// The right button labeled Next starts validation and submission.
		loadNext();
	}
}
