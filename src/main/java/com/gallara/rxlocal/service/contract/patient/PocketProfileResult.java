/*
 * Service reply holding one patient's pocket profile, along with the shared error fields.
 */
package com.gallara.rxlocal.service.contract.patient;

import com.gallara.rxlocal.profile.PocketProfile;
import com.gallara.rxlocal.service.contract.ServiceResult;

public class PocketProfileResult extends ServiceResult {

    public PocketProfile profile;
}
