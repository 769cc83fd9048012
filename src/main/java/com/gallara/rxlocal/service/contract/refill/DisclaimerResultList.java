/*
 * Service reply with one DisclaimerResult per returned disclaimer, each tagging its text with the
 * type id it answers.
 */
package com.gallara.rxlocal.service.contract.refill;

import com.gallara.rxlocal.service.contract.ServiceResult;

import java.util.List;

/**
 * The disclaimer texts for the requested types.
 */
public class DisclaimerResultList extends ServiceResult {

    public List<DisclaimerResult> disclaimerResults;

    public static class DisclaimerResult {
        public int disclaimerTypeID;
        public String disclaimerText;
    }
}
