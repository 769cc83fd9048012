package com.gallara.rxlocal.service.contract.refill;

import android.content.Context;

import com.gallara.rxlocal.prescription.Prescription;
import com.gallara.rxlocal.security.SecurityToken;

import java.util.Date;
import java.util.List;

/**
 * Submits the chosen prescriptions for refill, for pickup at the given time or for delivery.
 */
public class RefillRequest {

    public SecurityToken securityToken;
    public String comments;
    public Date pickupTimeGiven;
    public boolean isPickup;
    public String phoneNumber;
    public List<Prescription> prescriptions;

    public RefillRequest(Context context, SecurityToken securityToken) {
        this.securityToken = securityToken;
    }
}
