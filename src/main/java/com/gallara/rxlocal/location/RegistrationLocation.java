/*
 * One store a patient can pick at sign-up, with the id, site id and software type that
 * RegistrationParcel also carries; parcelled as JSON.
 */
package com.gallara.rxlocal.location;

import android.os.Parcelable;

import com.gallara.util.JsonParcelable;

/**
 * A store a patient can register with.
 */
public class RegistrationLocation extends JsonParcelable {

    public String newTechLocationId;
    public int siteId;
    public int pharmacySoftwareType;
    public String locationName;
    public String locationAddress;

    public static final Parcelable.Creator<RegistrationLocation> CREATOR = JsonParcelable.creator(RegistrationLocation.class);
}
