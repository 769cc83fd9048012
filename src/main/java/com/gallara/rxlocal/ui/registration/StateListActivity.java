/*
 * Fetches a list of states from a location service and walks the user down through state, city and
 * registration location, skipping any level that has exactly one entry. onStart calls
 * loadStateList, whose callback passes the states to loadLocations(List<LocationState>); that
 * method either shows the list or descends through loadCities,
 * loadLocations(List<RegistrationLocation>, boolean) and loadStep1. The launching intent's action
 * sets two flags. In pick mode the chosen location is returned through setResult, and
 * onActivityResult relays it from the child screens. In change mode each next screen is started
 * with ACTION_CHANGE_LOCATION. Each next screen receives its choices as a parcelable list extra.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class StateListActivity extends BaseCustomActionMenuActivity implements AdapterView.OnItemClickListener {

	public static final String ACTION_PICK_LOCATION = "action_pick_location";
	public static final String ACTION_CHANGE_LOCATION = "action_change_location";
	/**
	 * Request code used for both the city and location list screens; onActivityResult matches it
	 * before passing their result up.
	 */
	public static final int REQUEST_LOCATION = 1;
	@Inject
	public LocationService mLocationService;
	@Inject
	AppConfig mAppConfig;

	/**
	 * True only for ACTION_PICK_LOCATION; with a null or other action, both flags stay false and
	 * the chain ends by starting RxInfoActivity.
	 */
	private boolean resultIsRequested;
	private boolean changeLocation;
	private ListView listView;
	private ArrayAdapter<LocationState> adapter;
	/**
	 * Stays null until the first successful load, so onStart fetches again only while nothing has
	 * loaded, which includes after a failure.
	 */
	private List<LocationState> locationStates;
	private final String TAG = StateListActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		listView = (ListView) findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);

		// Injection has to happen before onStart uses mLocationService and mAppConfig.
		RxLocalApp.from(this).inject(this);
		setTitle(R.string.loading);

		String action = getIntent().getAction();
		if (action != null) {
			this.resultIsRequested = action.equals(ACTION_PICK_LOCATION);
			this.changeLocation = action.equals(ACTION_CHANGE_LOCATION);
		}

		showHomeAsUp();
	}

	@Override
	protected void onStart() {
		super.onStart();
		loadStateList();
	}

	private void loadStateList() {
		if (locationStates == null) {
			showLoading();

			// Both paths hide the loading state first; on failure locationStates stays null, so
			// the next onStart retries the request.
			Callback<List<LocationState>> cb = new Callback<List<LocationState>>() {

				@Override
				public void success(List<LocationState> locationStates, Response response) {
					((RxLocalApp) getApplication()).reportNetworkPerformance(response);
					hideLoading();
					loadLocations(locationStates);

				}

				@Override
				public void failure(RetrofitError retrofitError) {
					hideLoading();
					handleError(retrofitError);
				}
			};

			// A custom app asks only for the locations of its configured siteId; otherwise every
			// state is requested.
			if (mAppConfig.isCustomApp()) {
				mLocationService.listLocationsBySiteId(mAppConfig.siteId, cb);
			} else
				mLocationService.listLocationsByState(cb);
		}
	}

	private void loadLocations(List<LocationState> locationStates) {
		// Kept so onItemClick can map a tapped position back to its state.
		this.locationStates = locationStates;

		// With a single state, its cities load straight away without animation, and this screen's
		// list never appears, so it closes unless it waits for a picked location.
		if (locationStates.size() == 1) {
			loadCities(locationStates.get(0).cities, false);
			if (!resultIsRequested)
				finish();
		} else {
			setTitle(R.string.choose_your_state);

			// The adapter is built once over this list; later calls only ask it to redraw.
			if (adapter == null) {
				adapter = new ArrayAdapter<LocationState>(this, R.layout.list_row_single, R.id.text1, locationStates);
				listView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Example: a state with one city that has three locations skips the city screen and opens
	 * LocationListActivity directly, always without animation, whatever animate was.
	 */
	private void loadCities(List<LocationCity> cities, boolean animate) {

		// The single-city path ignores animate and passes false.
		if (cities.size() == 1)
			loadLocations(cities.get(0).locations, false);
		else {
			Intent i = new Intent(this, CityListActivity.class);
			if (changeLocation)
				i.setAction(ACTION_CHANGE_LOCATION);
			i.putParcelableArrayListExtra("city", new ArrayList<LocationCity>(cities));
			if (!animate)
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// In pick mode the chosen location comes back through onActivityResult. Otherwise this
			// screen stays on the back stack under the city list, unless its level was skipped.
			if (resultIsRequested) {
				i.setAction(ACTION_PICK_LOCATION);
				startActivityForResult(i, REQUEST_LOCATION);
			} else
				startActivity(i);
		}
	}

	/**
	 * Unlike the city level, in normal mode this screen finishes after starting the location list,
	 * so Back from that list does not return to the states.
	 */
	private void loadLocations(List<RegistrationLocation> locations, boolean animate) {
		if (locations.size() == 1)
			loadStep1(locations.get(0), false);
		else {
			Intent i = new Intent(this, LocationListActivity.class);
			i.putParcelableArrayListExtra("locations", new ArrayList<RegistrationLocation>(locations));
			if (!animate)
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

			if (changeLocation)
				i.setAction(ACTION_CHANGE_LOCATION);

			if (resultIsRequested) {
				i.setAction(ACTION_PICK_LOCATION);
				startActivityForResult(i, REQUEST_LOCATION);
			} else {
				startActivity(i);
				finish();
			}

		}
	}

	/**
	 * This is the last step. It hands the chosen location to RxInfoActivity, or back as the result in
	 * pick mode, and closes the picker.
	 */
	private void loadStep1(RegistrationLocation location, boolean animate) {
		Intent i = new Intent(this, RxInfoActivity.class);
		if (!animate)
			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		if (changeLocation)
			i.setAction(ACTION_CHANGE_LOCATION);

		// The chosen location travels under the "location" extra, both when RxInfoActivity is
		// started and when it is returned as the result.
		i.putExtra("location", location);
		// In pick mode the intent is only a carrier for the result, and RxInfoActivity is not
		// started.
		if (resultIsRequested)
			setResult(RESULT_OK, i);
		else
			startActivity(i);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
		try {

			LocationState state = locationStates.get(position);
			loadCities(state.cities, true);
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			switch (requestCode) {
			case REQUEST_LOCATION:
				setResult(RESULT_OK, data);
				break;
			}
		}

		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The left action is labelled Cancel and the right one is removed, which is why
		// actionMenuActionRight does nothing.
		super.setActionMenuActionLeftText(getText(R.string.cancel).toString());
		super.setActionMenuActionTitleText(getText(R.string.choose_your_state).toString());
		super.removeActionMenuRight();
		super.removeActionMenuLeftIcon();

		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	@Override
	public void actionMenuActionRight() {
	}

}
