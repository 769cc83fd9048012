/*
 * Retrofit interface for account security: credential checks, forgotten-details requests, store
 * changes, registration, email or password changes, device authorisation and terms acceptance.
 * Each call is a POST with a JSON body and delivers its result asynchronously through the
 * Callback. A call that succeeds over the network can still report isError in its
 * ServiceResult-derived response.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.register.RegistrationParcel;
import com.gallara.rxlocal.security.SecurityPerson;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthPharmacyContactMethodResponse;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidateCodeRequest;
import com.gallara.rxlocal.service.contract.deviceAuth.DeviceAuthValidationResponse;
import com.gallara.rxlocal.service.contract.security.ChangeInformationRequest;
import com.gallara.rxlocal.service.contract.security.ForgotRequest;
import com.gallara.rxlocal.service.contract.security.LocationChangeRequest;
import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.rxlocal.service.contract.security.UserCredentials;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Login, sign-up, account changes and device authorisation.
 */
public interface SecurityService {

    /**
     * Answers with a SecurityPerson, which carries the session token and the
     * requiresAcceptanceOfTermsOfUse flag.
     */
    @POST("/security/validateCredentials")
    void validateCredentials(@Body UserCredentials credentials, Callback<SecurityPerson> cb);

    @POST("/security/forgot")
    void forgot(@Body ForgotRequest request, Callback<ServiceResult> cb);

    /**
     * Answers with a SecurityPerson just as login does, here carrying the account's new store.
     */
    @POST("/security/changeLocation")
    void changeLocation(@Body LocationChangeRequest request, Callback<SecurityPerson> cb);

    /**
     * Sends only the store and patient identity fields; registerAccount sends the full
     * RegistrationParcel.
     */
    @POST("/security/registerAccountStep1")
    void registerAccountStep1(@Body RegistrationPatientInfoRequest request, Callback<ServiceResult> cb);

    @POST("/security/registerAccount")
    void registerAccount(@Body RegistrationParcel registration, Callback<ServiceResult> cb);

    /**
     * Answers with a SecurityToken rather than a plain ServiceResult.
     */
    @POST("/security/changeInformation")
    void changeInformation(@Body ChangeInformationRequest request, Callback<SecurityToken> cb);

    @POST("/security/validateDeviceAuthCode")
    void validateDeviceAuthCode(@Body DeviceAuthValidateCodeRequest request, Callback<DeviceAuthValidationResponse> cb);

    @POST("/security/getDeviceAuthContactInfo")
    void getDeviceAuthContactInfo(@Body DeviceAuthPharmacyContactMethodRequest request,
            Callback<DeviceAuthPharmacyContactMethodResponse> cb);

    /**
     * The body is the bare token, the same as in acceptTermsOfUse.
     */
    @POST("/security/sendDeviceAuthCode")
    void sendDeviceAuthCode(@Body SecurityToken token, Callback<ServiceResult> cb);

    @POST("/security/acceptTermsOfUse")
    void acceptTermsOfUse(@Body SecurityToken token, Callback<ServiceResult> cb);
}
