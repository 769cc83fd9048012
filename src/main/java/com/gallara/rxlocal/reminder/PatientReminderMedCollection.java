/*
 * Groups one patient's medications within a reminder and round-trips as JSON through
 * RxLocalApp.GSON. The list constructor turns prescriptions into ReminderMedication entries,
 * copying the naming fields a reminder shows. The name constructor starts an empty group for a
 * given patient.
 */
package com.gallara.rxlocal.reminder;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.service.contract.patient.ReminderMedication;

import java.util.ArrayList;

/**
 * One patient's medications within a reminder.
 */
public class PatientReminderMedCollection {

    private String patientName;
    private ArrayList<ReminderMedication> medications = new ArrayList<ReminderMedication>();

    public PatientReminderMedCollection(ArrayList<Prescription> prescriptions) {
        // Each prescription overwrites patientName, so the last one's name is kept. An empty list
        // leaves the name null, and getFirstName would then throw.
        for (Prescription p : prescriptions) {
            ReminderMedication med = new ReminderMedication();
            med.rxNumber = p.getRxNumber();
            med.drugName = p.getDrugName();
            med.dispensedItemName = p.getDispensedItemName();
            med.isGeneric = p.isGeneric();
            med.ndc = p.getNDC();
            med.patientName = p.getPatientName();
            medications.add(med);
            patientName = p.getPatientName();
        }
    }

    public PatientReminderMedCollection(String patientName) {
        this.patientName = patientName;
    }

    public static PatientReminderMedCollection fromJson(String json) {
        return RxLocalApp.GSON.fromJson(json, PatientReminderMedCollection.class);
    }

    public String toJson() {
        return RxLocalApp.GSON.toJson(this);
    }

    /**
     * The patient name up to its first space.
     */
    public String getFirstName() {
        // Uses the same rule as Prescription.getPatientFirstName: the text before the first space,
        // or the whole name when there is none.
        int space = patientName.indexOf(' ');
        return space < 0 ? patientName : patientName.substring(0, space);
    }

    public String getPatientName() {
        return patientName;
    }

    public ArrayList<ReminderMedication> getMedications() {
        return medications;
    }

    public void setMedications(ArrayList<ReminderMedication> medications) {
        this.medications = medications;
    }

    /**
     * An index outside 0 to size − 1 throws IndexOutOfBoundsException.
     */
    public ReminderMedication getMed(int index) {
        return medications.get(index);
    }
}
