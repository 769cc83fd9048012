package com.gallara.rxlocal.security;

import com.gallara.rxlocal.location.RxLocalLocation;
import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The account a login or store change returns: its token, logon name and pharmacy.
 */
public class SecurityPerson extends ServiceResult {

    public List<Integer> errorCodes;
    public SecurityToken securityToken;
    public String logonName;
    public RxLocalLocation location;
    public boolean requiresAcceptanceOfTermsOfUse;
}
