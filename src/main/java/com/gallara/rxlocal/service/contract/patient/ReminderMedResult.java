package com.gallara.rxlocal.service.contract.patient;

import com.gallara.rxlocal.reminder.PatientReminderMedCollection;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The medications a reminder can be set for, one collection per patient on the account.
 */
public class ReminderMedResult extends ServiceResult {

    public List<PatientReminderMedCollection> reminderMeds;
}
