/*
 * Request body pairing the session token with the numeric access code.
 */
package com.gallara.rxlocal.service.contract.deviceAuth;

import com.gallara.rxlocal.security.SecurityToken;

public class DeviceAuthValidateCodeRequest {

    public SecurityToken token;
    public int code;
}
