/*
 * Gathers the sign-up answers as it is handed from screen to screen, parcelled as JSON.
 * getPatientInfoRequest copies only the store and patient-identifying fields into a request. The
 * username, password, contact and device fields are left out of it.
 */
package com.gallara.rxlocal.register;

import android.os.Parcelable;

import com.gallara.rxlocal.service.contract.security.RegistrationPatientInfoRequest;
import com.gallara.util.JsonParcelable;

import java.util.Date;

/**
 * What the sign-up screens collect, step by step; the last step sends all of it to register the account.
 */
public class RegistrationParcel extends JsonParcelable {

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
        // A new request is built on each call, so changing it has no effect on this parcel.
        RegistrationPatientInfoRequest req = new RegistrationPatientInfoRequest();
        req.locationId = locationId;
        req.siteId = siteId;
        req.pharmacySoftwareType = pharmacySoftwareType;
        req.lastName = lastName;
        req.rxNumber = rxNumber;
        req.dateOfBirth = dateOfBirth;
        return req;
    }

    public static final Parcelable.Creator<RegistrationParcel> CREATOR = JsonParcelable.creator(RegistrationParcel.class);
}
