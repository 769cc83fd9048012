/*
 * Builds a settings menu as a list of labelled entries, each tagged with one of the ITEM_ ids, and
 * dispatches a tap to a screen or to log out by that id. Four entries are added at once, while a
 * "change store" entry is added only after an asynchronous location lookup finishes. The lookup
 * counts every location returned and then decides whether to put that entry first in the list. The
 * click handler reads the tapped entry from mList by position, so mList and the adapter must stay
 * in the same order.
 */
package com.gallara.rxlocal.ui.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.registration.StateListActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SettingsActivity extends BaseSecureCustomActionMenuActivity implements AdapterView.OnItemClickListener {

    /**
     * Ids stored on each ListItemEntry and matched in onItemClick; they only need to be distinct,
     * not ordered by position.
     */
    private static final int ITEM_LOG_OUT = 1;
    private static final int ITEM_CHANGE_LOCATION = 2;
    private static final int ITEM_CHANGE_INFO = 3;
    private static final int ITEM_CHANGE_PIN = 4;
    private static final int ITEM_CHANGE_PASSWORD = 5;

    @Inject
    AppConfig mAppConfig;

    @Inject
    LocationService mLocationService;

    @InjectView(R.id.list)
    ListView mListView;

    /**
     * Backing list for the adapter; entries inserted after setAdapter need notifyDataSetChanged.
     */
    ArrayList<ListItem> mList;

    private List<LocationState> locationStates;
    /**
     * Running total of locations across all states and cities, filled by the lookup callback; it
     * is never reset.
     */
    private int storecount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        showHomeAsUp();

        // Views are bound before the list view is used below, and the dependency graph injects
        // mAppConfig and mLocationService before loadStateList reads them.
        ButterKnife.inject(this);
        RxLocalApp.from(this).inject(this);

        /**
         * Create the list of items, and make sure the item IDs are provided.
         */
        mList = new ArrayList<ListItem>();
        mList.add(new ListItemEntry(getString(R.string.change_info), ITEM_CHANGE_INFO));
        mList.add(new ListItemEntry(getString(R.string.change_pin), ITEM_CHANGE_PIN));
        mList.add(new ListItemEntry(getString(R.string.change_password), ITEM_CHANGE_PASSWORD));
        mList.add(new ListItemEntry(getString(R.string.logout), ITEM_LOG_OUT));
        // Starts the lookup before the adapter is set; the callback later casts mListView's
        // adapter, so it relies on the adapter being in place by the time the response arrives.
        loadStateList();

        /**
         * List Handling
         */
        mListView.setAdapter(new SectionListItemAdapter(this, mList));
        mListView.setOnItemClickListener(this);
    }

    private void changeInfo() {
        Intent intent = new Intent(this, ChangeInfoActivity.class);

        startActivity(intent);
    }

    private void loadStateList() {
        // The fetch is skipped only when locationStates already holds a value.
        if (locationStates == null) {
            showLoading();

            Callback<List<LocationState>> cb = new Callback<List<LocationState>>() {
                @Override
                public void success(List<LocationState> locationStates, Response response) {
                    hideLoading();

                    // Counts leaf locations, so two states with cities holding 2 and 3 locations
                    // give storecount 5.
                    for (LocationState locationState : locationStates) {
                        for (LocationCity city : locationState.cities) {
                            for (RegistrationLocation location : city.locations) {
                                storecount++;
                            }
                        }
                    }
                    // A non-custom app always gets the entry, while a custom app gets it only with
                    // more than one store, for example storecount 1 hides it and 3 shows it.
                    if ((mAppConfig.isCustomApp() && storecount > 1) || !mAppConfig.isCustomApp()) {
                        // Index 0 puts "change store" above "change info"; the adapter must be
                        // notified because the list changed after binding.
                        mList.add(0, new ListItemEntry(getString(R.string.change_store), ITEM_CHANGE_LOCATION));
                        ((SectionListItemAdapter) mListView.getAdapter()).notifyDataSetChanged();
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideLoading();

                    handleError(retrofitError);
                }
            };

            // A custom app lists only the locations for its configured siteId, while other builds
            // list every location grouped by state.
            if (((RxLocalApp) getApplication()).getAppConfig().isCustomApp()) {
                mLocationService.listLocationsBySiteId(
                        ((RxLocalApp) getApplication()).getAppConfig().siteId,
                        cb);
            } else {
                mLocationService.listLocationsByState(cb);
            }
        }
    }

    private void changeLocation() {
        Intent intent = new Intent(this, StateListActivity.class);
        // The action string tells StateListActivity that it was opened to change the location
        // rather than for registration.
        intent.setAction("action_change_location");
        startActivity(intent);
    }


    private void changePin() {
        Intent i = new Intent(this, ChangePinActivity.class);
        startActivity(i);
    }

    private void changePassword() {
        Intent i = new Intent(this, ChangePasswordActivity.class);
        startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly, which works because the adapter was built from this
        // same list.
        ListItem item = mList.get(position);

        if (!item.isHeader()) {

            ListItemEntry entry = (ListItemEntry) item;
            // An entry whose id matches no case is ignored.
            switch (entry.entryItemId) {
                case ITEM_LOG_OUT:
                    logOut(true);
                    break;
                case ITEM_CHANGE_LOCATION:
                    changeLocation();
                    break;
                case ITEM_CHANGE_INFO:
                    changeInfo();
                    break;
                case ITEM_CHANGE_PIN:
                    changePin();
                    break;
                case ITEM_CHANGE_PASSWORD:
                    changePassword();
                    break;
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.settings).toString());
        // The right action is removed, which is why actionMenuActionRight does nothing.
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
}
