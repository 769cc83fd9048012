/*
 * Contact screen for the pharmacy location saved in shared preferences. It builds contact rows
 * from that location for phone, email, address and web, each only when present, plus an Hours row
 * that is always added. Tapping a row opens the matching external map, mail, dialer or browser
 * view. Tapping Hours instead fetches weekly schedules for the configured site over Retrofit and
 * opens StoreScheduleActivity for each entry whose location id matches the saved one. The custom
 * action bar shows a back control and a title, with both right controls removed.
 */
package com.gallara.rxlocal.ui.contactus;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.MapView;
import com.gallara.rxlocal.AppConfig;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.external.ExternalIntentsHelper;
import com.gallara.rxlocal.location.LocationCity;
import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.MobileLocationHoursCollection;
import com.gallara.rxlocal.location.RegistrationLocation;
import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.service.LocationService;
import com.gallara.rxlocal.ui.BaseSecureCustomActionMenuActivity;
import com.gallara.rxlocal.ui.SecureActivityProxy;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class ContactActivity extends BaseSecureCustomActionMenuActivity {



    /**
     * Filled by the inject call in onCreate and null before it.
     */
    @Inject AppConfig mAppConfig;
    /**
     * Its calls take a Retrofit callback and report back through success or failure.
     */
    @Inject LocationService mLocationService;

    private final String TAG = ContactActivity.class.getSimpleName();

    private ListView mContactInfoListView;
    private ListView mLocationListView;
    private ArrayAdapter<Contact> ContactInfoAdapter;
    private ArrayAdapter<Location> LocationsAdapter;

    /**
     * Read once in onCreate; loadListContactInfoAdapter reads its fields directly, so it must be
     * set before that call.
     */
    private RxLocalLocation rxLocalLocation;
    private MapView mapView;
    Drawable marker;
    private TextView lblAddress;

    @Override
    public void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle);
        // Injection runs before anything below touches mAppConfig or mLocationService.
        RxLocalApp.from(this).inject(this);

        SecureActivityProxy.onCreate(this);
        setContentView(R.layout.activity_contact_us_v2);

        //Get the saved Location of the pharmacy
        rxLocalLocation = RxLocalPrefs.getSharedPrefs(this).getLocation();

        mContactInfoListView = (ListView) findViewById(R.id.list);
        mLocationListView = (ListView) findViewById(R.id.list2);
        // The second list starts hidden, so only the contact list is visible.
        mLocationListView.setVisibility(View.GONE);

        //Build the contact entries and the adapter for the list
        loadListContactInfoAdapter();

        // The position indexes contacts, the same list the adapter shows, so the tapped row and
        // its Contact line up.
        mContactInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                if (contacts.size() >= position) {

                    Contact contact = contacts.get(position);
                    if (contact != null) {
                        switch (contact.type){
                            case Address:
                                // The map needs address, city and state together; if any is null
                                // the tap does nothing, even though the Address row is shown.
                                if(rxLocalLocation != null && (rxLocalLocation.address != null)
                                        && rxLocalLocation.state != null && rxLocalLocation.city != null){
                                    ExternalIntentsHelper.ViewMap(rxLocalLocation.getAddress(), rxLocalLocation.getCity(), rxLocalLocation.getState());
                                }
                                break;
                            case Email:
                                // The email helper takes an array of recipients, so the single
                                // address is wrapped.
                                String[] emailaddress = new String[]{contact.value};
                                ExternalIntentsHelper.ViewEmail(emailaddress, "Question from RxLocal Patient");
                                break;
                            case Phone:
                                ExternalIntentsHelper.ViewDialer(contact.value);
                                break;
                            // Fax and Chat taps do nothing, and no row of either type is built
                            // here.
                            case Fax:
                                break;
                            case Web:
                                ExternalIntentsHelper.ViewWeb(contact.value);
                                break;
                            case Chat:
                                break;
                            case Hours:
                                // The Hours row has no value; its tap starts a network fetch
                                // instead.
                                loadSchedule();
                                break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Backing list for the contact adapter. Rows appear in the order they are added: phone, email,
     * address, web, hours.
     */
    private ArrayList<Contact> contacts = new ArrayList<Contact>();

    /**
     * Shortens text for display. A value of length max or more keeps its first max characters and
     * gets "..." appended, so with max 15 a 20-character address becomes 15 characters plus "..."
     * (18 in all). A value of exactly 15 characters is also cut, giving the same 15 plus "...".
     * Null and shorter values pass through unchanged.
     */
    private String setMaxWidth(int max, String value){
        String rtn = value;

        if(value!=null && value.length() >= max){
            rtn = value.substring(0,max) +"...";
        }
        return rtn;
    }

    private void loadListContactInfoAdapter() {

        // Each optional row is added only when its field is non-null and non-empty, so positions
        // shift with what the location provides.
        if (rxLocalLocation.phoneNumber != null && !rxLocalLocation.phoneNumber.isEmpty()){
            Contact phone = new Contact();
            phone.type = ContactType.Phone;
            phone.title = rxLocalLocation.phoneNumber;
            phone.value = rxLocalLocation.phoneNumber;

            if(rxLocalLocation.phoneExtension != null && !rxLocalLocation.phoneExtension.isEmpty()) {
                // For number 555-0100 and extension 12, title becomes "555-0100ext 12" and the
                // dialed value "555-0100 12".
                phone.title += "ext " + rxLocalLocation.phoneExtension;
                phone.value += " " + rxLocalLocation.phoneExtension;
            }
            // Color.parseColor throws IllegalArgumentException if the resource string is not a
            // color such as #RRGGBB.
            phone.colorID = Color.parseColor(ContactActivity.this.getString(R.string.Color_Blue));
            phone.imageID =  R.drawable.phone_64_;
            contacts.add(phone);
        }

        if (rxLocalLocation.emailAddress != null && !rxLocalLocation.emailAddress.isEmpty()){
            Contact email = new Contact();
            email.type = ContactType.Email;
            // The row shows at most 25 characters plus "..."; value keeps the full address for the
            // mail app.
            email.title = setMaxWidth(25, rxLocalLocation.emailAddress);
            email.value = rxLocalLocation.emailAddress;
            email.colorID = Color.parseColor(ContactActivity.this.getString(R.string.Color_Blue));
            email.imageID =  R.drawable.email_64_;
            contacts.add(email);
        }

        if (rxLocalLocation.address != null && !rxLocalLocation.address.isEmpty()) {
            Contact address = new Contact();
            address.type = ContactType.Address;
            address.title = setMaxWidth(15, rxLocalLocation.address);
            address.value = rxLocalLocation.address;
            address.colorID = Color.parseColor(ContactActivity.this.getString(R.string.Color_Blue));
            address.imageID =  R.drawable.map_64_;
            contacts.add(address);
        }

        if (rxLocalLocation.websiteAddress != null && !rxLocalLocation.websiteAddress.isEmpty()) {
            Contact web = new Contact();
            web.type = ContactType.Web;
            web.title = setMaxWidth(15, rxLocalLocation.websiteAddress.replace("http://",""));
            web.value = rxLocalLocation.websiteAddress;
            web.colorID = Color.parseColor(ContactActivity.this.getString(R.string.Color_Blue));
            web.imageID =  R.drawable.browser_64_;
            contacts.add(web);
        }

        // Added unconditionally with no imageID, so its row falls back to the default icon.
        Contact hours = new Contact();
        hours.type = ContactType.Hours;
        hours.title = getString(R.string.store_hours);
        hours.colorID = Color.parseColor(ContactActivity.this.getString(R.string.Color_Blue));
        contacts.add(hours);

        // setup adapter
        ContactInfoAdapter = new ArrayAdapter<Contact>(this, R.layout.list_row_single_two_columns_rightimage, contacts) {

            @Override
            public View getView (int position, View convertView, ViewGroup parent){
                LayoutInflater inflater = getLayoutInflater();
                View rowView = convertView;
                // A recycled row keeps its old contents, so every label and the image below are
                // set again on each call.
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.list_row_single_two_columns_rightimage, parent, false);
                }

                Contact contact = contacts.get(position);
                TextView label1 = (TextView) rowView.findViewById(R.id.text1);
                // Shows the enum constant's name, such as Phone or Hours.
                label1.setText(contact.type.toString());
                TextView label2 = (TextView) rowView.findViewById(R.id.text2);
                label2.setText(contact.title);

                ImageView imageView = (ImageView)rowView.findViewById(R.id.imageView);

                // An imageID of 0 means no icon was given, so ic_comment is used; each call
                // decodes a fresh bitmap from resources.
                if(contact.imageID != 0) {
                    Bitmap bImage = BitmapFactory.decodeResource(ContactActivity.this.getResources(), contact.imageID);
                    imageView.setImageBitmap(bImage);
                } else {
                    Bitmap bImage = BitmapFactory.decodeResource(ContactActivity.this.getResources(), R.drawable.ic_comment);
                    imageView.setImageBitmap(bImage);
                }


                // colorID defaults to Color.BLACK, a non-zero int (0xFF000000), so every row built
                // here gets a text color; only an explicit 0 skips it.
                if(contact.colorID != 0) {
                    label2.setTextColor(contact.colorID);
                }
                return rowView;
            }
        };
        mContactInfoListView.setAdapter(ContactInfoAdapter);
    }

    /**
     * Filled by loadLocations, read by the location adapter, and cleared when either fetch fails.
     */
    private ArrayList<Location> locations = new ArrayList<Location>();

    public enum ContactType{
        Hours,
        Chat,
        Phone,
        Email,
        Address,
        Web,
        Fax
    }

    private class Contact{
        ContactType type;
        String title;
        String value;
        int imageID;
        /**
         * Black unless a builder sets another color; every row built here sets one.
         */
        int colorID = Color.BLACK;
        Object tag;
    }

    /**
     * primary marks the entry whose id matches the saved location's.
     */
    private class Location{
        String title;
        List<Contact> contacts;
        Object tag;
        boolean primary;

    }

    private final int MENU_POS_PHONE = 1;
    private final int MENU_POS_EMAIL = 2;
    private final int MENU_POS_WEB = 3;
    private final int MENU_POS_HOURS = 4;

    private void loadSchedule() {
        // The loading indicator stays up until success or failure hides it.
        showLoading();
        retrofit.Callback<List<MobileLocationHoursCollection>> cb =
                new retrofit.Callback<List<MobileLocationHoursCollection>>() {
                    @Override
                    public void success(List<MobileLocationHoursCollection> locationStates,
                                        Response response) {
                        hideLoading();
                        ((RxLocalApp) ContactActivity.this.getApplication()).reportNetworkPerformance(response);
                        // Shows the week of the saved store.
                        for (MobileLocationHoursCollection hours : locationStates) {
                            // Every entry whose id matches starts StoreScheduleActivity, so two
                            // matches open two screens and none opens nothing.
                            if (hours.newTechLocationId.equals(rxLocalLocation.getNewTechLocationID())) {
                                Intent i = new Intent(ContactActivity.this, StoreScheduleActivity.class);
                                // Passing the object as an extra requires
                                // MobileLocationHoursCollection to be Serializable or Parcelable.
                                i.putExtra("hours", hours);
                                startActivity(i);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        locations.clear();
                        hideLoading();
                        // Loading is hidden before the error is passed on.
                        handleError(retrofitError);
                    }
                };

            // The site id comes from the app config reached through the application, not from the
            // injected mAppConfig.
            mLocationService.locationScheduleBySiteId(((RxLocalApp) getApplication()).
                    getAppConfig().siteId, cb);

    }

    /**
     * Walks states, then cities, then locations, adding one entry per location; entries are
     * appended without clearing locations first.
     */
    private void loadLocations() {
        showLoading();
        retrofit.Callback<List<LocationState>> cb = new retrofit.Callback<List<LocationState>>() {
            @Override
            public void success(List<LocationState> locationStates, Response response) {

                ((RxLocalApp) ContactActivity.this.getApplication()).reportNetworkPerformance(response);
                hideLoading();
                for(LocationState state : locationStates) {
                    for(LocationCity city : state.cities) {
                        for(RegistrationLocation location : city.locations) {
                            Location loc = new Location();
                            // The saved location's entry becomes primary; all others stay false.
                            if(location.newTechLocationId.equals(
                                    rxLocalLocation.getNewTechLocationID())){
                                loc.primary = true;
                            }
                            loc.title = location.locationName;
                            locations.add(loc);
                        }
                    }
                }
                if(locations.size() == 1){
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                locations.clear();
                hideLoading();
            }
        };

        // Custom apps list only their own site's locations; otherwise the list comes grouped by
        // state.
        if (((RxLocalApp) getApplication()).getAppConfig().isCustomApp()) {
            mLocationService.listLocationsBySiteId(((RxLocalApp) getApplication()).getAppConfig().siteId, cb);
        } else {
            mLocationService.listLocationsByState(cb);
        }
    }

    private void loadListLocationsAdapter() {

        LocationsAdapter = new ArrayAdapter<Location>(this, R.layout.list_row_double_rightimage, locations) {

            @Override
            public View getView (int position, View convertView, ViewGroup parent){
                LayoutInflater inflater = getLayoutInflater();
                View rowView = convertView;
                if (convertView == null) {
                    rowView = inflater.inflate(R.layout.list_row_double_rightimage, parent, false);
                }
                Location location = locations.get(position);
                TextView label1 = (TextView) rowView.findViewById(R.id.text1);
                label1.setText(location.title);
                label1.setTextColor(Color.BLACK);
                TextView label2 = (TextView) rowView.findViewById(R.id.text2);

                // The icon is hidden and the label reads My Pharmacy for the primary entry, or for
                // any entry when it is the only one; every other entry reads Other Location.
                if(location.primary || locations.size() == 1){
                    ImageView imageView = (ImageView)rowView.findViewById(R.id.imageView);
                    imageView.setVisibility(View.INVISIBLE);
                    label2.setText("My Pharmacy");
                }
                else{
                    label2.setText("Other Location");
                }

                return rowView;
            }
        };
        // The second list gets this adapter, but it stays hidden as set in onCreate.
        mLocationListView.setAdapter(LocationsAdapter);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void actionMenuActionLeft() {
        // Both left controls, the back icon and the back text, lead here.
        goBack();
    }

    @Override
    public void actionMenuActionRight() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // super must run first: it installs the custom bar that the setter and remove calls below
        // search.
        super.onCreateOptionsMenu(menu);
        // Only the left text is set; the back icon keeps whatever visibility the layout gives it.
        super.setActionMenuActionLeftText(getText(R.string.back).toString());
        super.setActionMenuActionTitleText(getText(R.string.contact_us).toString());
        super.removeActionMenuRight();
        return true;
    }


    private void ExecuteContact(Contact contactPoint){

        switch(contactPoint.type){
            default:
                break;
        }
    }

}
