package com.gallara.rxlocal.patient;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.prescription.Prescription;

import java.util.List;

/**
 * A patient on the account, with the prescriptions that can be refilled and those already requested.
 */
public class Patient implements Parcelable {

    public String patientId;
    public String firstName;
    public String emailAddress;
    public List<Prescription> availableForRefillPrescriptions;
    public List<Prescription> previouslyRequestedPrescriptions;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<Patient> CREATOR = new Parcelable.Creator<Patient>() {
        @Override
        public Patient createFromParcel(Parcel in) {
            return RxLocalApp.GSON.fromJson(in.readString(), Patient.class);
        }

        @Override
        public Patient[] newArray(int size) {
            return new Patient[size];
        }
    };
}
