/*
 * Pairs a city name with its stores; toString returns the name for list display, and CREATOR
 * parcels it as JSON.
 */
package com.gallara.rxlocal.location;

import android.os.Parcelable;

import com.gallara.util.JsonParcelable;

import java.util.List;

/**
 * A city and its stores.
 */
public class LocationCity extends JsonParcelable {

    public String name;
    public List<RegistrationLocation> locations;

    @Override
    public String toString() {
        return name;
    }

    public static final Parcelable.Creator<LocationCity> CREATOR = JsonParcelable.creator(LocationCity.class);
}
