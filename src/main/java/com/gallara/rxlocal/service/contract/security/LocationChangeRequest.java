package com.gallara.rxlocal.service.contract.security;

import com.gallara.rxlocal.security.SecurityToken;

import java.util.Date;

/**
 * Moves the account to another store, proven by a patient's last name, Rx number and date of birth there.
 */
public class LocationChangeRequest {

    private SecurityToken securityToken;
    private String locationId;
    private String lastName;
    private String rxNumber;
    private Date dateOfBirth;

    public LocationChangeRequest(SecurityToken securityToken) {
        this.securityToken = securityToken;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setRxNumber(String rxNumber) {
        this.rxNumber = rxNumber;
    }

    public void setDateOfBirth(Date dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }
}
