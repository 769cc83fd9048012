package com.gallara.rxlocal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;

import java.util.List;

/**
 * A city and its stores.
 */
public class LocationCity implements Parcelable {

    public String name;
    public List<RegistrationLocation> locations;

    @Override
    public String toString() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<LocationCity> CREATOR = new Parcelable.Creator<LocationCity>() {
        @Override
        public LocationCity createFromParcel(Parcel in) {
            return RxLocalApp.GSON.fromJson(in.readString(), LocationCity.class);
        }

        @Override
        public LocationCity[] newArray(int size) {
            return new LocationCity[size];
        }
    };
}
