/*
 * Request body naming the patient whose pocket profile is wanted, plus the session token.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.gallara.rxlocal.security.SecurityToken;

public class PocketProfileRequest {

    public SecurityToken securityToken;
    public String patientId;
}
