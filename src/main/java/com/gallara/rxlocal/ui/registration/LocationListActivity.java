/*
 * Shows the pharmacy locations passed in the ARG_LOCATIONS extra as two-line rows with name and
 * address. Tapping a row builds an intent for RxInfoActivity that holds the chosen location. In
 * pick mode that intent is returned as the result and the screen finishes. Otherwise it is
 * started, passing on "action_change_location" when that was the incoming action.
 */
package com.gallara.rxlocal.ui.registration;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.ui.BaseCustomActionMenuActivity;
import com.gallara.rxlocalmobile.R;

import java.util.List;

public class LocationListActivity extends BaseCustomActionMenuActivity
		implements OnItemClickListener {

	public static final String ARG_LOCATIONS = "locations";
	private boolean resultIsRequested;
	private List<RegistrationLocation> locations;

	private final String TAG = "LocationListActivity";
	@InjectView(android.R.id.list) ListView listView;
	private boolean changeLocation;

	private static final String LOCATION_PROPERTY_NAME = "LocationName";
	private static final String LOCATION_PROPERTY_ADDRESS = "LocationAddress";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_list);

		ButterKnife.inject(this);

		showHomeAsUp();

		String action = getIntent().getAction();

		if (action != null) {
			resultIsRequested = action.equals("action_pick_location");
			changeLocation = action.equals("action_change_location");
		}

		listView.setOnItemClickListener(this);

		// Extras must be present; a null list is still shown, as an empty list, because getCount
		// returns 0.
		locations = getIntent().getExtras().getParcelableArrayList(ARG_LOCATIONS);

		LocationAdapter adapter = new LocationAdapter();

		listView.setAdapter(adapter);
	}

	/**
	 * Left empty because this screen starts nothing for a result.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Called when the user picks a store from the list */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// The same intent serves as result data in pick mode, so callers get the location under
		// the "location" key, the same key BasePatientInfoActivity.loadLocation reads.
		Intent i = new Intent(this, RxInfoActivity.class);

		RegistrationLocation location = locations.get(position);
		i.putExtra(RxInfoActivity.ARG_LOCATION, location);

		if (changeLocation) i.setAction("action_change_location");

		if (resultIsRequested) {
			setResult(RESULT_OK, i);
			finish();
		} else
			startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		super.setActionMenuActionLeftText(getText(R.string.city).toString());
		super.setActionMenuActionTitleText(getText(R.string.choose_store)
				.toString());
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

	private class LocationAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against a null list so the adapter reports zero rows.
			return locations == null ? 0 : locations.size();
		}

		@Override
		public RegistrationLocation getItem(int position) {
			return locations.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are not used; every row reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			LayoutInflater inflater = getLayoutInflater();
			View rowView = convertView;
			
			// A recycled row is reused and only a missing one is inflated; both texts are set on
			// every call, so a reused row shows the current position.
			if (convertView == null){
				rowView = inflater.inflate(R.layout.list_row_double, parent, false);
			}

			RegistrationLocation location = locations.get(position);

			TextView text1 = (TextView) rowView.findViewById(R.id.text1);
			TextView text2 = (TextView) rowView.findViewById(R.id.text2);
			
			text1.setText(location.locationName);
			text2.setText(location.locationAddress);

			return rowView;
		}

	}

}
