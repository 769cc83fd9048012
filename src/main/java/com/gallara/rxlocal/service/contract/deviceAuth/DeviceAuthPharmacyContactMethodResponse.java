package com.gallara.rxlocal.service.contract.deviceAuth;

import com.gallara.rxlocal.service.contract.ServiceResult;

/**
 * How the pharmacy can be reached when no email or mobile number is registered for the account.
 */
public class DeviceAuthPharmacyContactMethodResponse extends ServiceResult {

    public String locationName;
    public String address;
    public String city;
    public String stateCode;
    public String zipCode;
    public String phoneNumber;
    public String emailAddress;
}
