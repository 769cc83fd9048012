/*
 * Models one prescription as the service sends it, passed between screens as JSON through
 * JsonParcelable. The second constructor builds a partial prescription from a reminder medication,
 * copying only the identifying and naming fields. Identity rests on the Rx number alone: equals
 * and hashCode ignore every other field. Two copies with different status or dates therefore still
 * count as one in sets, maps and list lookups.
 */
package com.gallara.rxlocal.prescription;

import android.os.Parcelable;

import com.gallara.rxlocal.service.contract.patient.ReminderMedication;
import com.gallara.util.JsonParcelable;

import java.util.Date;

/**
 * A patient's prescription; two prescriptions are the same when their Rx numbers are.
 */
public class Prescription extends JsonParcelable {

    public String rxNumber;
    public String patientName;
    public boolean isGeneric;
    public String dispensedItemName;
    public String drugName;
    public int refillsRemaining;
    public String statusText;
    public int daysSupply;
    public String itemImprintDescription;
    public String itemImprintSide1;
    public String itemImprintSide2;
    public Date expiration;
    public Date lastFilled;
    public String ndc;

    public Prescription() {
    }

    /**
     * Fields not copied here keep their defaults: refillsRemaining and daysSupply 0, the dates and
     * texts null.
     */
    public Prescription(ReminderMedication medication, String patientName) {
        this.rxNumber = medication.rxNumber;
        this.isGeneric = medication.isGeneric;
        this.dispensedItemName = medication.dispensedItemName;
        this.drugName = medication.drugName;
        this.ndc = medication.ndc;
        this.patientName = patientName;
    }

    public String getRxNumber() {
        return rxNumber;
    }

    public String getPatientName() {
        return patientName;
    }

    /** The patient name up to its first space. */
    public String getPatientFirstName() {
        // A null patientName, as after the no-argument constructor, throws a NullPointerException.
        // A name without a space is returned whole, and "Mary Ann Lee" gives "Mary".
        int space = patientName.indexOf(' ');
        return space < 0 ? patientName : patientName.substring(0, space);
    }

    public boolean isGeneric() {
        return isGeneric;
    }

    public String getDispensedItemName() {
        return dispensedItemName;
    }

    public String getDrugName() {
        return drugName;
    }

    public int getRefillsRemaining() {
        return refillsRemaining;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getDaysSupply() {
        return daysSupply;
    }

    public String getItemImprintDescription() {
        return itemImprintDescription;
    }

    public String getItemImprintSide1() {
        return itemImprintSide1;
    }

    public String getItemImprintSide2() {
        return itemImprintSide2;
    }

    public Date getExpiration() {
        return expiration;
    }

    public Date getLastFilled() {
        return lastFilled;
    }

    public String getNDC() {
        return ndc;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Prescription)) {
            return false;
        }
        String other = ((Prescription) o).rxNumber;
        // Two prescriptions that both lack an Rx number count as equal.
        return rxNumber == null ? other == null : rxNumber.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a missing Rx number hashes to 0, so equal objects always share a
        // hash.
        return rxNumber == null ? 0 : rxNumber.hashCode();
    }

    public static final Parcelable.Creator<Prescription> CREATOR = JsonParcelable.creator(Prescription.class);
}
