/*
 * Shows an explanation screen; tapping the button sends the stored security token, with the device
 * id set on it, to SecurityService.sendDeviceAuthCode. The loading indicator is shown while the
 * request runs. On a reply without isError it opens DeviceAuthAccessCodeActivity and finishes
 * itself. An error reply or a transport failure goes to handleError and leaves this screen open
 * for another try.
 */
package com.gallara.rxlocal.ui.ui.deviceAuth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.RxLocalPrefs;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.SecurityService;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.ui.BaseActivity;
import com.gallara.rxlocalmobile.R;

import javax.inject.Inject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Explains that this device is not authorized for the account and asks the service to send an
 * access code, which is then entered in DeviceAuthAccessCodeActivity.
 */
public class DeviceAuthVerifyIdentityActivity extends BaseActivity {

    @Inject
    SecurityService securityService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_auth_verify_identity);
        showHomeAsUp();

        // Injection fills securityService, and it runs before the button is wired, so a tap always
        // finds the service set.
        RxLocalApp.from(this).inject(this);

        Button button = (Button) findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendAccessCode();
            }
        });
    }

    private void sendAccessCode() {
        RxLocalPrefs prefs = RxLocalPrefs.getSharedPrefs(this);

        // The stored token gets the current device id set on it before it is sent.
        SecurityToken token = prefs.getSecurityToken();
        token.deviceId = prefs.getDeviceId();

        showLoading();
        securityService.sendDeviceAuthCode(token, new Callback<ServiceResult>() {
            @Override
            public void success(ServiceResult serviceResult, Response response) {
                ((RxLocalApp) getApplication()).reportNetworkPerformance(response);
                hideLoading();
                if (!serviceResult.isError) {
                    startActivity(new Intent(DeviceAuthVerifyIdentityActivity.this, DeviceAuthAccessCodeActivity.class));
                    // Finishing removes this screen from the back stack, so Back from the
                    // access-code screen does not return here.
                    finish();
                } else {
                    handleError(serviceResult);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideLoading();
                handleError(error);
            }
        });
    }
}
