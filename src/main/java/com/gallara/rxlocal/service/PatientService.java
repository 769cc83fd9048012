/*
 * Retrofit interface for patient data. Every call is a POST whose body is either the bare
 * SecurityToken or a request object that carries it, and results arrive asynchronously on the
 * Callback.
 */
package com.gallara.rxlocal.service;

import com.gallara.rxlocal.patient.Patient;
import com.gallara.rxlocal.security.SecurityToken;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.rxlocal.service.contract.patient.PatientAddRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileRequest;
import com.gallara.rxlocal.service.contract.patient.PocketProfileResult;
import com.gallara.rxlocal.service.contract.patient.ReminderMedResult;

import java.util.List;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * The account's patients, their pocket profiles and the medications reminders can name.
 */
public interface PatientService {

    @POST("/patient/list")
    void listPatients(@Body SecurityToken token, Callback<List<Patient>> cb);

    /**
     * Only a ServiceResult comes back, so success is judged by its isError flag, not by a returned
     * patient.
     */
    @POST("/patient/add")
    void addPatient(@Body PatientAddRequest request, Callback<ServiceResult> cb);

    @POST("/patient/pocketProfile")
    void getPocketProfile(@Body PocketProfileRequest request, Callback<PocketProfileResult> cb);

    @POST("/patient/reminderMeds")
    void getReminderMeds(@Body SecurityToken token, Callback<ReminderMedResult> cb);
}
