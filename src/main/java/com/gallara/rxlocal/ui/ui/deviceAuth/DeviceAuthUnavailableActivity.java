/*
 * Shows how to reach the pharmacy when device authorization isn't available. On create it requests
 * the pharmacy's contact methods from SecurityService using the saved token and device id. The
 * results fill a ListView with an address row and, when present, phone and email rows. Two
 * parallel lists hold each row's text and its ContactInfoType at the same index, and item clicks
 * use that type to open a map search or the dialer. OK goes home to the login screen, and up
 * navigation goes back.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodResponse;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceAuthUnavailableActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Inject SecurityService securityService;

    private ListView lvpharmacyContactInfo;

    /**
     * Row texts in display order; also the data backing the list adapter.
     */
    private ArrayList<String> pharmacyContactInfo;
    /**
     * Same length and order as pharmacyContactInfo, so index i gives the type of row i. Both stay
     * null until a successful response arrives.
     */
    private ArrayList<ContactInfoType> pharmacyContactInfoMetaData;

    private enum ContactInfoType {
        Address,
        Phone,
        Email
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showHomeAsUp();
        setContentView(R.layout.activity_device_auth_unavailable);

        // Injection must precede loadPharmacyContactInfo, which uses securityService.
        RxLocalApp.from(this).inject(this);

        TextView view = (TextView)findViewById(R.id.unavailableDisclaimer);

        lvpharmacyContactInfo = (ListView)findViewById(R.id.pharmacyContactDetails);
        lvpharmacyContactInfo.setOnItemClickListener(this);

        loadPharmacyContactInfo();
    }

    private void loadPharmacyContactInfo() {

        // Hidden at the start of success; on a network failure, the callback goes straight to
        // handleError.
        showLoading("loading pharmacy contact info...");

        Callback<DeviceAuthPharmacyContactMethodResponse> cb = new Callback<DeviceAuthPharmacyContactMethodResponse>() {
            @Override
            public void success(DeviceAuthPharmacyContactMethodResponse pharmacyContactMethodResponse, Response response) {

                RxLocalApp app = (RxLocalApp)getApplication();
                app.reportNetworkPerformance(response);

                hideLoading();

                if(!pharmacyContactMethodResponse.isError) {
                    String name = pharmacyContactMethodResponse.locationName;
                    // The address row combines the street line, a newline, then city, state code
                    // and zip joined with ", ".
                    String address = pharmacyContactMethodResponse.address + "\n" +
                                     pharmacyContactMethodResponse.city + ", " + pharmacyContactMethodResponse.stateCode + ", " + pharmacyContactMethodResponse.zipCode;

                    pharmacyContactInfo = new ArrayList<>();
                    pharmacyContactInfoMetaData = new ArrayList<>();

                    // The address row is always added, so it is always at index 0.
                    pharmacyContactInfo.add(name + "\n" + address);
                    pharmacyContactInfoMetaData.add(ContactInfoType.Address);

                    String phone = pharmacyContactMethodResponse.phoneNumber;
                    // Phone and email rows are added only when non-null and non-empty, so
                    // positions shift: with no phone, the email row sits at index 1.
                    if(phone != null && !phone.isEmpty()) {
                        pharmacyContactInfo.add(phone);
                        pharmacyContactInfoMetaData.add(ContactInfoType.Phone);
                    }

                    String email = pharmacyContactMethodResponse.emailAddress;
                    if(email != null && !email.isEmpty()) {
                        pharmacyContactInfo.add(email);
                        pharmacyContactInfoMetaData.add(ContactInfoType.Email);
                    }

                    // Each row is rendered by list_row_single, with the text placed in its text1
                    // view.
                    ArrayAdapter<String> adapter = new ArrayAdapter<>(DeviceAuthUnavailableActivity.this, R.layout.list_row_single,
                            R.id.text1, pharmacyContactInfo);
                    lvpharmacyContactInfo.setAdapter(adapter);
                }
                else {
                    // A response flagged as an error shows a fixed message rather than the partial
                    // data.
                    handleError(getString(R.string.pharmacy_contact_info_error));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                handleError(error);
            }
        };

        DeviceAuthPharmacyContactMethodRequest request = new DeviceAuthPharmacyContactMethodRequest();
        request.token = RxLocalPrefs.getSharedPrefs(this).getSecurityToken();
        // The device id is written onto the token object held by the request before it is sent.
        request.token.deviceId = RxLocalPrefs.getSharedPrefs(this).getDeviceId();

        securityService.getDeviceAuthContactInfo(request, cb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ok_button_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch(id) {
            // Every item returns true, so items other than home and OK are consumed without
            // further handling.
            case android.R.id.home:
                goBack();
                break;

            case R.id.ok:
                goHome(HomeType.Login);
                break;
        }

        return true;
    }

    private void showPharmacyInDialer(String phone){
        Intent i = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        i.setData(Uri.parse("tel:" + phone));
        startActivity(i);
    }

    private void showPharmacyInMaps(String address) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        // The whole row text, including the pharmacy name line, is URL-encoded into the geo query
        // as the search term.
        i.setData(Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        startActivity(i);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Email entries have no click action.

        try {
            // Email rows match no case, so clicking them does nothing. Exceptions such as
            // ActivityNotFoundException, when no app can handle the intent, are logged to
            // Crashlytics instead of crashing the screen.
            switch (pharmacyContactInfoMetaData.get(position)) {
                case Address:
                    showPharmacyInMaps(pharmacyContactInfo.get(position));
                    break;

                case Phone:
                    showPharmacyInDialer(pharmacyContactInfo.get(position));
                    break;
            }
        } catch(Exception e) {
            Crashlytics.logException(e);
        }
    }
}
