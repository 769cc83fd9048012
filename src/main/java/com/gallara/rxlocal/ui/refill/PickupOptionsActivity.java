/*
 * Lets a user choose pickup or delivery for a set of selected prescriptions and submit them as a
 * refill. onCreate restores or reads the prescription list, then starts two RefillService calls:
 * one for disclaimer texts and, unless a saved result exists, one for pickup options. loadResult
 * writes the options answer into the views and keeps it in mResult. The radio group moves a
 * ViewFlipper between child 0 for pickup and child 1 for delivery. submitRefills sends mResult's
 * time and phone with the chosen mode and opens RefillConfirmationActivity on success. mResult,
 * the list and the recent count are saved across recreation, so a rotated screen needs no second
 * options call.
 */
package com.gallara.rxlocal.ui.refill;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.service.RefillService;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsRequest;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsResult;
import com.gallara.rxlocal.service.contract.refill.DisclaimerRequest;
import com.gallara.rxlocal.service.contract.refill.DisclaimerResultList;
import com.gallara.rxlocal.service.contract.refill.RefillRequest;
import com.gallara.rxlocal.service.contract.refill.RefillResponse;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PickupOptionsActivity extends BaseSecureCustomActionMenuActivity
		implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Index of the ViewFlipper child now shown: 0 for pickup, 1 for delivery. It is set to 0 in
	 * onCreate and is not saved.
	 */
	private int currentLayoutState;
	private static final String ARG_PICKUP_OPTIONS_RESULT = "pickupOptionsResult";
	public static final String ARG_PRESCRIPTIONS = "prescription";
	public static final String ARG_RECENTLY_SUBMITTED_COUNT = "recentlySubmittedRxCount";
	/**
	 * Last pickup options answer without an error flag. It stays null until one arrives, and
	 * submitRefills uses null as the signal to fetch instead of submit.
	 */
	private PickupOptionsResult mResult;
	private ArrayList<Prescription> prescriptions;
	private int recentlySubmittedRxCount;

	@Inject
	RefillService refillService;

	@InjectView(R.id.radioPickup)
	RadioButton mRadioPickup;
	@InjectView(R.id.radioDelivery)
	RadioButton mRadioDelivery;
	@InjectView(R.id.radioGroup)
	RadioGroup mRadioGroup;
	@InjectView(R.id.txtEarliest)
	TextView mTxtEarliest;
	@InjectView(R.id.txtPickupTime)
	TextView mTxtPickupTime;
	@InjectView(R.id.txtDelivery)
	TextView mTxtDelivery;
	@InjectView(R.id.txtDeliveryAddress)
	TextView mTxtDeliveryAddress;
	@InjectView(R.id.txtCall)
	TextView mTxtCall;
	@InjectView(R.id.txtPhoneNumber)
	TextView mTxtPhoneNumber;
	@InjectView(R.id.txtInaccuracyWarning)
	TextView mTxtInaccuracyWarning;
	@InjectView(R.id.viewFlipper)
	ViewFlipper mViewFlipper;
	@InjectView(R.id.comments)
	EditText mComments;
	@InjectView(R.id.txtLoadError)
	TextView mTxtLoadError;
	@InjectView(R.id.txtPrescriptionCount)
	TextView mTxtPrescriptionCount;
	@InjectView(R.id.txtRecentlySubmittedWarning)
	TextView mTxtRecentlySubmittedWarning;
	@InjectView(R.id.txtDeliveryDisclaimer)
	TextView mTxtDeliveryDisclaimer;

	/**
	 * Compared with getItemId in onOptionsItemSelected.
	 */
	private final int MENU_POS_REFILL = 2;
	private final int MENU_POS_REFRESH = 3;

	private String email;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = "PickupOptionsActivity";
		setContentView(R.layout.activity_pickup_options);
		// The graph must fill refillService before fetchDisclaimers and fetchPickupOptions run
		// below.
		RxLocalApp.from(this).inject(this);
		// Views are bound after setContentView because every lookup would fail before the layout
		// is set.
		ButterKnife.inject(this);

		showHomeAsUp();

		if (savedInstanceState != null) {
			mResult = savedInstanceState
					.getParcelable(ARG_PICKUP_OPTIONS_RESULT);
			prescriptions = savedInstanceState
					.getParcelableArrayList(ARG_PRESCRIPTIONS);
			recentlySubmittedRxCount = savedInstanceState
					.getInt(ARG_RECENTLY_SUBMITTED_COUNT);
		}

		// switchLayoutStateTo counts flipper steps from this value, so it has to match the child
		// the flipper shows.
		currentLayoutState = 0;
		mTxtInaccuracyWarning.setMovementMethod(new ScrollingMovementMethod());
		// Registered after binding; this listener is what switches the flipper when the user picks
		// a mode.
		mRadioGroup.setOnCheckedChangeListener(this);
		// email is not saved; a recreated screen keeps its intent, so it is read from there.
		email = getIntent().getStringExtra("Email");

		// A null list means a fresh start rather than recreation, so the intent supplies
		// prescriptions, email and the recent count. Otherwise the warning is refreshed from the
		// restored count here, because loadIntentExtras did not run.
		if (prescriptions == null) {
			loadIntentExtras();
		} else {
			loadRecentlySubmittedRxCount();
		}

		// The intent or saved state must supply the list, because its size is read here with no
		// null check. The size fills the n_refills_selected format.
		mTxtPrescriptionCount.setText(String.format(
				getString(R.string.n_refills_selected), prescriptions.size()));

		// Disclaimer texts are not saved, so they are fetched again on every creation, restored or
		// not.
		fetchDisclaimers();

		if (mResult == null) {
			ToggleControls(false);
			fetchPickupOptions();
		} else {
			// A restored result avoids a second network call.
			ToggleControls(true);
			loadResult(mResult);
		}

		TextView submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRefills();
			}
		});

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	// dont destroy pick up result upon rotation!
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The count is always saved, but mResult and the list only when present. A missing key
		// therefore restores them as null, and a missing int as 0.
		savedInstanceState.putInt(ARG_RECENTLY_SUBMITTED_COUNT,
				recentlySubmittedRxCount);

		if (mResult != null) {
			savedInstanceState.putParcelable(ARG_PICKUP_OPTIONS_RESULT,
					mResult);
		}
		if (prescriptions != null) {
			savedInstanceState.putParcelableArrayList(ARG_PRESCRIPTIONS,
					prescriptions);
		}
	}

	@SuppressLint("NewApi")
	private void ToggleControls(boolean success) {
		int vis = View.VISIBLE;
		int invis = View.INVISIBLE;
		mRadioGroup.setVisibility(success ? vis : invis);
		mTxtEarliest.setVisibility(success ? vis : invis);
		mTxtPrescriptionCount.setVisibility(success ? vis : invis);
		mTxtLoadError.setVisibility(!success ? vis : invis);
	}

	private void fetchPickupOptions() {
		mTxtLoadError.setVisibility(View.INVISIBLE);
		PickupOptionsRequest req = new PickupOptionsRequest();

		// The token is read from shared preferences for each request.
		req.securityToken = RxLocalPrefs.getSharedPrefs(this)
				.getSecurityToken();
		req.prescriptions = prescriptions;

		showLoading();

		Callback<PickupOptionsResult> cb = new Callback<PickupOptionsResult>() {

			@Override
			public void success(PickupOptionsResult pickupOptionsResult,
					Response response) {
				((RxLocalApp) getApplication())
						.reportNetworkPerformance(response);
				hideLoading();
				// A reply that arrives but flags isError is handled like a failed call: controls
				// are hidden and the reply goes to handleError.
				if (pickupOptionsResult.isError)
				{
					ToggleControls(false);
					handleError(pickupOptionsResult);
				}
				else
				{
					ToggleControls(true);
					loadResult(pickupOptionsResult);
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				ToggleControls(false);
                handleError(retrofitError);
			}
		};

		refillService.getPickupOptions(req, cb);
	}

	private void fetchDisclaimers() {

		DisclaimerRequest req = new DisclaimerRequest();
		req.securityToken = RxLocalPrefs.getSharedPrefs(this)
				.getSecurityToken();

		// Types 21 and 22 are requested. The success handler puts type 21's text in mTxtDelivery
		// and type 22's in mTxtCall, and ignores any other type.
		req.disclaimerTypeIDs = new ArrayList<Integer>();
		req.disclaimerTypeIDs.add(21);
		req.disclaimerTypeIDs.add(22);

		Callback<DisclaimerResultList> cb = new Callback<DisclaimerResultList>() {

			@Override
			public void success(DisclaimerResultList disclaimerResultList,
					Response response) {
				((RxLocalApp) getApplication())
						.reportNetworkPerformance(response);
				if (disclaimerResultList.isError)
					handleError(disclaimerResultList);
				else {
					for (int i = 0; i < disclaimerResultList.disclaimerResults
							.size(); i++) {
						switch (disclaimerResultList.disclaimerResults.get(i).disclaimerTypeID) {
							case 21:
								mTxtDelivery.setText(disclaimerResultList.disclaimerResults.get(i).disclaimerText);
								break;
							case 22:
								mTxtCall.setText(disclaimerResultList.disclaimerResults.get(i).disclaimerText);
								break;
						}
					}
				}
			}

			@Override
			public void failure(RetrofitError retrofitError) {
				hideLoading();
				handleError(retrofitError);
			}
		};

		refillService.getDisclaimers(req, cb);
	}

	protected void loadResult(PickupOptionsResult pickupOptionsResult) {
		mResult = pickupOptionsResult;

		// GONE removes the delivery choice from the layout entirely when the result says delivery
		// is unavailable.
		mRadioDelivery.setVisibility(mResult.isDeliveryAvailable() ? View.VISIBLE
				: View.GONE);

		// Medium date style with short time style, in the device's default locale.
		DateFormat sdf = SimpleDateFormat
				.getDateTimeInstance(SimpleDateFormat.MEDIUM,
						SimpleDateFormat.SHORT);
		String dateTime = sdf.format(mResult.getPickupTime());
		mTxtPickupTime.setText(dateTime);

		mTxtPhoneNumber.setText(mResult.getDeliveryPhoneNumber());
		// Builds two lines: the address, then city, state and zip. For example, address A, city C,
		// state S and zip Z give "A \n C, S  Z", keeping the spaces around the newline and the two
		// spaces before the zip.
		String addressBlock = String.format("%s \n %s, %s  %s", mResult.getDeliveryAddress(),
				mResult.getDeliveryCity(), mResult.getDeliveryStateCode(), mResult.getDeliveryZipCode());
		mTxtDeliveryAddress.setText(addressBlock);
		// A null or empty disclaimer clears old text and hides the view with GONE, so a refresh
		// never leaves a previous disclaimer showing.
		if (mResult.getDeliveryDisclaimer() != null && mResult.getDeliveryDisclaimer().length() > 0)
		{
			mTxtDeliveryDisclaimer.setText(mResult.getDeliveryDisclaimer());
			mTxtDeliveryDisclaimer.setVisibility(View.VISIBLE);
		} else {
			mTxtDeliveryDisclaimer.setText("");
			mTxtDeliveryDisclaimer.setVisibility(View.GONE);
		}

		// Rebuilds the options menu now that a result exists.
		supportInvalidateOptionsMenu();
	}

	protected void loadIntentExtras() {
		email = this.getIntent().getStringExtra("Email");
		prescriptions = this.getIntent().getParcelableArrayListExtra(
				ARG_PRESCRIPTIONS);
		recentlySubmittedRxCount = this.getIntent().getIntExtra(
				ARG_RECENTLY_SUBMITTED_COUNT, 0);

		loadRecentlySubmittedRxCount();
	}

	private void loadRecentlySubmittedRxCount() {
		// Only a positive count shows the warning. Zero or a negative value leaves it INVISIBLE,
		// keeping its space.
		if (recentlySubmittedRxCount > 0) {
			mTxtRecentlySubmittedWarning.setText(String.format(
					getString(R.string.recently_filled_warning),
					recentlySubmittedRxCount));
			mTxtRecentlySubmittedWarning.setVisibility(View.VISIBLE);
		} else {
			mTxtRecentlySubmittedWarning.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id, such as -1 when the check is cleared, leaves the panel as it is.
		if (checkedId == R.id.radioPickup) {
			switchLayoutStateTo(0);
		} else if (checkedId == R.id.radioDelivery) {
			switchLayoutStateTo(1);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The left action shows the first prescription's patient first name, or the back label
		// when the list is null or empty. The right action is removed.
		if (prescriptions != null && prescriptions.size() > 0)
        {
            super.setActionMenuActionLeftText(prescriptions.get(0).getPatientFirstName());
        }
		else {
            super.setActionMenuActionLeftText(getText(R.string.back).toString());
        }
		super.setActionMenuActionTitleText(getText(R.string.pickup_options).toString());
		super.removeActionMenuRight();

		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Items not handled here still reach the parent through the return below.
		case android.R.id.home:
			goBack();
			break;
		case MENU_POS_REFILL:
			submitRefills();
			break;
		case MENU_POS_REFRESH:
			fetchPickupOptions();
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Moves one child per loop turn toward switchTo, setting the animations before each step. For
	 * example, going from 1 to 0 drops the state to 0 and runs showPrevious once, sliding the new
	 * view in from the left. Equal values do nothing.
	 */
	public void switchLayoutStateTo(int switchTo) {

		while (currentLayoutState != switchTo) {
			if (currentLayoutState > switchTo) {
				currentLayoutState--;

				mViewFlipper.setInAnimation(inFromLeftAnimation());
				mViewFlipper.setOutAnimation(outToRightAnimation());
				mViewFlipper.showPrevious();

			} else {
				currentLayoutState++;

				mViewFlipper.setInAnimation(inFromRightAnimation());
				mViewFlipper.setOutAnimation(outToLeftAnimation());
				mViewFlipper.showNext();

			}

		}
	}

	private void loadRefillResponse(RefillResponse response) {

		Intent intent = new Intent(this, RefillConfirmationActivity.class);
        // With a null response, the confirmation screen starts with no extras.
        if (response != null) {
            Long clean = 0L;
            // Keeps the characters from index 6 up to two before the end; they must all be digits,
            // or parseLong throws NumberFormatException. A 10-character string keeps indices 6 and
            // 7. Seven or fewer characters leave 0.
            if (response.pickupTime.length() > 7)
            {
                String cleantime = response.pickupTime.substring(6, response.pickupTime.length() - 2);
                clean = Long.parseLong(cleantime);
            }

            intent.putExtra("Email", email);
            intent.putExtra("PickupTime", clean);
            intent.putExtra("IsPickup", mRadioPickup.isChecked());
        }

		startActivity(intent);
	}

	private void submitRefills() {

		// Without a result there is no pickup time to send, so the button retries the options call
		// instead.
		if (mResult == null) {
			// perform the pick up options request
			fetchPickupOptions();
		} else {
			RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);
			RefillRequest request = new RefillRequest(getApplicationContext(), prefs.getSecurityToken());
			request.comments = ((EditText) findViewById(R.id.comments))
					.getText().toString();
			request.pickupTimeGiven = mResult.getPickupTime();
			// isPickup is false whenever delivery is checked, so the chosen mode comes only from
			// the pickup button's state.
			request.isPickup = mRadioPickup.isChecked();
			request.phoneNumber = mResult.getDeliveryPhoneNumber();
			request.prescriptions = prescriptions;

			showLoading();
			refillService.submitRefill(request, new Callback<RefillResponse>() {
				@Override
				public void success(RefillResponse refillResponse, Response response) {
					((RxLocalApp) getApplication())
							.reportNetworkPerformance(response);
					hideLoading();

					// An isError reply goes to handleError and stays on this screen. Any other
					// reply opens the confirmation screen.
					if (refillResponse.isError)
						handleError(refillResponse);
					else
						loadRefillResponse(refillResponse);
				}

				@Override
				public void failure(RetrofitError retrofitError) {
					hideLoading();
					handleError(retrofitError);
				}
			});
		}
	}

	protected Animation inFromRightAnimation() {

		// Slides from one parent width to the right to x 0 over 300 ms, speeding up as it goes.
		// The other three animations differ only in their start and end x.
		Animation inFromRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, +1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(300);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	protected Animation outToLeftAnimation() {

		// Moves the old view from x 0 to minus one parent width, off the left edge. It is paired
		// with inFromRight when stepping forward.
		Animation outToLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToLeft.setDuration(300);
		outToLeft.setInterpolator(new AccelerateInterpolator());
		return outToLeft;
	}

	protected Animation inFromLeftAnimation() {

		// Starts one parent width to the left. It is paired with outToRight when stepping back.
		Animation inFromLeft = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, -1.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromLeft.setDuration(300);
		inFromLeft.setInterpolator(new AccelerateInterpolator());
		return inFromLeft;
	}

	protected Animation outToRightAnimation() {

		Animation outToRight = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		outToRight.setDuration(300);
		outToRight.setInterpolator(new AccelerateInterpolator());
		return outToRight;
	}

}
