/*
 * Lets the user enter a device authorization access code and submit it to SecurityService. On
 * success the screen swaps the entry field for the names of the patients granted, appends those
 * patients to the device's authorized list in prefs, and reveals an OK menu item. Error responses
 * and network failures go to handleError. OK then routes by prefs: to terms of use when acceptance
 * is required, otherwise to PIN creation when not logged in or to the patient list when logged in.
 * The terms-of-use result leads to the main menu, PIN creation or logout. The success path relies
 * on onCreateOptionsMenu having set okButton before a response arrives.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.auth.TermsOfUseActivity;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidateCodeRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponse;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponseDetail;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocal.ui.MainMenuActivity;
import com.gallara.rxlocal.ui.patient.PatientListActivity;
import com.gallara.rxlocal.ui.ui.PinCreateActivity;
import com.gallara.rxlocalmobile.R;

import java.util.List;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DeviceAuthAccessCodeActivity extends BaseActivity {

    private TextView tvCheckEmail;
    private TextView tvAccessCodePpl;
    private EditText txtCode;
    private Button button;
    /**
     * Assigned in onCreateOptionsMenu and kept hidden until a code is accepted.
     */
    private MenuItem okButton;

    /**
     * Filled by the RxLocalApp injection in onCreate, which runs before the submit button can be
     * pressed.
     */
    @Inject
    SecurityService securityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth_access_code);
        showHomeAsUp();

        RxLocalApp.from(this).inject(this);

        tvCheckEmail = (TextView)findViewById(R.id.tvCheckEmail);
        tvAccessCodePpl = (TextView)findViewById(R.id.tvAccessCodePpl);
        // INVISIBLE rather than GONE keeps the view's layout space until a successful response
        // fills it with names.
        tvAccessCodePpl.setVisibility(View.INVISIBLE);
        txtCode = (EditText)findViewById(R.id.txtCode);
        // Focus and keyboard are set up together so the user can type the code immediately.
        txtCode.requestFocus();
        showKeyboard();

        button = (Button)findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read when the button is clicked, not when the listener is set up, so it reflects
                // what is currently typed.
                final Editable enteredCode = txtCode.getText();

                // Only submit the code to the service when one was entered
                if(enteredCode != null && enteredCode.length() > 0) {

                    Callback<DeviceAuthValidationResponse> cb = new Callback<DeviceAuthValidationResponse>() {
                        @Override
                        public void success(DeviceAuthValidationResponse validationResponse, Response response) {

                            RxLocalApp app = (RxLocalApp)getApplication();
                            // Network timing is reported before isError is checked, so it covers
                            // both accepted and rejected codes.
                            app.reportNetworkPerformance(response);

                            // The service signals a rejected code through the isError flag in the
                            // response body, so a successful call can still take the error branch.
                            if(!validationResponse.isError) {
                                tvCheckEmail.setText(R.string.device_auth_granted_access);
                                txtCode.setVisibility(View.INVISIBLE);
                                button.setVisibility(View.INVISIBLE);
                                tvAccessCodePpl.setVisibility(View.VISIBLE);

                                // Update the list of allowed patients to gain access to in order to know which patients may access prescriptions
                                RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(DeviceAuthAccessCodeActivity.this);
                                // Returned patients are appended to the stored list without any
                                // duplicate check, and the whole list is saved back. Trace:
                                // details named A and B add both entries and build the display
                                // text "A\nB\n".
                                List<DeviceAuthValidationResponseDetail> authorizedPats = prefs.getAuthorizedPatientsForDevice();
                                String pplList = "";
                                List<DeviceAuthValidationResponseDetail> pplValidated = validationResponse.details;
                                for(int i = 0; i < pplValidated.size(); i++){
                                    pplList += pplValidated.get(i).name + "\n";
                                    authorizedPats.add(pplValidated.get(i));
                                }
                                prefs.setAuthorizedPatientListForDevice(authorizedPats);

                                //display the list with the names
                                tvAccessCodePpl.setText(pplList);

                                okButton.setVisible(true);
                                // Hides up navigation, which leaves the OK item as the way
                                // forward.
                                hideHomeAsUp();
                                hideKeyboard(txtCode);
                            }
                            else {
                                handleError(validationResponse);
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            handleError(error);
                        }
                    };

                    RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(DeviceAuthAccessCodeActivity.this);

                    // The request carries the saved security token with the device id set on it
                    // before sending.
                    SecurityToken token = prefs.getSecurityToken();
                    token.deviceId = prefs.getDeviceId();

                    DeviceAuthValidateCodeRequest request = new DeviceAuthValidateCodeRequest();
                    request.token = token;
                    // parseInt drops leading zeros ("0123" becomes 123) and throws
                    // NumberFormatException for text that is not a plain integer.
                    request.code = Integer.parseInt(enteredCode.toString());

                    securityService.validateDeviceAuthCode(request, cb);
                }
                else {
                    // An empty or null entry sends no request.
                    showAlert("You must enter a code.");
                }
            }
        });
    }

    /**
     * Request code used to recognise the terms-of-use result in onActivityResult.
     */
    private static final int REQ_TERMS_OF_USE = 101;

    private void loadTermsOfUse() {
        Intent i = new Intent(DeviceAuthAccessCodeActivity.this, TermsOfUseActivity.class);
        startActivityForResult(i, REQ_TERMS_OF_USE);
    }

    private void loadMainMenu() {
        Intent i = new Intent(getApplicationContext(), MainMenuActivity.class);
        // These flags make the main menu the root of a fresh task, so back cannot return to the
        // authorization screens.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the terms-of-use request is handled, and finish at the end runs for every request
        // code.
        switch(requestCode) {
            case REQ_TERMS_OF_USE:

                // When terms are accepted, a logged-in user goes to the main menu and anyone else
                // goes to PIN creation. Any other result, such as RESULT_CANCELED from pressing
                // back, logs out.
                if (resultCode == RESULT_OK) {

                    if (RxLocalPrefs.getSharedPrefs(getApplicationContext()).getIsLoggedIn())
                        loadMainMenu();
                    else
                        loadPinCreation();
                }

                else
                    logOut();

                break;
        }
        finish();
    }

    private void loadPinCreation() {
        Intent i = new Intent(DeviceAuthAccessCodeActivity.this, PinCreateActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        this.finish();
    }

    private void loadPrescriptionList() {
        Intent i = new Intent(DeviceAuthAccessCodeActivity.this, PatientListActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ok_button_menu, menu);

        okButton = menu.findItem(R.id.ok);
        // Hidden until the success callback turns it on.
        okButton.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch(id) {
            case R.id.ok:
                RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(getApplicationContext());

                // Terms-of-use acceptance takes priority. Only when it is not required does login
                // state pick between PIN creation and the patient list.
                if(prefs.getRequiresAcceptanceOfTermsOfUse())
                    loadTermsOfUse();
                else {
                    if (!prefs.getIsLoggedIn())
                        loadPinCreation();
                    else
                        loadPrescriptionList();
                }
                return true;

            // Any other item, including up navigation, calls goBack and then still falls through
            // to the superclass handler.
            default:
                goBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
