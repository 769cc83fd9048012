/*
 * Shows one patient's profile as swipeable list pages. onCreate takes the Patient from the
 * launching intent, injects the service and calls loadProfile. loadProfile requests the profile
 * with the stored security token and, on success, passes it to setProfile to build the pager. The
 * nested adapter turns each valid property type into one list page. The static click listener lets
 * prescriber rows open the dialer.
 */
package com.gallara.rxlocal.ui.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.profile.PocketProfile;
import com.gallara.rxlocal.service.PatientService;
import com.gallara.rxlocal.service.contract.patient.PocketProfileRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileResult;
import com.gallara.rxlocal.ui.BaseSecureViewPagerCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;
import com.gallara.util.ListProperty;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PocketProfileActivity extends BaseSecureViewPagerCustomActionMenuActivity {
	/**
	 * Key of the Patient parcelable that onCreate reads from the intent extras.
	 */
	public static final String ARG_PATIENT = "Patient";
	public static final String ARG_PATIENT_ID = "PatientID";

	/**
	 * Static so the static nested adapter can attach it in getItem; each onCreate replaces it, and
	 * onDestroy lets go of it, as it holds this screen.
	 */
	private static AdapterView.OnItemClickListener mCallOnSelectedListener;

	@Inject PatientService mPatientService;
	private PocketProfile mProfile;
	private Patient mPatient;
	private String mPatientId;



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		super.removeActionMenuRight();
		super.setActionMenuActionTitleText(getText(R.string.profile).toString());
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assumes the extras exist and hold a Patient under ARG_PATIENT; if the extras or the
		// Patient are missing, this line or the next throws a NullPointerException.
		mPatient = getIntent().getExtras().getParcelable(ARG_PATIENT);
		mPatientId = mPatient.patientId;
		showHomeAsUp();
		// Injection must come before loadProfile below, which calls mPatientService; calling
		// loadProfile above this line would use a null service.
		RxLocalApp.from(this).inject(this);
		// Opens the dialer with the selected prescriber's phone number
		mCallOnSelectedListener = new AdapterView.OnItemClickListener() {

	        @Override
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	            // Both null checks skip the dial silently instead of throwing when the list or the
	            // selected item is missing.
	            if(parent!=null){
	                ListProperty selectedItem = (ListProperty) parent.getItemAtPosition(position);
	                if(selectedItem!=null){
	                    // The row's value becomes a tel: URI, so a value of 5551234 gives
	                    // tel:5551234; ACTION_DIAL only fills in the dialer and leaves the user to
	                    // place the call.
	                    String phone = String.format("tel:%s",selectedItem.getValue().toString());

	                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
	                    callIntent.setData(Uri.parse(phone));
	                    startActivity(callIntent);
	                }
	            }
	        }
	    };

		loadProfile();

	}

	private void loadProfile() {
		PocketProfileRequest req = new PocketProfileRequest();

		// Each request carries the token saved in shared preferences along with the patient id
		// taken from the launching intent.
		req.securityToken = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
		req.patientId = mPatientId;

		// The loading view shown here is hidden on both callback paths, so each outcome must keep
		// its hideLoading call.
		showLoading();
		mPatientService.getPocketProfile(req, new Callback<PocketProfileResult>() {
			@Override
			public void success(PocketProfileResult result, Response response) {
				
				RxLocalApp app = (RxLocalApp) getApplication();
				// Network timing is reported only on success; the failure path skips it.
				app.reportNetworkPerformance(response);

            	hideLoading();
            	// A call can succeed at the transport level yet flag an error, so isError is
            	// checked before the profile is used.
            	if (result.isError) {
            		handleError(result);
            	} else {
            		setProfile(result.profile);
            	}
            }

			@Override
			public void failure(RetrofitError retrofitError) {
            	hideLoading();
            	handleError(retrofitError);
			}
		});
	}

	private void setProfile(PocketProfile profile) {
		mProfile = profile;
		// Each call builds a new adapter, and its pages are fixed from the profile's valid
		// property types at that moment.
		mFragmentPagerAdapter = new ProfileFragmentPagerAdapter(this, getSupportFragmentManager(), mProfile);
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mTitleIndicator.setViewPager(mViewPager);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item goes back, whatever its id.
		goBack();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static listener so it no longer holds this finished screen; pages the adapter
		// builds after this get a null listener.
		mCallOnSelectedListener = null;
	}

	private static class ProfileFragmentPagerAdapter extends FragmentStatePagerAdapter {

		public ProfileFragmentPagerAdapter(Context context, FragmentManager fm, PocketProfile profile) {
			super(fm);
			mProfile = profile;
            mContext = context;
			// Page count, order and titles all come from this list; for example, two valid types
			// give two pages, at positions 0 and 1 in this list's order.
			mValidPropertyList = mProfile.getValidPropertyTypeList();
		}

		private PocketProfile mProfile;
		private Context mContext;
		private ArrayList<PocketProfile.ProfilePropertyType> mValidPropertyList;

		@Override
		public String getPageTitle(int pos) {
			int descriptionResId = mValidPropertyList.get(pos).getDescriptionResId();
            return mContext.getString(descriptionResId);
		}

		@Override
		public Fragment getItem(int position) {
			ProfileListFragment listFrag = new ProfileListFragment();
			ArrayList<ListProperty> data;
			Bundle bundle = new Bundle();
			boolean isHorizontal = false;

			// Allergen and Insurance pages are marked horizontal and Medications is not. Only
			// Prescriber gets the dial listener, and any other type gets an empty list so its page
			// still builds.
			switch (mValidPropertyList.get(position)) {
				case Allergen:
					data = mProfile.getAllergenPropertyList();
					isHorizontal = true;
					break;
				case Insurance:
					data = mProfile.getInsurancePropertyList();
					isHorizontal = true;
					break;
				case Medications:
					data = mProfile.getPrescriptionPropertyList();
					break;
				case Prescriber:
					data = mProfile.getPrescriberPropertyList();
					// Reads the static field when the page is built, so the page gets whichever
					// listener the latest onCreate set.
					listFrag.setOnItemClickListener(mCallOnSelectedListener);
					break;
				default:
					data = new  ArrayList<ListProperty>();
					break;
			}

			// Rows and orientation reach the fragment as arguments under these keys, not through
			// setters.
			bundle.putParcelableArrayList("data", data);
			bundle.putBoolean("isHorizontal", isHorizontal);

			listFrag.setArguments(bundle);
			return listFrag;
		}

		@Override
        public int getCount() {
            return mValidPropertyList.size();
        }
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
	}

}
