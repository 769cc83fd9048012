package com.gallara.rxlocal.service.contract.refill;

import com.gallara.rxlocal.service.contract.ServiceResult;

public class RefillResponse extends ServiceResult {

    /** The time the refill will be ready, as "/Date(ms)/". */
    public String pickupTime;
}
