package com.gallara.rxlocal.service.contract.security;

/**
 * Asks the service to send a forgotten username (type 1) or password (type 2).
 */
public class ForgotRequest {

    public String value;
    public int forgotRequestType;
}
