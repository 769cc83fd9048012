package com.gallara.rxlocal.service.contract.security;

import com.gallara.rxlocal.security.SecurityToken;

/**
 * Changes the account's email address or password; a null field is left unchanged.
 */
public class ChangeInformationRequest {

    public SecurityToken securityToken;
    public String currentPassword;
    public String newEmailAddress;
    public String newPassword;
}
