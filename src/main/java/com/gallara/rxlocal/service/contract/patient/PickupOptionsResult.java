/*
 * Pickup and delivery details returned by the pickup-options call, readable through getters and
 * passable between Android components as a Parcelable. The whole object is parcelled as one Gson
 * JSON string, and CREATOR comes from JsonParcelable.creator for this class.
 */
package com.gallara.rxlocal.service.contract.patient;

import android.os.Parcel;
import android.os.Parcelable;

import com.gallara.rxlocal.RxLocalApp;
import com.gallara.rxlocal.service.contract.ServiceResult;
import com.gallara.util.JsonParcelable;

import java.util.Date;

/**
 * The earliest pickup time for a refill and, when the store delivers, its delivery details.
 */
public class PickupOptionsResult extends ServiceResult implements Parcelable {

    public Date pickupTime;
    public boolean isDeliveryAvailable;
    public String deliveryPhoneNumber;
    public String deliveryAddress;
    public String deliveryCity;
    public String deliveryStateCode;
    public String deliveryZipCode;
    public String deliveryDisclaimer;

    public boolean isDeliveryAvailable() {
        return isDeliveryAvailable;
    }

    public Date getPickupTime() {
        return pickupTime;
    }

    public String getDeliveryPhoneNumber() {
        return deliveryPhoneNumber;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public String getDeliveryStateCode() {
        return deliveryStateCode;
    }

    public String getDeliveryZipCode() {
        return deliveryZipCode;
    }

    public String getDeliveryDisclaimer() {
        return deliveryDisclaimer;
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only a string, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises every non-transient field into a single string with the app's shared Gson
        // instance, so a new field is parcelled without changes here; flags are not used.
        dest.writeString(RxLocalApp.GSON.toJson(this));
    }

    public static final Parcelable.Creator<PickupOptionsResult> CREATOR = JsonParcelable.creator(PickupOptionsResult.class);
}
