package com.gallara.rxlocal.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;

/**
 * A store a patient can register with.
 */
public class RegistrationLocation implements Parcelable {

    public String newTechLocationId;
    public int siteId;
    public int pharmacySoftwareType;
    public String locationName;
    public String locationAddress;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<RegistrationLocation> CREATOR = new Parcelable.Creator<RegistrationLocation>() {
        @Override
        public RegistrationLocation createFromParcel(Parcel in) {
            return RxLocalApp.GSON.fromJson(in.readString(), RegistrationLocation.class);
        }

        @Override
        public RegistrationLocation[] newArray(int size) {
            return new RegistrationLocation[size];
        }
    };
}
