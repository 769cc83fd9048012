/*
 * The account's pharmacy, stored as JSON by RxLocalPrefs; its address, city and state match the
 * three arguments ExternalIntentsHelper.ViewMap takes.
 */
package com.gallara.rxlocal.location;

/**
 * The account's pharmacy and how to reach it.
 */
public class RxLocalLocation {

    public String newTechLocationId;
    public String address;
    public String city;
    public String state;
    public String phoneNumber;
    public String phoneExtension;
    public String emailAddress;
    public String websiteAddress;

    public String getNewTechLocationID() {
        return newTechLocationId;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }
}
