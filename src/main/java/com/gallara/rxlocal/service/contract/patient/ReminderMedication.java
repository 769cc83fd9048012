package com.gallara.rxlocal.service.contract.patient;

import android.text.TextUtils;

import java.util.Arrays;

/**
 * One medication a reminder can name, as the service lists it for a patient.
 */
public class ReminderMedication {

    public String rxNumber;
    public String drugName;
    public String dispensedItemName;
    public boolean isGeneric;
    public String directions;
    public String ndc;
    public String patientName;

    public boolean isGeneric() {
        return isGeneric;
    }

    public String getDispensedItemName() {
        return dispensedItemName;
    }

    public String getDrugName() {
        return drugName;
    }

    public String getDirections() {
        return directions;
    }

    public String getNDC() {
        return ndc;
    }

    /**
     * Compares the fields a Prescription also supplies, so a copy made from a prescription or read
     * back from JSON matches the one the service lists.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ReminderMedication)) {
            return false;
        }
        ReminderMedication m = (ReminderMedication) o;
        return isGeneric == m.isGeneric && TextUtils.equals(rxNumber, m.rxNumber)
                && TextUtils.equals(drugName, m.drugName)
                && TextUtils.equals(dispensedItemName, m.dispensedItemName)
                && TextUtils.equals(ndc, m.ndc);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] {rxNumber, drugName, dispensedItemName, isGeneric, ndc});
    }
}
