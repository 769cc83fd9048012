package com.gallara.rxlocal.service.contract.security;

import java.util.Date;

/**
 * The first sign-up step: the chosen store and a patient's last name, Rx number and date of birth.
 */
public class RegistrationPatientInfoRequest {

    public String locationId;
    public int siteId;
    public int pharmacySoftwareType;
    public String lastName;
    public int rxNumber;
    public Date dateOfBirth;
}
