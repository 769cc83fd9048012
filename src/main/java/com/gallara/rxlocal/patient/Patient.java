package com.gallara.rxlocal.patient;

import android.os.Parcelable;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.util.JsonParcelable;

import java.util.List;

/**
 * A patient on the account, with the prescriptions that can be refilled and those already requested.
 */
public class Patient extends JsonParcelable {

    public String patientId;
    public String firstName;
    public String emailAddress;
    public List<Prescription> availableForRefillPrescriptions;
    public List<Prescription> previouslyRequestedPrescriptions;

    public static final Parcelable.Creator<Patient> CREATOR = JsonParcelable.creator(Patient.class);
}
