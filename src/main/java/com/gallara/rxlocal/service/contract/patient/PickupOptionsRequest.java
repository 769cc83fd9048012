/*
 * Request body asking for pickup options for the given prescriptions, authenticated by the session
 * token.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;

import java.util.List;

public class PickupOptionsRequest {

    public SecurityToken securityToken;
    public List<Prescription> prescriptions;
}
