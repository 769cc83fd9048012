/*
 * Request body for getDeviceAuthContactInfo, carrying only the session token.
 */
package com.gallara.rxlocal.service.contract.deviceAuth;

import com.gallara.rxlocal.security.SecurityToken;

public class DeviceAuthPharmacyContactMethodRequest {

    public SecurityToken token;
}
