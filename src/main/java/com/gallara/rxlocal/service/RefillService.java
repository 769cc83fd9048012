/*
 * Retrofit interface for the refill flow: pickup options, disclaimer texts and the refill
 * submission itself. Each is a POST with a request body and an asynchronous Callback.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.service.contract.patient.PickupOptionsRequest;
import com.gallara.rxlocal.service.contract.patient.PickupOptionsResult;
import com.gallara.rxlocal.service.contract.refill.DisclaimerRequest;
import com.gallara.rxlocal.service.contract.refill.DisclaimerResultList;
import com.gallara.rxlocal.service.contract.refill.RefillRequest;
import com.gallara.rxlocal.service.contract.refill.RefillResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * Pickup options, disclaimers and refill submission.
 */
public interface RefillService {

    @POST("/refill/pickupOptions")
    void getPickupOptions(@Body PickupOptionsRequest request, Callback<PickupOptionsResult> cb);

    @POST("/refill/disclaimers")
    void getDisclaimers(@Body DisclaimerRequest request, Callback<DisclaimerResultList> cb);

    /**
     * The response's pickupTime is a string, not a Date as in PickupOptionsResult.
     */
    @POST("/refill/submit")
    void submitRefill(@Body RefillRequest request, Callback<RefillResponse> cb);
}
