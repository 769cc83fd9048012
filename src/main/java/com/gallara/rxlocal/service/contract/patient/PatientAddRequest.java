package com.gallara.rxlocal.service.contract.patient;

import com.gallara.rxlocal.security.SecurityToken;

import java.util.Date;

/**
 * Adds a patient to the account, identified by last name, an Rx number and date of birth.
 */
public class PatientAddRequest {

    public SecurityToken securityToken;
    public String lastName;
    public String rxNumber;
    public Date dateOfBirth;

    public PatientAddRequest(SecurityToken securityToken, String lastName, String rxNumber, Date dateOfBirth) {
        this.securityToken = securityToken;
        this.lastName = lastName;
        this.rxNumber = rxNumber;
        this.dateOfBirth = dateOfBirth;
    }
}
