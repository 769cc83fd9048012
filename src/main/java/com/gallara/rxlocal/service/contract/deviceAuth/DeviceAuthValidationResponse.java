package com.gallara.rxlocal.service.contract.deviceAuth;

import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The patients a valid access code grants this device.
 */
public class DeviceAuthValidationResponse extends ServiceResult {

    public List<DeviceAuthValidationResponseDetail> details;
}
