package com.gallara.rxlocal.register;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;

import java.util.Date;

/**
 * What the sign-up screens collect, step by step; the last step sends all of it to register the account.
 */
public class RegistrationParcel implements Parcelable {

    public String locationId;
    public int siteId;
    public int pharmacySoftwareType;
    public String lastName;
    public int rxNumber;
    public Date dateOfBirth;
    public String username;
    public String password;
    public String emailAddress;
    public String phoneNumber;
    public String deviceId;

    public RegistrationParcel() {
    }

    public RegistrationPatientInfoRequest getPatientInfoRequest() {
        RegistrationPatientInfoRequest req = new RegistrationPatientInfoRequest();
        req.locationId = locationId;
        req.siteId = siteId;
        req.pharmacySoftwareType = pharmacySoftwareType;
        req.lastName = lastName;
        req.rxNumber = rxNumber;
        req.dateOfBirth = dateOfBirth;
        return req;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<RegistrationParcel> CREATOR = new Parcelable.Creator<RegistrationParcel>() {
        @Override
        public RegistrationParcel createFromParcel(Parcel in) {
            return RxLocalApp.GSON.fromJson(in.readString(), RegistrationParcel.class);
        }

        @Override
        public RegistrationParcel[] newArray(int size) {
            return new RegistrationParcel[size];
        }
    };
}
