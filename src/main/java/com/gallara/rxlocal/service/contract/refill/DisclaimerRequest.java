/*
 * Request body listing the disclaimer type ids to fetch, with the session token.
 */
package com.gallara.rxlocal.service.contract.refill;

import com.gallara.rxlocal.security.SecurityToken;

import java.util.List;

public class DisclaimerRequest {

    public SecurityToken securityToken;
    public List<Integer> disclaimerTypeIDs;
}
