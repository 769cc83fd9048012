/*
 * Lists the cities passed in the ARG_CITY extra and, when a city is tapped, opens
 * LocationListActivity with that city's locations. The intent action decides the mode:
 * "action_change_location" is passed on to the next screen, and "action_pick_location" starts it
 * for a result. That result is relayed back to this screen's caller, after which this screen
 * finishes. The left action button goes back.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

public class CityListActivity extends BaseCustomActionMenuActivity implements
		OnItemClickListener {

	public static final String ARG_CITY = "city";
	public static final String LOCATIONS_PROPERTY_NAME = "Locations";
	private static final String CITY_PROPERTY_NAME = "City";

	/**
	 * Both flags come from the intent action and stay false when there is no action.
	 */
	private boolean resultIsRequested;
	private boolean changeLocation;

	private ArrayAdapter<LocationCity> adapter;
	private List<LocationCity> cities;

	private final String TAG = "CityListActivity";

	public static final String LOCATION_INTENT_EXTRA = "locationJsonString";
	@InjectView(android.R.id.list)
	ListView listView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);
		ButterKnife.inject(this);

		String action = getIntent().getAction();

		if (action != null) {
			resultIsRequested = action.equals("action_pick_location");
			changeLocation = action.equals("action_change_location");
		}

		listView.setOnItemClickListener(this);

		// The caller must supply extras; a null list leaves the list view without an adapter.
		cities = getIntent().getExtras().getParcelableArrayList(ARG_CITY);

		if (cities != null) {
			adapter = new ArrayAdapter<LocationCity>(this,
					R.layout.list_row_single, R.id.text1, cities);
			listView.setAdapter(adapter);
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only relays a result that has data and the location request code; the result code itself
		// is not checked.
		if (data != null) {
			switch (requestCode) {
			case StateListActivity.REQUEST_LOCATION:
				setResult(RESULT_OK, data);
				finish();
				break;
			}
		}
	}

	/** Called when the user picks a city from the list */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The adapter is backed by this same list, so position indexes it directly.
		LocationCity city = cities.get(position);
		Intent i = new Intent(this, LocationListActivity.class);
		if (changeLocation)
			i.setAction("action_change_location");
		i.putParcelableArrayListExtra(LocationListActivity.ARG_LOCATIONS,
				new ArrayList<RegistrationLocation>(city.locations));
		// In pick mode the action becomes pick_location, so LocationListActivity returns the
		// chosen location instead of opening the next step.
		if (resultIsRequested) {
			i.setAction("action_pick_location");
			startActivityForResult(i, StateListActivity.REQUEST_LOCATION);
		} else
			startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// The left button is labeled with the state screen and goes back to it; the right button
		// is removed.
		super.setActionMenuActionLeftText(getText(R.string.state).toString());
		super.setActionMenuActionTitleText(getText(R.string.choose_your_city)
				.toString());
		super.removeActionMenuRight();

		return true;
	}

	@Override
	public void actionMenuActionLeft() {
		goBack();
	}

	/**
	 * Left empty because the right button is removed in onCreateOptionsMenu.
	 */
	@Override
	public void actionMenuActionRight() {

	}
}
