package com.gallara.rxlocal.security;

import com.gallara.rxlocal.service.contract.ServiceResult;

/**
 * The session token the service issues at login; it is sent with every secure request.
 */
public class SecurityToken extends ServiceResult {

    public String token;
    public String deviceId;
}
