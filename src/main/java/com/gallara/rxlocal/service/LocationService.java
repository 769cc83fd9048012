/*
 * Retrofit interface for store listings: states across all stores, states for one site, and one
 * site's opening hours. Each call is asynchronous and answers through its Callback.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.location.LocationState;
import com.gallara.rxlocal.location.MobileLocationHoursCollection;

import java.util.List;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

/**
 * The stores, grouped by state and city, and their opening hours.
 */
public interface LocationService {

    @GET("/locations/states")
    void listLocationsByState(Callback<List<LocationState>> cb);

    @GET("/locations/sites/{siteId}/states")
    void listLocationsBySiteId(@Path("siteId") int siteId, Callback<List<LocationState>> cb);

    @GET("/locations/sites/{siteId}/schedule")
    void locationScheduleBySiteId(@Path("siteId") int siteId, Callback<List<MobileLocationHoursCollection>> cb);
}
