package com.gallara.rxlocal.service.contract.deviceAuth;

/**
 * One patient the device was granted access to.
 */
public class DeviceAuthValidationResponseDetail {

    public String name;
}
