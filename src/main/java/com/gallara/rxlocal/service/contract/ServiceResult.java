package com.gallara.rxlocal.service.contract;

/**
 * The outcome every service call reports; a call that succeeds over the network can still set isError.
 */
public class ServiceResult {

    public boolean isError;
    public String errorMessage;
}
